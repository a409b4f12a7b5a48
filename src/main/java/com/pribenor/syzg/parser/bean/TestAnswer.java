/*
 * Serializable answer option holding its text, the id of its question and a correctness flag. Both
 * parsers set isRight to "1" for a correct option and "0" otherwise.
 */
package com.pribenor.syzg.parser.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>功能描述：答案对象</p>
 */
public class TestAnswer implements Serializable {
	
	private static final long serialVersionUID = -7889606182878823152L;

	/**
	 * Gson reads and writes this field under the JSON name id rather than aid.
	 */
	@SerializedName("id")
	private Long aid;
	
	private String isRight;
	
	private Long testId;
	
	private String ans;

	public Long getAid() {
		return aid;
	}

	public void setAid(Long aid) {
		this.aid = aid;
	}

	public String getIsRight() {
		return isRight;
	}

	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}

	public Long getTestId() {
		return testId;
	}

	public void setTestId(Long testId) {
		this.testId = testId;
	}

	public String getAns() {
		return ans;
	}

	public void setAns(String ans) {
		this.ans = ans;
	}

	@Override
	public String toString() {
		return "TestAnswer{" +
				"aid=" + aid +
				", isRight='" + isRight + '\'' +
				", testId=" + testId +
				", ans='" + ans + '\'' +
				'}';
	}
}
