/*
 * Holds request values: one setter per field, with no getters and no other logic. A field left
 * unset stays null, which marks it as absent, and each setter just assigns, so passing null clears
 * a String field again. Values are stored as text, so numbers such as page and pagesize must be
 * formatted by the caller; star is the one exception. BaseActivity creates one instance per screen
 * in onCreate, so values stay set across that screen's requests until they are overwritten, but
 * they do not carry over to other screens.
 */
package com.norrono.library.entity;

/**
 * Parameters of a server request: each field that is set is sent under its own name.
 */
public class HttpParamsEntity {

    private String account;
    private String bind_id;
    private String bind_type;
    private String bonus_game_ver_id;
    private String channel;
    private String city;
    private String code;
    private String content;
    private String country;
    private String game_ver_id;
    private String gameid;
    private String gcode;
    private String gender;
    private String gid;
    private String gift_id;
    private String hd_id;
    private String headimgurl;
    private String id;
    private String is_yellow_vip;
    private String is_yellow_year_vip;
    private String keyword;
    private String language;
    private String level;
    private String like_uid;
    private String msg_id;
    private String newpasswd;
    private String nickname;
    private String openid;
    private String order_type_id;
    private String packageName;
    private String page;
    private String pagesize;
    private String passwd;
    private String phone;
    private String pid;
    private String profile_image_url;
    private String province;
    private String ruid;
    private String screen_name;
    private String sex;
    private String sms_id;
    /**
     * Boxed so it can stay null until set, unlike an int, which would always hold 0.
     */
    private Integer star;
    private String title;
    private String to_uid;
    private String token;
    private String uid;
    private String um_token;
    private String unionid;
    private String ver_code;
    private String versionCode;
    private String versionName;
    private String vip;
    private String yellow_vip_level;
    private String yzm;

    /**
     * Setters do no checking or trimming and store the value exactly as given. They return void,
     * so calls cannot be chained.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public void setBonus_game_ver_id(String bonus_game_ver_id) {
        this.bonus_game_ver_id = bonus_game_ver_id;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGame_ver_id(String game_ver_id) {
        this.game_ver_id = game_ver_id;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public void setHd_id(String hd_id) {
        this.hd_id = hd_id;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_yellow_vip(String is_yellow_vip) {
        this.is_yellow_vip = is_yellow_vip;
    }

    public void setIs_yellow_year_vip(String is_yellow_year_vip) {
        this.is_yellow_year_vip = is_yellow_year_vip;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLike_uid(String like_uid) {
        this.like_uid = like_uid;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setNewpasswd(String newpasswd) {
        this.newpasswd = newpasswd;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOrder_type_id(String order_type_id) {
        this.order_type_id = order_type_id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRuid(String ruid) {
        this.ruid = ruid;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSms_id(String sms_id) {
        this.sms_id = sms_id;
    }

    /**
     * Takes a primitive, so once star is set through here it can no longer go back to null.
     */
    public void setStar(int star) {
        this.star = star;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUm_token(String um_token) {
        this.um_token = um_token;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setVer_code(String ver_code) {
        this.ver_code = ver_code;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setYellow_vip_level(String yellow_vip_level) {
        this.yellow_vip_level = yellow_vip_level;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }
}
