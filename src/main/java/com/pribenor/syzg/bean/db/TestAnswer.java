/*
 * Holds one answer option of a test, tied to it by testId, mapped to the test_ans table and to the
 * JSON keys test_id and is_right. Besides the stored fields it carries two booleans, showAnswer
 * and selected, that record per-screen state and are left out of toString. getDeAns decrypts ans
 * and falls back to the stored value if decrypt throws.
 */
package com.pribenor.syzg.bean.db;

import com.google.gson.annotations.SerializedName;
import com.pribenor.syzg.util.CryptoUtility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 测试题的答案
 * 
 */
@Table(name = "test_ans")
public class TestAnswer implements Serializable{

    /**
     * 自定义id
     */
    @Id
    private int aid;
    private int id;
    @SerializedName("test_id")
    @Property(column = "test_id")
    private int testId;
    private String ans;
    /**
     * Kept as a String, not a boolean; the shown code does not interpret its value.
     */
    @SerializedName("is_right")
    @Property(column = "is_right")
    private String isRight;

    /**
     * Both flags start false for a new object, so an option begins unselected with its answer
     * hidden.
     */
    private boolean showAnswer=false;
    /**
     * 用户是否选中
     */
    private boolean selected=false;

    @Override
    public String toString() {
        return "TestAnswer{" +
                "id=" + id +
                ", testId=" + testId +
                ", ans='" + ans + '\'' +
                ", isRight='" + isRight + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    /**
     * Prints the stack trace and returns the stored ans when decrypt throws.
     */
    public String getDeAns() {
        String result = ans;
        try {
            result = CryptoUtility.decrypt(ans);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getAns() { return ans;  }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }
}
