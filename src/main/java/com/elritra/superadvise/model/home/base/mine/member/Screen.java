/*
 * Holds member filter criteria and converts them in both directions. toScreen builds a Screen from
 * a saved JSON object and turns raw server codes into display labels: level gets a "会员" suffix,
 * frequency 6 becomes "6次及以上", and total_start picks an amount-range label. paramsMap reverses
 * these labels into request parameters. Fields that are null or empty are left out of the
 * parameters, so a new Screen produces an empty map.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * 会员筛选
 */

public class Screen {

    /**
     * 所属导购
     */
    private Advise advise;

    /**
     * 注册时间
     */
    private String registerStartTime;
    /**
     * End of the registration range; it pairs with registerStartTime and each is sent only when
     * non-empty.
     */
    private String registerEndTime;

    /**
     * 会员等级
     */
    private String grade;

    /**
     * 消費次數
     */
    private String consumeCount;

    /**
     * 消費項目
     */
    private String consumeType;

    /**
     * 消費時間
     */
    private String consumeStartTime;
    private String consumeEndTime;

    /**
     * 消費金額
     */
    private String consumeAmount;

    /**
     * 年龄
     */
    private String ageStartTime;
    private String ageEndTime;

    /**
     * 月份
     */
    private String birthday;

    /**
     * 男女
     */
    private String gender;

    public Advise getAdvise() {
        return advise;
    }

    public void setAdvise(Advise advise) {
        this.advise = advise;
    }

    public String getRegisterStartTime() {
        return registerStartTime;
    }

    public void setRegisterStartTime(String registerStartTime) {
        this.registerStartTime = registerStartTime;
    }

    public String getRegisterEndTime() {
        return registerEndTime;
    }

    public void setRegisterEndTime(String registerEndTime) {
        this.registerEndTime = registerEndTime;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(String consumeCount) {
        this.consumeCount = consumeCount;
    }

    public String getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(String consumeType) {
        this.consumeType = consumeType;
    }

    public String getConsumeStartTime() {
        return consumeStartTime;
    }

    public void setConsumeStartTime(String consumeStartTime) {
        this.consumeStartTime = consumeStartTime;
    }

    public String getConsumeEndTime() {
        return consumeEndTime;
    }

    public void setConsumeEndTime(String consumeEndTime) {
        this.consumeEndTime = consumeEndTime;
    }

    public String getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(String consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public String getAgeStartTime() {
        return ageStartTime;
    }

    public void setAgeStartTime(String ageStartTime) {
        this.ageStartTime = ageStartTime;
    }

    public String getAgeEndTime() {
        return ageEndTime;
    }

    public void setAgeEndTime(String ageEndTime) {
        this.ageEndTime = ageEndTime;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 把json转换成screen
     * @param json
     * @return
     */
    public static Screen toScreen(JSONObject json){
        // Always returns a Screen; a null json gives one whose fields are all null.
        Screen screen = new Screen();
        if (null != json){
            // The guide is kept only as an Advise whose id is set from user_id, and no other
            // Advise field is filled here.
            if (!TextUtils.isEmpty(json.getString("user_id"))){
                Advise advise = new Advise();
                advise.setId(json.getString("user_id"));
                screen.setAdvise(advise);
            }
            screen.setRegisterStartTime(json.getString("register_start_date"));
            screen.setRegisterEndTime(json.getString("register_end_date"));
            // Example: level "3" becomes grade "3会员", and paramsMap strips the suffix to send 3
            // again.
            if (!TextUtils.isEmpty(json.getString("level"))){
                screen.setGrade(json.getString("level") + "会员");
            }
            if (!TextUtils.isEmpty(json.getString("frequency"))){
                // A frequency of 6 is shown as "6次及以上"; any other count is kept as is, and
                // paramsMap turns that label back into 6.
                screen.setConsumeCount("6".equals(json.getString("frequency"))? "6次及以上" : json.getString("frequency"));
            }

            screen.setConsumeType(json.getString("product_type"));

            screen.setConsumeStartTime(json.getString("last_start"));
            screen.setConsumeEndTime(json.getString("last_end"));
            // Only total_start is read, and its value alone selects the label. Any value other
            // than 0, 5001, 10001 or 20001, for example 30001 or 2500, falls to the "30001及以上"
            // label.
            if (!TextUtils.isEmpty(json.getString("total_start"))){
                switch (json.getString("total_start")) {
                    case "0":
                        screen.setConsumeAmount("5000及以下");
                        break;
                    case "5001":
                        screen.setConsumeAmount("5001-10000");
                        break;
                    case "10001":
                        screen.setConsumeAmount("10001-20000");
                        break;
                    case "20001":
                        screen.setConsumeAmount("20001-30000");
                        break;
                    default:
                        screen.setConsumeAmount("30001及以上");
                        break;
                }
            }

            // The age filter is carried as a start and end birthday date, copied without
            // conversion.
            screen.setAgeStartTime(json.getString("birthday_start_date"));
            screen.setAgeEndTime(json.getString("birthday_end_date"));

            screen.setBirthday(json.getString("birthday_month"));

            screen.setGender(json.getString("gender"));
        }
        return screen;
    }

    /**
     * 转换成接口字段
     * @return
     */
    public HashMap< String, String> paramsMap() {
        // Each key is added only when its field is non-empty, so a cleared filter sends nothing
        // for that key.
        HashMap< String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(registerStartTime)) {
            params.put("register_start_date", registerStartTime);
        }
        if (!TextUtils.isEmpty(registerEndTime)) {
            params.put("register_end_date", registerEndTime);
        }
        if (!TextUtils.isEmpty(grade)) {
            // Removes the "会员" suffix that toScreen adds; every occurrence is removed, so "3会员"
            // sends level 3.
            params.put("level", grade.replace("会员", ""));
        }
        if (!TextUtils.isEmpty(consumeCount)) {
            // Reverses the toScreen mapping: the "6次及以上" label sends 6, and any other count is
            // sent unchanged.
            params.put("frequency", "6次及以上".equals(consumeCount)? "6" : consumeCount);
        }
        if (!TextUtils.isEmpty(consumeType)) {
            params.put("product_type", consumeType);
        }
        if (!TextUtils.isEmpty(consumeStartTime)) {
            params.put("last_start", consumeStartTime);
        }
        if (!TextUtils.isEmpty(consumeEndTime)) {
            params.put("last_end", consumeEndTime);
        }
        if (!TextUtils.isEmpty(consumeAmount)) {
            // Each known label expands to both bounds; for example "5001-10000" sends total_start
            // 5001 and total_end 10000. Any other non-empty label, including "30001及以上", sends
            // only total_start 30001 and leaves the range open above.
            switch (consumeAmount) {
                case "5000及以下":
                    params.put("total_start", "0");
                    params.put("total_end", "5000");
                    break;
                case "5001-10000":
                    params.put("total_start", "5001");
                    params.put("total_end", "10000");
                    break;
                case "10001-20000":
                    params.put("total_start", "10001");
                    params.put("total_end", "20000");
                    break;
                case "20001-30000":
                    params.put("total_start", "20001");
                    params.put("total_end", "30000");
                    break;
                default:
                    params.put("total_start", "30001");
                    break;
            }
        }
        if (!TextUtils.isEmpty(ageStartTime)) {
            params.put("birthday_start_date", ageStartTime);
        }
        if (!TextUtils.isEmpty(ageEndTime)) {
            params.put("birthday_end_date", ageEndTime);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday_month", birthday);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        return params;
    }

    /**
     * Returns null when no guide is set; otherwise it returns the Advise's showName result.
     */
    public String adviseName(){
        return advise == null? null : advise.showName();
    }

}
