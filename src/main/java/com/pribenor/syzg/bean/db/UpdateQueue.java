package com.pribenor.syzg.bean.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;

/**
 * One server change-log entry: an INSERT, UPDATE or DELETE of a row of book, t_chapter or test.
 * json holds the changed entity as a JSON string. Applied entries are saved locally; the one with
 * the highest execute_id marks how far the content is up to date.
 */
public class UpdateQueue implements Serializable {

    private static final long serialVersionUID = 1630971245853350687L;

    /**
     * Local primary key; every save inserts a new row.
     */
    @Id
    private int uid;

    /**
     * The server's sequence number of this change.
     */
    @Property(column = "execute_id")
    private long executeId;

    private String actionType;

    private String tableName;

    private String json;

    private Long bookId;

    private Long chapterId;

    private Long questionId;

    private String updateStatus;

    public long getExecuteId() {
        return executeId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getTableName() {
        return tableName;
    }

    public String getJson() {
        return json;
    }

    public Long getBookId() {
        return bookId;
    }

    public Long getChapterId() {
        return chapterId;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }
}
