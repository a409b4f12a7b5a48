/*
 * Static helpers for question data: a lookup from numeric type codes to question-type labels,
 * removal of an option-letter prefix from answer text, and turning multi-letter answers into a
 * sorted form without repeats. The methods share no state except the constant letter array.
 */
package com.pribenor.syzg.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionUtils {

    /**
     * Indexed by option position, so 0 is A and 6 is G; any other position makes formatAnswer
     * throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] CHARS = new String[]{"A", "B", "C", "D", "E", "F", "G"};

    /**
     * Keys are the strings "1" to "28", not integers, so a lookup must pass the code as text.
     */
    public static Map<String, String> testTypeMap = new HashMap<>();

    static {
        testTypeMap.put("1", "单选题");
        testTypeMap.put("2", "多选题");
        testTypeMap.put("3", "判断题");
        testTypeMap.put("4", "简答、分析题");
        testTypeMap.put("5", "面试题");
        testTypeMap.put("6", "写作题");
        testTypeMap.put("7", "简答题");
        testTypeMap.put("8", "资料分析题");
        testTypeMap.put("9", "论述题");
        testTypeMap.put("10", "活动设计题");
        testTypeMap.put("11", "考点");
        testTypeMap.put("12", "综合评审");
        testTypeMap.put("13", "填空题");
        testTypeMap.put("14", "名词解释题");
        testTypeMap.put("15", "分析题");
        testTypeMap.put("16", "教学设计题");
        testTypeMap.put("17", "案例分析题");
        testTypeMap.put("18", "综合题");
        testTypeMap.put("19", "其他题");
        testTypeMap.put("20", "完形填空题");
        testTypeMap.put("21", "词汇题");
        testTypeMap.put("22", "翻译题");
        testTypeMap.put("23", "基本操作题");
        testTypeMap.put("24", "字处理题");
        testTypeMap.put("25", "演示文稿题");
        testTypeMap.put("26", "电子表格题");
        testTypeMap.put("27", "上网题");
        testTypeMap.put("28", "专业实践能力题");
    }

    /**
     * 去掉答案的格式
     *
     * @param content  答案内容
     * @param position 选项序号
     */
    public static String formatAnswer(String content, int position) {
        // With position 1, "B.text" returns "text". Otherwise every "B." anywhere is removed, so
        // "see B.x" becomes "see x".
        if (content.startsWith(CHARS[position] + "." ))
            return content.substring(2);
        return content.replaceAll(CHARS[position] + "\\.", "");
    }

    /**
     * 去重并排序，如BAC转为ABC
     *
     * @param answer 答案
     */
    public static String sortAnswer(String answer) {
        // The set drops repeated letters and the sort gives a fixed order, so "CAA" gives "AC" and
        // empty input gives "".
        Set<String> temps = new HashSet<>();
        for (char c : answer.toCharArray()) {
            temps.add(String.valueOf(c));
        }
        List<String> temp = new ArrayList<>(temps);
        Collections.sort(temp, new Comparator<String>() {
            @Override
            public int compare(String str, String t1) {
                return str.compareTo(t1);
            }
        });
        String str = "";
        for (String s : temp) {
            str += s;
        }
        return str;
    }
}
