/*
 * Models the signed-in user's profile, which fastjson fills from a JSON string kept in MMKV under
 * the key "user_info". save writes that raw string, and getCache parses it again on every call, so
 * each call returns a separate object and setter changes are not kept unless the JSON is saved
 * again. Role checks and permissions are derived from user_type. currentStore and organizationCode
 * find the active store by matching department_id against the ids in the stores list. Display
 * helpers choose a name and a gender string resource from the profile fields.
 */
package com.elritra.superadvise.model.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户信息
 *
 */
public class UserInfo {
    //基础信息
    private String currency_code;//货币单位
    private String store_code;//所属大部门代码
    private String user_id;//wx用户ID
    private String openid;//wx用户openid
    private String mobile;//登录手机号
    private String email;//邮箱
    private String address;//地址
    private String unionid;//unionid
    private String appleid;//appleid
    private String headimg;//头像
    private String province;//省
    private String city;//城市
    private String district;//区
    private String nickname;//微信昵称
    private String gender;//性别
    private String realname;//真实名字
    private String accountType;//登录账号类型
    /**
     * Kept as the raw fastjson array, with no typed mapping.
     */
    private JSONArray roles;
    private String bussiness_type;//门店主营业务
    private String user_name;//用户名称
    /**
     * The key that currentStore and organizationCode match against each store's department id, and
     * the fallback value of storeIds when there are no stores.
     */
    private String department_id;//部门号
    private String department_name;//部门名称
    private String department_address;//部门地址
    private boolean is_manager;//是否是主账号
    /**
     * A boxed Integer, so it stays null when the JSON has no value.
     */
    private Integer unreadNumber;
    /**
     * Only the values 1 and 2 carry meaning in the role helpers and permissions. Null is checked
     * before unboxing, so a missing value counts as neither role.
     */
    private Integer user_type;

    //数量
    private int countToSeen;
    private int countToDoNum;
    private int countCusOrderNum;
    private int countShopOrderNum;
    private int followNum;

    //集合
    private List<Store> stores;

    private Date birthday;

    private boolean needToExamine;

    private boolean preferences;

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getBussiness_type() {
        return bussiness_type;
    }

    public void setBussiness_type(String bussiness_type) {
        this.bussiness_type = bussiness_type;
    }

    public JSONArray getRoles() {
        return roles;
    }

    public void setRoles(JSONArray roles) {
        this.roles = roles;
    }

    public String getAppleid() {
        return appleid;
    }

    public void setAppleid(String appleid) {
        this.appleid = appleid;
    }

    public Integer getUser_type() {
        return user_type;
    }

    public void setUser_type(Integer user_type) {
        this.user_type = user_type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /**
     * Never returns null. When the field is null, a fresh empty list is returned, so items added
     * to that list are not stored on this object. Otherwise the live list itself is returned.
     */
    public List<Store> getStores() {
        if(stores == null){
            return new ArrayList<>();
        }
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDepartment_address() {
        return department_address;
    }

    public void setDepartment_address(String department_address) {
        this.department_address = department_address;
    }

    public boolean isIs_manager() {
        return is_manager;
    }

    public void setIs_manager(boolean is_manager) {
        this.is_manager = is_manager;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public Integer getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(Integer unreadNumber) {
        this.unreadNumber = unreadNumber;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getCountToSeen() {
        return countToSeen;
    }

    public void setCountToSeen(int countToSeen) {
        this.countToSeen = countToSeen;
    }

    public int getCountToDoNum() {
        return countToDoNum;
    }

    public void setCountToDoNum(int countToDoNum) {
        this.countToDoNum = countToDoNum;
    }

    public int getCountCusOrderNum() {
        return countCusOrderNum;
    }

    public void setCountCusOrderNum(int countCusOrderNum) {
        this.countCusOrderNum = countCusOrderNum;
    }

    public int getCountShopOrderNum() {
        return countShopOrderNum;
    }

    public void setCountShopOrderNum(int countShopOrderNum) {
        this.countShopOrderNum = countShopOrderNum;
    }

    public boolean isNeedToExamine() {
        return needToExamine;
    }

    public void setNeedToExamine(boolean needToExamine) {
        this.needToExamine = needToExamine;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public boolean isPreferences() {
        return preferences;
    }

    public void setPreferences(boolean preferences) {
        this.preferences = preferences;
    }

    /**
     * Accepts either numeric or Chinese gender codes: "1" or "男" maps to R.string.male, and "2" or
     * "女" maps to R.string.female. Null, empty or any other value maps to R.string.null_str.
     */
    public int genderRes() {
        if(!TextUtils.isEmpty(gender) && ("1".equals(gender) || "男".equals(gender))){
            return R.string.male;
        }else if(!TextUtils.isEmpty(gender) && ("2".equals(gender) || "女".equals(gender))){
            return R.string.female;
        }else {
            return R.string.null_str;
        }
    }

    /**
     * Compares the unboxed value only after the null check, so a null user_type returns false
     * instead of throwing.
     */
    public boolean isDz(){
        return user_type != null && user_type == 2;
    }

    public boolean isJms(){
        return user_type != null && user_type == 1;
    }

    /**
     * True for user_type 1 or 2, which is the same as isJms() || isDz().
     */
    public boolean isDzOrJms(){
        return user_type != null && (user_type == 1 || user_type == 2);
    }

    /**
     * Returns the organization code of the first store whose department id equals this user's
     * department_id. It returns "" when there are no stores or no store matches. The comparison
     * calls equals on each store's department id.
     */
    public String organizationCode() {
        if(stores != null && !stores.isEmpty()){
            for (Store store : stores) {
                if(store.getDepartment_id().equals(department_id)){
                    return store.getOrganization_code();
                }
            }
        }
        return "";
    }

    /**
     * Stores the string exactly as given, with no parsing. Invalid JSON is only handled later,
     * when getCache reads it.
     */
    public static void save(String userInfoStr){
        MMKV.defaultMMKV().encode("user_info", userInfoStr);
    }

    /**
     * Always returns a non-null object. A parse exception, or a null parse result when the key is
     * missing, gives an empty UserInfo in which every field is at its default.
     */
    public static UserInfo getCache(){
        UserInfo userInfo = null;
        try {
            String str = MMKV.defaultMMKV().decodeString("user_info");
            userInfo = JSONObject.parseObject(str, UserInfo.class);
        } catch (Exception ignored) {
            userInfo = new UserInfo();
        }
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * For stores with ids "3" and "5" it returns "3,5", with a comma only between items. Unlike
     * Store.id, a missing or empty store list returns department_id, which may be null, instead of
     * "".
     */
    public String storeIds(){
        if(stores != null && !stores.isEmpty()){
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < stores.size(); i++) {
                builder.append(stores.get(i).getDepartment_id());
                if(i != stores.size() - 1){
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return department_id;
    }

    /**
     * Returns the single store only when the list holds exactly one. Zero stores, several stores
     * or a null list all give null.
     */
    public Store onlyStore(){
        if(stores == null || stores.size() != 1) {
            return null;
        }
        return stores.get(0);
    }

    /**
     * The lookup calls equals on department_id, so department_id must not be null whenever stores
     * is non-empty. It returns null when the list is empty or no store id matches.
     */
    public Store currentStore(){
        if(stores == null || stores.isEmpty()) {
            return null;
        }
        for (Store store : stores) {
            if(department_id.equals(store.getDepartment_id())){
                return store;
            }
        }
        return null;
    }

    /**
     * Picks the first non-empty value in the order realname, then nickname, then user_name.
     * user_name is returned as it is, even when it is empty or null.
     */
    public String showName(){
        return !TextUtils.isEmpty(realname) ? realname : (!TextUtils.isEmpty(nickname) ? nickname : user_name);
    }

    /**
     * user_type 1 maps to "1" and user_type 2 maps to "0", so the codes are not the same as the
     * type numbers. Null and every other value map to "2".
     */
    public String permissions() {
        if(user_type != null && user_type == 1){
            return "1";
        }else if(user_type != null && user_type == 2){
            return "0";
        }else {
            return "2";
        }
    }

    /**
     * Returns unionid when it is non-empty and user_id otherwise, so an empty unionid also falls
     * back to user_id.
     */
    public String unionidOrId(){
        return TextUtils.isEmpty(unionid) ? user_id : unionid;
    }
}
