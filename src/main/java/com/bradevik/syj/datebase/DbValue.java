package com.bradevik.syj.datebase;

/**
 * 客户端数据，不从后台读取信息
 */
public class DbValue {
	
	/** 搜索历史记录表的表名 */
	public static final String SEARCH_HISTORY_TABLE = "search_history_table";
	/** 搜索历史记录的id */
	public static final String SEARCH_ID = "search_id";
	/** 搜索历史记录的搜索内容的key */
	public static final String SEARCH_CONTENT = "search_content";

}
