package com.pribenor.syzg.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 做错的题: one row per user and question, with the columns of MyTestQuestion in its own table.
 */
@Table(name = "my_error_question")
public class MyErrorQuestion extends MyTestQuestion {

    private static final long serialVersionUID = 1L;
}
