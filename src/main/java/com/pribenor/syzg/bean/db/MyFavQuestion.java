package com.pribenor.syzg.bean.db;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 收藏的题: one row per user and question, with the columns of MyTestQuestion in its own table.
 */
@Table(name = "my_fav_question")
public class MyFavQuestion extends MyTestQuestion {

    private static final long serialVersionUID = 1L;
}
