/*
 * Converts a plain-text question bank into Question objects. parseFromTxt splits the text into
 * blocks and each block into parts, then passes the option part and the answer-letter part to
 * findQuestionType and generateTestAnswer. Each option line's position links it to a letter in
 * ANSWER_TXT.
 */
package com.pribenor.syzg.parser;

import com.pribenor.syzg.parser.bean.Question;
import com.pribenor.syzg.parser.bean.TestAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <em>Summary:</em>把txt文本转换成Question对象
 * </p>
 * 
 */
public class TextParser {
	
	private static final String[] ANSWER_TXT = new String[]{"A","B","C","D","E"};

	public List<Question> parseFromTxt(String content){
		List<Question> questionList = new ArrayList<Question>();

		content = content.trim();
		String[] blockArr = content.split("============");
		
		int i=0;
		for (String block: blockArr) {
			i++;
			// The parts are the stem, newline-separated options, right-answer letters and the
			// explanation; a block with fewer than four parts throws.
			String[] parts = block.trim().split("==");
			Question q = new Question();
			
			q.setQus(parts[0].trim().replaceAll("\r", "").replaceAll("\n", ""));
			q.setHtmlReference(parts[3].trim().replaceAll("\r", "").replaceAll("\n", ""));	
			
			q.setTestType(findQuestionType(parts[1].trim(), parts[2].trim()));			
			q.setTestAnswerList(generateTestAnswer(parts[1].trim(),parts[2].trim()));

			questionList.add(q);
		}
		
		return questionList;
	}
		
	private List<TestAnswer> generateTestAnswer(String ansTxt, String idxTxt) {
		List<TestAnswer> answerList = new ArrayList<TestAnswer>();
		String[] ansArr = ansTxt.split("\n");
		TestAnswer ta;
		for (int i=0; i<ansArr.length; i++) {
			ta = new TestAnswer();
			ta.setAns(ansArr[i].replaceAll("\r", ""));
			ta.setIsRight("0");
			// A sixth option line has no letter in ANSWER_TXT and throws; with idxTxt "A,C" the
			// first and third options get "1".
			if (idxTxt.indexOf(ANSWER_TXT[i]) != -1) {
				ta.setIsRight("1");
			}
			answerList.add(ta);
		}
		return answerList;
	}

	private String findQuestionType(String ansTxt, String idxTxt) {
		// 1: 单选, 2: 多选, 3: 判断
		int RightAnsCount = idxTxt.split(",").length;
		int AnsCount = ansTxt.split("\n").length;
		
		// Exactly two option lines means a judgment question whatever the answer; otherwise "A,C"
		// splits into two entries, which gives multiple choice.
		if (AnsCount == 2) {
			return "3";
		} else if (RightAnsCount > 1) {
			return "2";
		} else {
			return "1";
		}
	}
}
