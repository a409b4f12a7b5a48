/*
 * Orders chapters by numeric sortId from largest to smallest, and counts a pair as equal when
 * either sortId fails to parse.
 */
package com.pribenor.syzg.util;

import com.pribenor.syzg.bean.db.Chapter;

import java.util.Comparator;

/**
 * 根据sortId，从大到小排序
 */
public class SortIdComparator implements Comparator<Chapter> {
    @Override
    public int compare(Chapter t1, Chapter t2) {
        int i = 0;
        try {
            // Swapping the arguments gives descending order, so 5 sorts before 3.
            i = Integer.valueOf(t2.getSortId()).compareTo(Integer.valueOf(t1.getSortId()));
        } catch (Exception e){

        }
        return i ;
    }
}
