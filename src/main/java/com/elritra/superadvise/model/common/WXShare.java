/*
 * Builds the JSON parameter strings for WeChat mini-program share posters and QR codes. Each
 * method reads the cached UserInfo, adds the user's mobile, display name, openid, unionid and id,
 * and sets fixed type flags. The methods differ in the target path, where the store id comes from,
 * the from_type and remark values, and whether page, width and auto_color are included.
 */
package com.elritra.superadvise.model.common;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.UserInfo;

/**
 * 微信分享要用到的参数
 */
public class WXShare {

    /**
     * 闪卖商品小程序海报
     */
    public static String flashShare(String url, String department_id) {
        // Unlike the other two builders, this one sets no "page" key. The mini-program path comes
        // entirely from the caller's url, and the store id is a parameter.
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = UserInfo.getCache();
        //当前商家id
        jsonObject.put("storeid", department_id);
        //微信小程序某个界面的具体路径携带参数
        jsonObject.put("url", url);
        // userInfo is used without a null check, so if no cached user is available this line
        // throws NullPointerException.
        jsonObject.put("mobile", userInfo.getMobile());
        jsonObject.put("nickname", userInfo.showName());
        jsonObject.put("openid", userInfo.getOpenid());
        jsonObject.put("unionid", userInfo.getUnionid());
        //用户 id
        jsonObject.put("user_id", userInfo.getUser_id());
        jsonObject.put("user_type", "0");
        jsonObject.put("data_type", "0");
        //0 客户端列表 1 商品 2 自定义海报
        jsonObject.put("from_type", "2");
        //1 分享堂食 2 分享店铺
        jsonObject.put("share_type", "2");
        jsonObject.put("remark", "闪卖");
        // width and auto_color are sent as strings, not as a number and a boolean.
        jsonObject.put("width", "430");
        jsonObject.put("auto_color", "false");
        return jsonObject.toJSONString();
    }



    /**
     * 商品管理的商品二维码生成
     */
    public static String goods(String dataid, String department_id, String param) {
        // Points to the fixed product-details path. dataid and param identify the product, and
        // from_type is "1" rather than "2". No width or auto_color keys are sent.
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = UserInfo.getCache();
        jsonObject.put("page", "pages/share/redirect");
        //当前商家id
        jsonObject.put("storeid", department_id);
        //微信小程序某个界面的具体路径携带参数
        jsonObject.put("url", "/pages/home/productDetails");
        jsonObject.put("mobile", userInfo.getMobile());
        jsonObject.put("nickname", userInfo.showName());
        jsonObject.put("openid", userInfo.getOpenid());
        jsonObject.put("unionid", userInfo.getUnionid());
        //用户 id
        jsonObject.put("user_id", userInfo.getUser_id());
        jsonObject.put("user_type", "0");
        jsonObject.put("data_type", "0");
        //0 客户端列表 1 商品 2 自定义海报
        jsonObject.put("from_type", "1");
        //1 分享堂食 2 分享店铺
        jsonObject.put("share_type", "2");
        jsonObject.put("remark", "商品管理");
        jsonObject.put("dataid", dataid);
        jsonObject.put("param", param);
        return jsonObject.toJSONString();
    }

    /**
     * 店铺二维码生成
     */
    public static String qrCode() {
        // Takes the store id from the cached user instead of a parameter, so it always shares the
        // logged-in user's own store.
        JSONObject jsonObject = new JSONObject();
        UserInfo userInfo = UserInfo.getCache();
        jsonObject.put("page", "pages/share/redirect");
        //当前商家id
        jsonObject.put("storeid", userInfo.getDepartment_id());
        //微信小程序某个界面的具体路径携带参数
        jsonObject.put("url", "/pages/home/index");
        jsonObject.put("mobile", userInfo.getMobile());
        jsonObject.put("nickname", userInfo.showName());
        jsonObject.put("openid", userInfo.getOpenid());
        jsonObject.put("unionid", userInfo.getUnionid());
        //用户 id
        jsonObject.put("user_id", userInfo.getUser_id());
        jsonObject.put("user_type", "0");
        jsonObject.put("data_type", "0");
        //0 客户端列表 1 商品 2 自定义海报
        jsonObject.put("from_type", "2");
        //1 分享堂食 2 分享店铺
        jsonObject.put("share_type", "2");
        jsonObject.put("remark", "二维码");
        jsonObject.put("width", "430");
        jsonObject.put("auto_color", "false");
        return jsonObject.toJSONString();
    }
}
