package com.pribenor.syzg.util;

import com.pribenor.syzg.bean.db.Book;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * 按名称开头的年月（或年份）倒序排列
 */
public class BookComparator implements Comparator<Book> {
    DateFormat mdf = new SimpleDateFormat("yyyy年MM月");
    DateFormat ydf = new SimpleDateFormat("yyyy年");

    @Override
    public int compare(Book t1, Book t2) {
        if (t1.getName().length() >= 8 && t2.getName().length() >= 8) {
            try {
                return mdf.parse(t2.getName().substring(0, 8)).compareTo(
                        mdf.parse(t1.getName().substring(0, 8)));
            } catch (ParseException e) {
            }
        }
        if (t1.getName().length() >= 5 && t2.getName().length() >= 5) {
            try {
                return ydf.parse(t2.getName().substring(0, 5)).compareTo(
                        ydf.parse(t1.getName().substring(0, 5)));
            } catch (ParseException e) {
            }
        }
        return 0;
    }
}
