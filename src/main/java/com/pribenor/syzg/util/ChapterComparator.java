package com.pribenor.syzg.util;

import com.pribenor.syzg.bean.db.Chapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * 按名称开头的年月（或年份）倒序排列
 */
public class ChapterComparator implements Comparator<Chapter> {

    DateFormat mdf = new SimpleDateFormat("yyyy年MM月");
    DateFormat ydf = new SimpleDateFormat("yyyy年");

    @Override
    public int compare(Chapter t1, Chapter t2) {
        if (t1.getDeName().length() >= 8 && t2.getDeName().length() >= 8) {
            try {
                return mdf.parse(t2.getDeName().substring(0, 8)).compareTo(
                        mdf.parse(t1.getDeName().substring(0, 8)));
            } catch (ParseException e) {
            }
        }
        if (t1.getDeName().length() >= 5 && t2.getDeName().length() >= 5) {
            try {
                return ydf.parse(t2.getDeName().substring(0, 5)).compareTo(
                        ydf.parse(t1.getDeName().substring(0, 5)));
            } catch (ParseException e) {
            }
        }
        return 0;
    }
}
