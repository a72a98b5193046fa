/*
 * Builds request parameter maps for the app's server endpoints and hands each one to
 * BaseAsyncTask, which is started with a mode string and the URL. Most methods pass a Handler to
 * BaseAsyncTask together with the map. The requestHttpParams overloads pass a HttpRequestCallback
 * instead, and the bean versions use the shared Gson instance and JsonConvertor to get the map.
 * Parameters go into a TreeMap, so iteration follows sorted key order. Optional strings are added
 * only when TextUtils.isEmpty reports them non-empty, so both null and "" leave the key out. No
 * method returns a result; each call only starts a task.
 */
package com.bradevik.syj.tool;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.BaseAsyncTask;
import com.norrono.library.util.JsonConvertor;

import java.util.Map;
import java.util.TreeMap;

public class HttpRequest {
    // gson解析
    private static Gson gson = new Gson();

    /**
     * 请求列表数据
     *
     * @param mHandler
     * @param url
     * @param page
     */
    public static void getRequestData(Handler mHandler, String url, int page, int pageSize,
                                      String keyword, String token) {
        // The TreeMap orders keys by natural String order, so BaseAsyncTask sees keyword, page,
        // pageSize, um_token in that order whatever the insertion order.
        Map<String, String> map = new TreeMap<>();
        // pageSize controls paging: with pageSize 0 or negative, neither page nor pageSize is
        // sent, even when page is 3.
        if (pageSize > 0) {
            map.put("page", "" + page);
            map.put("pageSize", "" + pageSize);
        }
        if (!TextUtils.isEmpty(keyword)) {
            map.put("keyword", keyword);
        }
        // 友盟token
        if (!TextUtils.isEmpty(token)) {
            map.put("um_token", token);
        }
        // BaseAsyncTask receives the Handler together with the map, and this method returns right
        // after execute without waiting for a response.
        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 请求详情数据
     *
     * @param mHandler
     * @param url
     * @param gameVerId 游戏id
     */
    public static void getRequestDetail(Handler mHandler, String url, int gameVerId) {
        Map<String, String> map = new TreeMap<>();
        // gameVerId is always sent. The "" + int conversion turns 0 into "0", so this key is never
        // left out.
        map.put("game_ver_id", "" + gameVerId);

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 请求用户名、手机验证码登陆、注册 根据传的参数判断是登陆还是注册
     *
     * @param mHandler
     * @param url
     * @param account  账号
     * @param num      电话
     * @param passWd   密码
     * @param code     验证码
     * @param tokenn   umeng token
     */
    public static void getRequestUser(Handler mHandler, String url, String account, String num,
                                      String passWd, String code, String tokenn, String... opt) {
        // Which arguments are non-empty decides what the server receives. For example, account
        // plus passWd sends only account and passwd, while num plus code sends only phone and
        // code.
        Map<String, String> map = new TreeMap<>();
        if (!TextUtils.isEmpty(account)) {
            map.put("account", account);
        }
        if (!TextUtils.isEmpty(num)) {
            map.put("phone", num);
        }
        if (!TextUtils.isEmpty(passWd)) {
            map.put("passwd", passWd);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);
        }
        // 设备标识 um token
        if (!TextUtils.isEmpty(tokenn)) {
            map.put("um_token", tokenn);
        }
        // 图片验证码
        if (opt != null && opt.length > 0) {
            map.put("verifycode", opt[0]);
        }
        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 获取短信验证码
     *
     * @param mHandler
     * @param url
     * @param phone
     * @param type     注册的接口类型
     */
    public static void getRequestcode(Handler mHandler, String url, String phone, String type) {
        Map<String, String> map = new TreeMap<>();
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(type)) {
            // The type argument is sent under the key sms_id. Both fields are optional, so a call
            // with neither sends an empty map.
            map.put("sms_id", type);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 快捷登陆获取token
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param tokenn
     */
    public static void getRequestToken(Handler mHandler, String url, String userToken, String tokenn) {
        Map<String, String> map = new TreeMap<String, String>();
        // 登陆获取的用户token
        if (!TextUtils.isEmpty(userToken)) {
            // The login token goes under "token" and the device token under "um_token", and each
            // key is left out when its value is empty.
            map.put("token", userToken);
        }
        // 设备标识 um token
        if (!TextUtils.isEmpty(tokenn)) {
            map.put("um_token", tokenn);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 忘记密码
     *
     * @param mHandler
     * @param url
     * @param phoneNum   手机号
     * @param verifcCode 验证码
     * @param passWd     新密码
     */
    public static void getRequestForgetPsw(Handler mHandler, String url, String phoneNum,
                                           String verifcCode, String passWd) {
        // Forget-password sends no token, only phone, code and the new password under newpasswd.
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(phoneNum)) {
            map.put("phone", phoneNum);
        }
        if (!TextUtils.isEmpty(verifcCode)) {
            map.put("code", verifcCode);
        }
        if (!TextUtils.isEmpty(passWd)) {
            map.put("newpasswd", passWd);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 修改密码
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param mOldPassWd
     * @param mPasswd
     */
    public static void getRequestAlterPsw(Handler mHandler, String url, String userToken,
                                          String mOldPassWd, String mPasswd) {
        Map<String, String> map = new TreeMap<String, String>();
        // 登陆获取的用户userToken
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        if (!TextUtils.isEmpty(mOldPassWd)) {
            // oldpasswd and newpasswd are each sent only when non-empty, so a blank field drops
            // its key instead of sending "".
            map.put("oldpasswd", mOldPassWd);
        }
        if (!TextUtils.isEmpty(mPasswd)) {
            map.put("newpasswd", mPasswd);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 绑定电话
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param phone        手机号
     * @param verifiCode   验证码
     */
    public static void getRequestBindPhone(Handler mHandler, String url, String userToken,
                                           String phone, String verifiCode) {
        // Binding a phone sends the user token with phone and code, and each key is independent
        // and optional.
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        if (!TextUtils.isEmpty(verifiCode)) {
            map.put("code", verifiCode);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }


    /**
     * 获取用户信息
     *
     * @param mHandler
     * @param url
     * @param token
     */
    public static void getRequestUserInfo(Handler mHandler, String url, String token) {
        Map<String, String> map = new TreeMap<String, String>();
        // With an empty token this request carries no parameters at all.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 头像设置
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param userNew
     */
    public static void setRequestUserFace(Handler mHandler, String url, String userToken,
                                          String userNew) {
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        // Unlike the other methods, this one starts the task with an empty mode string instead of
        // "post" and passes userNew as a third argument to execute.
        bast.execute("", url, userNew);
    }

    /**
     * 用户信息设置,传一个修改一个(性别、昵称)
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param value
     * @param name
     * @param //# uname    用户昵称      string  否
     * @param //# gender   用户性别    int 否   0-未知 1-男性 2-女性
     */
    public static void setRequestUserInfo(Handler mHandler, String url, String userToken,
                                          String value, String name) {
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        // name itself becomes the key: name "gender" with value "1" sends gender=1. value is sent
        // even when empty, and a null name makes TreeMap.put throw NullPointerException.
        map.put(name, value);

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 礼包分页
     *
     * @param mHandler
     * @param url
     * @param page
     * @param pageSize 0有效,不分页
     * @param gameId   礼包游戏ID
     */
    public static void getRequestGift(Handler mHandler, String url, int page, int pageSize,
                                      int gameId, String token) {
        Map<String, String> map = new TreeMap<String, String>();
        if (pageSize > 0) {
            map.put("page", "" + page);
            map.put("pageSize", "" + pageSize);
        }
        // gameid is always sent, and keyword is filled from the token argument without the
        // emptiness check that the other optional fields get.
        map.put("gameid", "" + gameId);
        map.put("keyword", token);

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 礼包详情
     *
     * @param mHandler
     * @param url
     * @param giftId
     */
    public static void getRequestGiftDetail(Handler mHandler, String url, int giftId) {
        Map<String, String> map = new TreeMap<String, String>();
        // gift_id is the only parameter and is always present, with 0 sent as "0".
        map.put("gift_id", "" + giftId);

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 我的礼包/领取礼包
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param page      0有效
     * @param pageSize  0有效
     * @param gameid    礼包游戏ID
     */
    public static void getRequestMyGift(Handler mHandler, String url, String userToken, int page,
                                        int pageSize, String gameid) {
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        if (pageSize > 0) {
            map.put("page", "" + page);
            map.put("pageSize", "" + pageSize);
        }
        // gameid is an optional string here, whereas getRequestGift always sends its int gameId.
        if (!TextUtils.isEmpty(gameid)) {
            map.put("gameid", gameid);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 领取礼包
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param giftId
     */
    public static void getRequestGetGift(Handler mHandler, String url, String userToken, int giftId) {
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        // gift_id is always sent, while the token is added only when non-empty.
        map.put("gift_id", "" + giftId);

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 明细
     *
     * @param mHandler
     * @param url
     * @param userToken
     * @param order_type id1=充值,2=消费
     * @param page
     * @param pageSize
     */
    public static void getRequestGetCoin(Handler mHandler, String url, String userToken,
                                         int order_type, int page, int pageSize) {
        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(userToken)) {
            map.put("token", userToken);
        }
        // order_type_id is always sent as the decimal form of the int, whatever its value, while
        // paging follows the same pageSize > 0 rule as the list requests.
        map.put("order_type_id", "" + order_type);
        if (pageSize > 0) {
            map.put("page", "" + page);
            map.put("pageSize", "" + pageSize);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 玩家认证
     *
     * @param mHandler
     * @param url
     * @param token
     * @param mCardNumString
     */
    public static void getRequestGetTicket(Handler mHandler, String url, String token,
                                           String mCardNumString) {

        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(mCardNumString)) {
            // The card number is sent under cardnum only when non-empty.
            map.put("cardnum", mCardNumString);
        }
        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 提交留言
     *
     * @param mHandler
     * @param url
     * @param token
     * @param mMsg
     */
    public static void getRequestMessage(Handler mHandler, String url, String token, String mMsg) {

        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        if (!TextUtils.isEmpty(mMsg)) {
            // The message text goes under content, and an empty message leaves the key out.
            map.put("content", mMsg);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", url);
    }

    /**
     * 充值
     *
     * @param mHandler
     * @param serverUrl
     * @param mUserToken
     * @param gameVer_id
     * @param Conf_id
     * @param wid
     * @param Rmb
     * @param mOrder      订单ID
     * @param bonus_gv_id 代充游戏版本ID
     */
    public static void getRequestPay(Handler mHandler, String serverUrl, String mUserToken,
                                     int gameVer_id, int Conf_id, int wid, float Rmb, String mOrder,
                                     String bonus_gv_id) {

        Map<String, String> map = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(mUserToken)) {
            map.put("token", mUserToken);
        }
        // These four numeric fields are always sent as strings. Rmb goes through float-to-string
        // conversion, so 6f becomes "6.0" and 12.5f becomes "12.5".
        map.put("game_ver_id", "" + gameVer_id);
        map.put("conf_id", "" + Conf_id);
        map.put("wid", "" + wid);
        map.put("rmb", "" + Rmb);

        // 代充游戏版本ID
        if (!TextUtils.isEmpty(bonus_gv_id)) {
            // bonus_game_ver_id and id are both optional and are sent only when non-empty.
            map.put("bonus_game_ver_id", bonus_gv_id);
        }

        if (!TextUtils.isEmpty(mOrder)) {
            // 订单ID
            map.put("id", mOrder);
        }

        BaseAsyncTask bast = new BaseAsyncTask(mHandler, map);
        bast.execute("post", serverUrl);
    }

    /**
     * 请求网络 只传json格式
     *
     * @param requestBean
     * @param url
     * @param callback
     */
    public static void requestHttpParams(HttpParamsEntity requestBean, String url,
                                         HttpRequestCallback callback) {
        // A null bean sends nothing, so the callback is never called.
        if (requestBean != null) {
            // The bean is serialized with the single static Gson instance, and JsonConvertor turns
            // the JSON into the TreeMap sent as parameters.
            String json = gson.toJson(requestBean);
            Map<String, String> tmap = JsonConvertor.getTreeMap(json);
            BaseAsyncTask bast = new BaseAsyncTask(tmap, callback);
            bast.execute("post", url);
        }
    }

    /**
     * 请求网络 只传json格式
     * 带有文件的请求方式
     *
     * @param requestBean
     * @param url
     * @param callback
     */
    public static void requestHttpParams(HttpParamsEntity requestBean, Map<String, String> files,
                                         String url, HttpRequestCallback callback) {
        if (requestBean != null) {
            String json = gson.toJson(requestBean);
            Map<String, String> tmap = JsonConvertor.getTreeMap(json);
            BaseAsyncTask bast = new BaseAsyncTask(tmap, callback);
            // The file map is attached before execute, and the task starts in "files" mode instead
            // of "post".
            bast.setmFileMap(files);
            bast.execute("files", url);
        }
    }

    /**
     * 只传map格式
     *
     * @param map 全部自己定义的
     * @param url
     * @param callback
     */
    public static void requestHttpParams(Map map, String url, HttpRequestCallback callback) {
        // The raw Map is handed over unchanged, so its keys, ordering and value types are whatever
        // the caller built. A null map sends nothing.
        if (map != null) {
            BaseAsyncTask bast = new BaseAsyncTask(map, callback);
            bast.execute("post", url);
        }
    }


}
