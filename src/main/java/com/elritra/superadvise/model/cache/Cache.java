/*
 * Static accessors over the default MMKV store for cached dial codes, currency types,
 * province-city-area data, a review URL and title, and a HomeModel kept for an app jump. Lists are
 * stored as JSON strings and read back with fastjson. Each list getter returns an empty list
 * instead of null when the value is missing or fails to parse.
 */
package com.elritra.superadvise.model.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.model.mine.setting.Local;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class Cache {

    public static final String keyMobileAreaCode = "mobile_area_code_list";

    public static final String keyPCA = "province_city_area_list";

    public static final String keyCurrencyType = "currency_type_list";

    /**
     * {@link HomeModel} 跳转App
     */
    public static final String keyJumpAppHomeModel = "jump_app_home_model";


    public static final String keyClerkInfoReviewUrl = "clerk_info_review_url";

    public static final String keyClerkInfoReviewTitle = "clerk_info_review_title";


    public static String getClerkInfoReviewUrl() {
        return MMKV.defaultMMKV().decodeString(keyClerkInfoReviewUrl);
    }

    public static String getClerkInfoReviewTitle() {
        return MMKV.defaultMMKV().decodeString(keyClerkInfoReviewTitle);
    }

    /**
     * The model's target becomes the review URL and its name the review title; the two getters
     * above read them back.
     */
    public static void setClerkInfoReview(HomeModel homeModel) {
        MMKV.defaultMMKV().encode(keyClerkInfoReviewUrl, homeModel.getTarget());
        MMKV.defaultMMKV().encode(keyClerkInfoReviewTitle, homeModel.getName());
    }

    public static JSONArray getProvinceCityArea() {
        JSONArray list;
        try {
            list = JSONArray.parseArray(MMKV.defaultMMKV().decodeString(keyPCA));
        } catch (Exception e) {
            list = new JSONArray();
        }
        if (list == null)
            list = new JSONArray();
        return list;
    }

    public static void setProvinceCityArea(String json) {
        MMKV.defaultMMKV().encode(keyPCA, json);
    }

    /**
     * Fills three parallel lists from the cached array: lp holds the provinces, lc.get(i) the
     * cities of province i, and la.get(i).get(j) the areas of city j. Returns false when nothing
     * is cached or when parsing throws.
     */
    public static boolean initProvinceCityArea(List<Local> lp, List<List<Local>> lc, List<List<List<Local>>> la) {
        JSONArray array = getProvinceCityArea();
        if (array.isEmpty())
            return false;

        // If all three lists already hold data, returns true without appending, so repeated calls
        // do not duplicate entries.
        if (! lp.isEmpty() && ! lc.isEmpty() && !la.isEmpty())
            return true;
        try {
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                lp.add(new Local(1, object.getString("name")));

                lc.add(new ArrayList<>());
                la.add(new ArrayList<>());

                JSONArray cityArray = object.getJSONArray("city");
                // A province without cities gets one blank city holding one blank area, so index 0
                // exists at each lower level.
                if (cityArray == null || cityArray.isEmpty()) {
                    lc.get(i).add(new Local(2, ""));

                    la.get(i).add(new ArrayList<>());

                    la.get(i).get(0).add(new Local(3, ""));
                }

                else {
                    for (int j = 0; j < cityArray.size(); j++) {
                        JSONObject cityObject = cityArray.getJSONObject(j);
                        lc.get(i).add(new Local(2, cityObject.getString("name")));

                        // The area list is added before the null check, so la.get(i) stays the
                        // same length as lc.get(i) when a city has no areas.
                        la.get(i).add(new ArrayList<>());

                        JSONArray areaArray = cityObject.getJSONArray("area");
                        if (areaArray == null)
                            continue;

                        for (int k = 0; k < areaArray.size(); k++) {
                            la.get(i).get(j).add(new Local(3, areaArray.getString(k)));
                        }
                    }
                }
            }
        } catch (Exception exception) {
            return false;
        }

        return true;
    }


    public static List<AreaCode> getAreaCodeCache() {
        List<AreaCode> list;
        try {
            list = JSONArray.parseArray(MMKV.defaultMMKV().decodeString(keyMobileAreaCode), AreaCode.class);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public static void setAreaCodeCache(String json) {
        MMKV.defaultMMKV().encode(keyMobileAreaCode, json);
    }

    public static List<CurrencyType> getCurrencyTypeList() {
        List<CurrencyType> list;
        try {
            list = JSONArray.parseArray(MMKV.defaultMMKV().decodeString(keyCurrencyType), CurrencyType.class);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public static void setCurrencyTypeList(String json) {
        MMKV.defaultMMKV().encode(keyCurrencyType, json);
    }



    public static void saveJumpAppHomeModel(HomeModel homeModel) {
        MMKV.defaultMMKV().encode(keyJumpAppHomeModel, JSONObject.toJSONString(homeModel));
    }

    /**
     * Returns null when the key is absent, such as after clearJumpAppHomeModel; otherwise the
     * saved JSON is turned back into a HomeModel.
     */
    public static HomeModel getJumpAppHomeModel() {
        if (! MMKV.defaultMMKV().containsKey(keyJumpAppHomeModel))
            return null;

        String json = MMKV.defaultMMKV().decodeString(keyJumpAppHomeModel);
        return JSONObject.parseObject(json).toJavaObject(HomeModel.class);
    }

    public static void clearJumpAppHomeModel() {
        MMKV.defaultMMKV().remove(keyJumpAppHomeModel);
    }


}
