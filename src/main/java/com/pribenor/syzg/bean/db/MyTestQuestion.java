/*
 * Maps one row of my_test_question to a class that the afinal database can store, with mid as key
 * and four columns named by @Property. MyErrorQuestion and MyFavQuestion extend it, so they share
 * these columns, each in its own table.
 */
package com.pribenor.syzg.bean.db;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 做过的题: one row per user and question. The ids are the server ids of book, chapter and
 * question, kept as strings.
 */
@Table(name = "my_test_question")
public class MyTestQuestion implements Serializable {

    private static final long serialVersionUID = -2760329840012431861L;

    /**
     * Local primary key, never read by the app.
     */
    @Id
    private int mid;

    /**
     * Kept as a Long, unlike the three string ids, which matches the Long user id held in
     * UserInfo.
     */
    @Property(column = "user_id")
    private Long userId;

    @Property(column = "book_id")
    private String bookId;

    @Property(column = "chapter_id")
    private String chapterId;

    @Property(column = "question_id")
    private String questionId;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Prints the runtime class name, so rows of the subclasses show as MyErrorQuestion{...} or
     * MyFavQuestion{...}.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "mid=" + mid +
                ", userId=" + userId +
                ", bookId='" + bookId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", questionId='" + questionId + '\'' +
                '}';
    }
}
