/*
 * Holds one parsed question as serializable data: the stem, the explanation, the type code and the
 * answer list, each with a getter and a setter. toString prints all four fields and lists the
 * answers through their own toString.
 */
package com.pribenor.syzg.parser.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>功能描述：试题对象</p>
 * One question in plain text: stem, explanation, type code ("1" single choice, "2" multiple
 * choice, "3" true/false, ...) and its answers.
 */
public class Question implements Serializable {

	private static final long serialVersionUID = 2311859703436016478L;

	private String qus;

	private String htmlReference;

	private String testType;

	/**
	 * Null until setTestAnswerList is called, so callers of getTestAnswerList must allow for that.
	 */
	private List<TestAnswer> testAnswerList;

	public String getQus() {
		return qus;
	}

	public void setQus(String qus) {
		this.qus = qus;
	}

	public String getHtmlReference() {
		return htmlReference;
	}

	public void setHtmlReference(String htmlReference) {
		this.htmlReference = htmlReference;
	}

	public String getTestType() {
		return testType;
	}

	public void setTestType(String testType) {
		this.testType = testType;
	}

	public List<TestAnswer> getTestAnswerList() {
		return testAnswerList;
	}

	/**
	 * The list is kept as given, not copied, so later changes made through it show up in this
	 * question.
	 */
	public void setTestAnswerList(List<TestAnswer> testAnswerList) {
		this.testAnswerList = testAnswerList;
	}

	@Override
	public String toString() {
		return "Question{" +
				"qus='" + qus + '\'' +
				", htmlReference='" + htmlReference + '\'' +
				", testType='" + testType + '\'' +
				", testAnswerList=" + testAnswerList +
				'}';
	}
}
