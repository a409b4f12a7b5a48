/*
 * Holds one test question row for the test table, linked to its chapter by chapterId, with afinal
 * and Gson annotations mapping snake_case column and JSON keys onto camelCase fields. Each text
 * field has a plain getter for the stored value. For htmlReference, htmlQus, testType, qus and
 * summary there is also a getDe variant that passes the value through CryptoUtility.decrypt. When
 * decrypt throws, every getDe variant prints the stack trace and falls back to the stored value.
 * Only getDeHtmlReference changes its result afterwards, swapping blank text for a fixed
 * placeholder.
 */
package com.pribenor.syzg.bean.db;

import com.google.gson.annotations.SerializedName;
import com.pribenor.syzg.util.CryptoUtility;
import com.pribenor.syzg.util.StringUtility;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.DbModel;

/**
 * 测试题目
 * 
 */
@Table(name = "test")
public class Test extends DbModel implements Serializable{

    @Id
    private int tid;
    private int id;
    /**
     * 解析
     */
    @SerializedName("html_reference")
    @Property(column = "html_reference")
    private String htmlReference;
    @SerializedName("chapter_id")
    @Property(column = "chapter_id")
    private int chapterId;
    @SerializedName("html_qus")
    @Property(column = "html_qus")
    private String htmlQus;

    /**
     * 题型
     */
    @SerializedName("test_type")
    @Property(column = "test_type")
    private String testType;

    private String qus;

    /**
     * Held as a String, while chapterId and id are ints.
     */
    @SerializedName("reference_test_id")
    @Property(column = "reference_test_id")
    private String referenceTestId;

    /**
     * 测试题总结
     */
    private String summary;
    /**
     * 图片
     */
    private String pic;


    @Override
    public String toString() {
        return "Test{" +
                "id=" + id +
                ", htmlReference='" + htmlReference + '\'' +
                ", chapterId=" + chapterId +
                ", htmlQus='" + htmlQus + '\'' +
                ", testType='" + testType + '\'' +
                ", qus='" + qus + '\'' +
                ", referenceTestId='" + referenceTestId + '\'' +
                ", summary='" + summary + '\'' +
                ", pic='" + pic + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

        /**
         * Returns the decrypted explanation, or the placeholder 略 when there is nothing to show.
         */
        public String getDeHtmlReference(){
            String returnHtmlReference = htmlReference;
            try {
                returnHtmlReference = CryptoUtility.decrypt(htmlReference);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Null or empty is tested first, so trim is never called on null; then text that is
            // only whitespace also counts as empty. Example: a decrypted value of three spaces
            // trims to empty, so 略 is returned; if decrypt threw, the same check applies to the
            // stored value.
            if (StringUtility.isEmptyOrNull(returnHtmlReference)) {
                returnHtmlReference = "略";
            } else {
                if (StringUtility.isEmptyOrNull(returnHtmlReference.trim())) {
                    returnHtmlReference = "略";
                }
            }
            return returnHtmlReference;
        }

    public String getHtmlReference() {
        return htmlReference;
    }

    public void setHtmlReference(String htmlReference) {
        this.htmlReference = htmlReference;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * Decrypted question HTML; unlike getDeHtmlReference, a blank result is returned as is.
     */
    public String getDeHtmlQus() {
        String result = htmlQus;
        try {
            result = CryptoUtility.decrypt(htmlQus);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    public String getHtmlQus() {
        return htmlQus;
    }

    public void setHtmlQus(String htmlQus) {
        this.htmlQus = htmlQus;
    }

    /**
     * Decrypted question type; getTestType gives the stored text instead.
     */
    public String getDeTestType() {
        String result = testType;
        try {
            result = CryptoUtility.decrypt(testType);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    /**
     * Decrypted plain question text, alongside the HTML form from getDeHtmlQus.
     */
    public String getDeQus() {
        String result = qus;
        try {
            result = CryptoUtility.decrypt(qus);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public String getQus() {
        return qus;
    }

    public void setQus(String qus) {
        this.qus = qus;
    }

    public String getReferenceTestId() {
        return referenceTestId;
    }

    public void setReferenceTestId(String referenceTestId) {
        this.referenceTestId = referenceTestId;
    }


    /**
     * Same decrypt-or-fallback pattern as the other getDe getters, applied to summary.
     */
    public String getDeSummary() {
        String result = summary;
        try {
            result = CryptoUtility.decrypt(summary);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }
}
