/*
 * Holds one chapter row, mapped by afinal annotations to the t_chapter table and by Gson
 * annotations to JSON keys such as content_id and test_count. Name and summary keep their stored
 * text. getDeName and getSummary pass that text through CryptoUtility.decrypt. If decrypt throws,
 * they print the stack trace and return the stored value unchanged.
 */
package com.pribenor.syzg.bean.db;

import com.google.gson.annotations.SerializedName;
import com.pribenor.syzg.util.CryptoUtility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 章节
 * 
 */
@Table(name = "t_chapter")
public class Chapter implements Serializable{

    @Id
    private int cid;
    private int id;
    private String name;
    @SerializedName("content_id")
    @Property(column="content_id")
    private int bookId;
    private String sortId;

    /**
     * 章节小结
     */
    private String summary;

    /**
     * 图片
     */
    private String pic;

    /**
     * Starts at 0 for a chapter built in code, until a setter or loaded data changes it.
     */
    @SerializedName("test_count")
    @Property(column="test_count")
    private int testCount=0;



    @Override
    public String toString() {
        // Lists id but not cid, and leaves out testCount.
        return "Chapter{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", bookId=" + bookId +
                ", sortId=" + sortId +
                ", summary='" + summary + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Unlike getName, this getter returns decrypted text; no getter here returns the raw summary.
     */
    public String getSummary() {
        String result = summary;
        try {
            result = CryptoUtility.decrypt(summary);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    /**
     * Decrypted counterpart of getName; on a failed decrypt the stored name is returned.
     */
    public String getDeName(){
        String result = name;
        try {
            result = CryptoUtility.decrypt(name);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}
