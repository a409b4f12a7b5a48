/*
 * Turns a downloaded exam HTML page into Question objects with their TestAnswer options.
 * parseFromHtml narrows the page to its first form, finds each answer-save marker and hands the
 * HTML of the marker's parent block to createQuestionByDiv. That method reads the id, stem, type,
 * options, right answer and explanation, and it uses findQuestionType to classify the stem by its
 * type tag. Each call works only on its arguments, and no state is kept between calls.
 */
package com.pribenor.syzg.parser;

import com.pribenor.syzg.parser.bean.Question;
import com.pribenor.syzg.parser.bean.TestAnswer;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * <p>
 * <em>功能说明:下载下来的试题html文件解析</em><br/>
 * 
 * </p>
 * 
 */
public class ItikuuHtmlParser {

    public List<Question> parseFromHtml(String html) {
        List<Question> questionList = new ArrayList<Question>();

        // 获取body
        Document doc = Jsoup.parse(html);
        // Re-parsing the body and then only the first form's inner HTML drops everything outside
        // the form; a page without a form makes get(0) throw.
        String bodyHtml = doc.select("body").get(0).html();
        doc = Jsoup.parse("<body>" + bodyHtml + "</body>");
        bodyHtml = "<body>" + doc.select("form").get(0).html() + "</body>";
        doc = Jsoup.parse(bodyHtml);

        Elements answerElements = doc.select(".JQ-save_answer");

        for (int i = 0; i < answerElements.size(); i++) {
            // Each .JQ-save_answer element sits inside one question's block, so its parent's HTML
            // is the unit parsed, and the result list keeps page order.
            String div = answerElements.get(i).parent().html();
            questionList.add(createQuestionByDiv(div));
        }

        return questionList;
    }

    /**
     * A missing input, h4, option or answer/explanation div makes its get(0) throw, so one
     * malformed block aborts the whole page.
     */
    private Question createQuestionByDiv(String html) {
        Document doc = Jsoup.parse(html);

        // 获取id
        String id = doc.select("input").get(0).attr("value");
        // 获取题目内容
        String h4 = doc.select("h4").get(0).text();
        String testType = findQuestionType(h4);
        // Drops everything up to the first ')', which removes a type tag such as (单选); with no
        // ')', indexOf gives -1 and the whole text is kept.
        h4 = h4.substring(h4.indexOf(")") + 1);

        // 获取图片题目内容
        String imgSrc = "";
        if (doc.select(".exam-materials") != null && doc.select(".exam-materials").size() > 0) {
            imgSrc = doc.select(".exam-materials").get(0).select("img").attr("src");
        }

        // 获取选项
        String t0, t1, t2, t3;
        t2 = "";
        t3 = "";
        // Judgment questions have only two inputs, suffixed _1 and _0, so t2 and t3 stay empty.
        if ("3".equals(testType)) {
            t0 = doc.select("#option_" + id + "_1").get(0).parent().text();
            t1 = doc.select("#option_" + id + "_0").get(0).parent().text();
        } else {
            t0 = doc.select("#option_" + id + "_A").get(0).parent().text();
            t1 = doc.select("#option_" + id + "_B").get(0).parent().text();
            t2 = doc.select("#option_" + id + "_C").get(0).parent().text();
            t3 = doc.select("#option_" + id + "_D").get(0).parent().text();
        }

        // 获取正确答案
        String rightAnswer = doc.select("div:contains(【正确答案】)").get(0).text();
        // The right answer is what remains after the label is removed and the text is trimmed,
        // e.g. a letter string such as ABD or the word 正确 or 错误.
        rightAnswer = rightAnswer.replace("【正确答案】", "").trim();

        // 获取解释
        String remark = doc.select("div:contains(【试题解析】)").get(0).text();
        remark = remark.replace("【试题解析】", "").trim();

        Question q = new Question();
        q.setQus(h4);
        q.setHtmlReference(remark);
        q.setTestType(testType);

        List<TestAnswer> answerList = new ArrayList<TestAnswer>();
        TestAnswer ta = new TestAnswer();
        ta.setAns(t0);
        // The first judgment option (_1) is right when the answer reads 正确; choice options use a
        // letter test instead, so with ABD options A, B and D get "1" and C gets "0".
        if ("3".equals(testType)) {
            if (rightAnswer.equals("正确")) {
                ta.setIsRight("1");
            } else {
                ta.setIsRight("0");
            }
        } else {
            if (rightAnswer.indexOf("A") != -1) {
                ta.setIsRight("1");
            } else {
                ta.setIsRight("0");
            }
        }
        answerList.add(ta);

        ta = new TestAnswer();
        ta.setAns(t1);
        if ("3".equals(testType)) {
            // The second judgment option (_0) is right when the answer reads 错误.
            if (rightAnswer.equals("错误")) {
                ta.setIsRight("1");
            } else {
                ta.setIsRight("0");
            }
        } else {
            if (rightAnswer.indexOf("B") != -1) {
                ta.setIsRight("1");
            } else {
                ta.setIsRight("0");
            }
        }
        answerList.add(ta);

        // t2 and t3 are filled only for choice questions, so a judgment question ends with exactly
        // two answers.
        if (t2 != "") {
            ta = new TestAnswer();
            ta.setAns(t2);
            if ("3".equals(testType)) {
                if (rightAnswer.equals("正确")) {
                    ta.setIsRight("1");
                } else {
                    ta.setIsRight("0");
                }
            } else {
                if (rightAnswer.indexOf("C") != -1) {
                    ta.setIsRight("1");
                } else {
                    ta.setIsRight("0");
                }
            }
            answerList.add(ta);
        }

        if (t3 != "") {
            ta = new TestAnswer();
            ta.setAns(t3);
            if ("3".equals(testType)) {
                if (rightAnswer.equals("正确")) {
                    ta.setIsRight("1");
                } else {
                    ta.setIsRight("0");
                }
            } else {
                if (rightAnswer.indexOf("D") != -1) {
                    ta.setIsRight("1");
                } else {
                    ta.setIsRight("0");
                }
            }
            answerList.add(ta);
        }

        q.setTestAnswerList(answerList);
        System.out.println(q.toString());
        return q;
    }

    /**
     * The tags are checked in the order single, judgment, multiple; a stem with none of them
     * yields "unknown", which createQuestionByDiv then handles like a choice question with A to D
     * options.
     */
    private String findQuestionType(String h4) {
        // 1: 单选, 2: 多选, 3: 判断
        if (h4.indexOf("(单选)") != -1) {
            return "1";
        } else if (h4.indexOf("(判断)") != -1) {
            return "3";
        } else if (h4.indexOf("(多选)") != -1) {
            return "2";
        } else {
            return "unknown";
        }
    }
}
