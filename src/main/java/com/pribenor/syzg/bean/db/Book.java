package com.pribenor.syzg.bean.db;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 书(题库的顶层). name is plain text; type "1".."5" selects the list that shows the book.
 */
@Table(name = "book")
public class Book implements Serializable {

    private static final long serialVersionUID = 3391250913744410274L;

    /**
     * bid is the local primary key; id is the server's book id, which t_chapter.content_id and
     * the my_* tables' book_id refer to.
     */
    @Id
    private int bid;
    private int id;
    private String name;
    private String type;
    private String sortId;

    @SerializedName("test_count")
    @Property(column = "test_count")
    private int testCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}
