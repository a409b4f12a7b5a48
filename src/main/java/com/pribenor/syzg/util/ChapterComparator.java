/*
 * Sorts chapters by a date parsed from the start of getDeName, with the same year-month-then-year
 * rule and newest-first order as the book comparator.
 */
package com.pribenor.syzg.util;

import com.pribenor.syzg.bean.db.Chapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 按名称开头的年月（或年份）倒序排列,名称不以日期开头的排在最后
 */
public class ChapterComparator implements Comparator<Chapter> {

    /**
     * The two patterns are 8 and 5 characters long, matching the substring lengths used in dateOf.
     */
    DateFormat mdf = new SimpleDateFormat("yyyy年MM月");
    DateFormat ydf = new SimpleDateFormat("yyyy年");

    @Override
    public int compare(Chapter t1, Chapter t2) {
        Date d1 = dateOf(t1.getDeName());
        Date d2 = dateOf(t2.getDeName());
        // 没有日期的排在最后
        if (d1 == null || d2 == null) {
            // A dated chapter sorts before an undated one.
            return Boolean.compare(d1 == null, d2 == null);
        }
        return d2.compareTo(d1);
    }

    /**
     * 名称开头的年月,没有则年份,都没有则为 null
     */
    private Date dateOf(String name) {
        // A non-null name is required, since length() is called directly; names of 5 to 7
        // characters only try the year pattern.
        if (name.length() >= 8) {
            try {
                return mdf.parse(name.substring(0, 8));
            } catch (ParseException e) {
            }
        }
        if (name.length() >= 5) {
            try {
                return ydf.parse(name.substring(0, 5));
            } catch (ParseException e) {
            }
        }
        return null;
    }
}
