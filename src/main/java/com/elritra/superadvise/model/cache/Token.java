/*
 * Keeps the login session in the default MMKV store as a single JSON string under one key. save
 * adds the username and password to the server's token response and writes the result. getCache
 * reads that string back, and getToken maps it onto this bean through fastjson. The two headerMap
 * variants build an Authorization header from token_type and accesstoken, one from the cache and
 * one from a fresh response. logout rewrites the entry so that only the credentials remain.
 */
package com.elritra.superadvise.model.cache;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

/**
 * 访问令牌
 */
public class Token {
    /**
     * The one MMKV key that save and logout write and that getCache, getToken and headerMap read.
     * Changing it leaves earlier cached data unreachable.
     */
    private static final String KEY_STORE_TOKEN = "token";

    /**登陆账号*/
    private String username;
    /**登陆密码*/
    private String password;
    /**访问令牌过期日期*/
    private String expire_date;
    /**访问令牌*/
    private String accesstoken;
    /**刷新令牌*/
    private String refreshtoken;
    /**令牌类型*/
    private String token_type;
    /**令牌有效时间*/
    private Integer expire_in;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public Integer getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(Integer expire_in) {
        this.expire_in = expire_in;
    }

    /**获取用户登录信息*/
    public static Token getToken(){
        // fastjson fills the bean through its setters, so each stored JSON key must match a
        // property name spelled exactly, underscores included. Callers such as logout check for a
        // null result.
        return JSONObject.parseObject(getCache(), Token.class);
    }

    /***获取token的缓存*/
    public static String getCache(){
        return MMKV.defaultMMKV().decodeString(KEY_STORE_TOKEN);
    }

    /**将请求回来的数据json交给此工具类自动存入*/
    public static void save(JSONObject jsonObject, String username, String password){
        // This puts the credentials into the caller's own JSONObject, so the caller sees them too.
        // Token fields and login then share one cached string that getToken maps back as a whole.
        jsonObject.put("username", username);
        jsonObject.put("password", password);
        MMKV.defaultMMKV().encode(KEY_STORE_TOKEN, jsonObject.toJSONString());
    }

    public static HashMap<String, String> headerMap(){
        try {
            // Any failure, including a null token when nothing is cached, is caught and gives
            // null, so callers must handle a null map. For example, token_type "Bearer" and
            // accesstoken "abc" give the value "Bearer abc".
            Token token = JSONObject.parseObject(MMKV.defaultMMKV().decodeString(KEY_STORE_TOKEN), Token.class);
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", token.getToken_type() + " " +token.getAccesstoken());
            return headerMap;
        } catch (Exception e){
            return null;
        }
    }

    public static HashMap<String, String> headerMap(JSONObject jsonObject){
        try {
            // Builds the same header straight from a response object without reading or writing
            // the cache, so it works before save has run.
            Token token = jsonObject.toJavaObject(Token.class);
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization", token.getToken_type() + " " +token.getAccesstoken());
            return headerMap;
        } catch (Exception e){
            return null;
        }
    }

    public static void logout(){
        // The new object replaces the whole entry, so accesstoken, token_type and the other token
        // fields read back as null. getToken still returns the earlier username and password.
        JSONObject jsonObject = new JSONObject();
        Token token = getToken();
        String username = token == null ? null : token.getUsername();
        String password = token == null ? null: token.getPassword();
        jsonObject.put("username", username);
        jsonObject.put("password", password);
        MMKV.defaultMMKV().encode(KEY_STORE_TOKEN, jsonObject.toJSONString());
    }
}
