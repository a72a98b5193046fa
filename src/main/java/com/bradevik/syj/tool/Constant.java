/*
 * Holds app-wide static values: registration results, which the login page reads to log in, and
 * enums used as type markers. The register fields are plain mutable statics shared by every caller
 * until they are overwritten.
 */
package com.bradevik.syj.tool;

/**
 * 常量：类型标记和注册成功后交给登录页的账号
 */
public class Constant {

    /** 注册成功，登录页据此自动登录 */
    public static boolean REGISTER_STATUS;
    public static String REGISTER_NAME;
    public static String REGISTER_PS;

    /** 分类弹窗的类型 */
    public enum CLASSIFYTYPE {
        CLASSIFY, RANK
    }

    /** 玩家游戏列表的类型 */
    public enum GAMETYPE {
        GAME_CLASSIFY, OTHER_GAME
    }

    /** cache_data_table 的 cache_type，取名字为键，不与数字id和"channel_type"相撞 */
    public enum CACHEDATA {
        GAME_CLASSIFY
    }
}
