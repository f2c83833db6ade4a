/*
 * Holds a member search filter as display strings and converts it between the server's form and
 * the UI's form. toScreen reads a JSON object with server keys and codes into display values.
 * paramsMap and couponParamsMap go the other way, turning each non-empty field back into a server
 * key: the first returns a HashMap, and the second returns a JSONObject that also carries store
 * and user identity. The outgoing side compares relation, consumeCount and consumeAmount against
 * fixed literals, so values produced differently by toScreen may not map back.
 */
package com.elritra.superadvise.model.home.base.mine.member;

import android.content.res.Resources;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.HashMap;
import java.util.List;

public class Search {

    /**
     * 全部 / 和当前门店绑定 / 购买关系
     */
    private String relation;
    /**
     * Only its id is filled in by toScreen; couponParamsMap sends that id as user_id, and
     * adviseName reads its display name.
     */
    private Advise advise;
    private String registerStartTime;
    private String registerEndTime;
    /**
     * Stored with the 会员 suffix for display, which is removed again before sending as level, e.g.
     * level "3" becomes "3会员" and goes back out as "3".
     */
    private String grade;
    /**
     * Display form of the purchase frequency: server code 6 is shown using a string resource, and
     * only the literal 6次及以上 is turned back into 6 on the way out.
     */
    private String consumeCount;
    private String consumeType;
    private String consumeStartTime;
    private String consumeEndTime;
    /**
     * A range label such as 5001-10000, derived from total_start; when sent it expands into
     * total_start and total_end, which totalStart and totalEnd then override when set.
     */
    private String consumeAmount;
    /**
     * Raw bounds kept beside consumeAmount; when non-empty they win over the values derived from
     * the range label because they are written afterwards.
     */
    private String totalStart;
    private String totalEnd;
    private String pointValueMin;
    private String pointValueMax;
    private String orderNumMin;
    private String orderNumMax;
    private String ageStartTime;
    private String ageEndTime;
    private String birthday;
    private String gender;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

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

    public String getOrderNumMin() {
        return orderNumMin;
    }

    public void setOrderNumMin(String orderNumMin) {
        this.orderNumMin = orderNumMin;
    }

    public String getOrderNumMax() {
        return orderNumMax;
    }

    public void setOrderNumMax(String orderNumMax) {
        this.orderNumMax = orderNumMax;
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

    public String getTotalStart() {
        return totalStart;
    }

    public void setTotalStart(String totalStart) {
        this.totalStart = totalStart;
    }

    public String getTotalEnd() {
        return totalEnd;
    }

    public void setTotalEnd(String totalEnd) {
        this.totalEnd = totalEnd;
    }

    public String getPointValueMin() {
        return pointValueMin;
    }

    public void setPointValueMin(String pointValueMin) {
        this.pointValueMin = pointValueMin;
    }

    public String getPointValueMax() {
        return pointValueMax;
    }

    public void setPointValueMax(String pointValueMax) {
        this.pointValueMax = pointValueMax;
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
     * Builds a filter from server JSON, returning an empty Search when screenJson is null. Missing
     * keys leave fields null, and several fields are copied without an emptiness check, which is
     * harmless because the outgoing methods skip empty values. resources supplies the relation and
     * frequency display texts.
     */
    public static Search toScreen(JSONObject screenJson, Resources resources) {
        Search screen = new Search();
        if (screenJson!= null){
            if (StringUtil.isNotEmpty(screenJson.getString("type"))) {
                // Codes 1, 2 and 3 pick the resources mine_member_5, mine_member_6 and all, and
                // any other code leaves relation null. The outgoing methods map relation back by
                // comparing with fixed literals, so the round trip depends on those resources
                // holding that same text.
                switch (screenJson.getString("type")){
                    case "1":
                        screen.setRelation(resources.getString(R.string.mine_member_5));
                        break;
                    case "2":
                        screen.setRelation(resources.getString(R.string.mine_member_6));
                        break;
                    case "3":
                        screen.setRelation(resources.getString(R.string.all));
                        break;
                }
            }
            if (StringUtil.isNotEmpty(screenJson.getString("user_id"))) {
                // Only the id is set on this Advise; couponParamsMap reads it back as user_id.
                Advise adivse = new Advise();
                adivse.setId(screenJson.getString("user_id"));
                screen.setAdvise(adivse);
            }
            screen.setRegisterStartTime(screenJson.getString("register_start_date"));
            screen.setRegisterEndTime(screenJson.getString("register_end_date"));
            if (StringUtil.isNotEmpty(screenJson.getString("level"))) {
                screen.setGrade(screenJson.getString("level") + "会员");
            }
            if (StringUtil.isNotEmpty(screenJson.getString("frequency"))) {
                // Frequency code 6 is replaced by the mine_member_10 resource text, and any other
                // code is kept as is.
                screen.setConsumeCount("6".equals(screenJson.getString("frequency")) ? resources.getString(R.string.mine_member_10) : screenJson.getString("frequency"));
            }
            if (StringUtil.isNotEmpty(screenJson.getString("order_num_min"))) {
                screen.setOrderNumMin(screenJson.getString("order_num_min"));
            }
            if (StringUtil.isNotEmpty(screenJson.getString("order_num_max"))) {
                screen.setOrderNumMax(screenJson.getString("order_num_max"));
            }
            screen.setConsumeType(screenJson.getString("product_type"));
            screen.setConsumeStartTime(screenJson.getString("last_start"));
            screen.setConsumeEndTime(screenJson.getString("last_end"));
            // Buckets by the lower bound alone: 0, 5001, 10001 and 20001 pick their ranges, and
            // any other value, e.g. 30001 or 15000, becomes the top range 30001及以上. total_end is
            // not consulted here.
            if (StringUtil.isNotEmpty(screenJson.getString("total_start"))) {
                switch (screenJson.getString("total_start")){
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
            // The raw bound is kept as well, so the outgoing methods send it as given instead of
            // the bucket's start. For example, total_start 15000 gives consumeAmount 30001及以上, yet
            // total_start 15000 is still what gets sent.
            if (StringUtil.isNotEmpty(screenJson.getString("total_start"))) {
                screen.setTotalStart(screenJson.getString("total_start"));
            }
            if (StringUtil.isNotEmpty(screenJson.getString("total_end"))) {
                screen.setTotalEnd(screenJson.getString("total_end"));
            }
            if (StringUtil.isNotEmpty(screenJson.getString("pointer_value_min"))) {
                screen.setPointValueMin(screenJson.getString("pointer_value_min"));
            }
            if (StringUtil.isNotEmpty(screenJson.getString("pointer_value_max"))) {
                screen.setPointValueMax(screenJson.getString("pointer_value_max"));
            }
            screen.setAgeStartTime(screenJson.getString("birthday_start_date"));
            screen.setAgeEndTime(screenJson.getString("birthday_end_date"));
            screen.setBirthday(screenJson.getString("birthday_month"));
            screen.setGender(screenJson.getString("gender"));
        }
        return screen;
    }

    /**
     * Converts non-empty fields into server query parameters. Null and empty fields are left out
     * entirely, so an untouched Search yields an empty map.
     */
    public HashMap<String, String> paramsMap() {
        HashMap<String, String> searchMap = new HashMap<>();

        // Exact text match only: a relation outside these three literals sends no type.
        if (StringUtil.isNotEmpty(this.relation)) {
            switch (this.relation){
                case "全部":
                    searchMap.put("type","3");
                    break;
                case "和当前门店绑定":
                    searchMap.put("type","1");
                    break;
                case "购买关系":
                    searchMap.put("type","2");
                    break;
            }
        }
        if (StringUtil.isNotEmpty(registerStartTime)) {
            searchMap.put("register_start_date", registerStartTime);
        }
        if (StringUtil.isNotEmpty(registerEndTime)) {
            searchMap.put("register_end_date", registerEndTime);
        }
        if (StringUtil.isNotEmpty(grade)) {
            searchMap.put("level", grade.replace("会员",""));
        }
        if (StringUtil.isNotEmpty(consumeCount)) {
            searchMap.put("frequency", "6次及以上".equals(consumeCount) ? "6" : consumeCount);
        }
        if (StringUtil.isNotEmpty(getOrderNumMin())) {
            searchMap.put("order_num_min", getOrderNumMin());
        }
        if (StringUtil.isNotEmpty(getOrderNumMax())) {
            searchMap.put("order_num_max", getOrderNumMax());
        }
        if (StringUtil.isNotEmpty(consumeType)) {
            searchMap.put("product_type", consumeType);
        }
        if (StringUtil.isNotEmpty(consumeStartTime)) {
            searchMap.put("last_start", consumeStartTime);
        }
        if (StringUtil.isNotEmpty(consumeEndTime)) {
            searchMap.put("last_end", consumeEndTime);
        }
        // Writes both bounds from the range label, except for the top range, which has no upper
        // bound and gets only total_start. Any label not listed falls into default and is sent as
        // starting at 30001.
        if (StringUtil.isNotEmpty(consumeAmount)) {
            switch (consumeAmount){
                case "5000及以下":
                    searchMap.put("total_start", "0");
                    searchMap.put("total_end", "5000");
                    break;
                case "5001-10000":
                    searchMap.put("total_start", "5001");
                    searchMap.put("total_end", "10000");
                    break;
                case "10001-20000":
                    searchMap.put("total_start", "10001");
                    searchMap.put("total_end", "20000");
                    break;
                case "20001-30000":
                    searchMap.put("total_start", "20001");
                    searchMap.put("total_end", "30000");
                    break;
                default:
                    searchMap.put("total_start", "30001");
                    break;
            }
        }
        // These run after the range switch so that explicit bounds overwrite it. For example,
        // consumeAmount 5001-10000 with totalEnd 12000 and no totalStart sends total_start 5001
        // and total_end 12000.
        if (StringUtil.isNotEmpty(getTotalStart())) {
            searchMap.put("total_start", getTotalStart());
        }
        if (StringUtil.isNotEmpty(getTotalEnd())) {
            searchMap.put("total_end", getTotalEnd());
        }
        if (StringUtil.isNotEmpty(getPointValueMin())) {
            searchMap.put("pointer_value_min", getPointValueMin());
        }
        if (StringUtil.isNotEmpty(getPointValueMax())) {
            searchMap.put("pointer_value_max", getPointValueMax());
        }
        if (StringUtil.isNotEmpty(ageStartTime)) {
            searchMap.put("birthday_start_date", ageStartTime);
        }
        if (StringUtil.isNotEmpty(ageEndTime)) {
            searchMap.put("birthday_end_date", ageEndTime);
        }
        if (StringUtil.isNotEmpty(birthday)) {
            searchMap.put("birthday_month", birthday);
        }
        if (StringUtil.isNotEmpty(gender)) {
            searchMap.put("gender", gender);
        }
        return searchMap;
    }

    /**
     * Builds the same filters as paramsMap into a JSONObject, preceded by identity fields that
     * depend on the cached user. storeList is passed to Store.id to produce store_id.
     */
    public JSONObject couponParamsMap(List<Store> storeList) {
        JSONObject obj = new JSONObject();
        UserInfo cached = UserInfo.getCache();
        // When isDzOrJms holds, store_id is always sent, and enabled plus user_id are sent only
        // when an advise with a non-empty id is set. Otherwise enabled is sent with the cached
        // user's own id, and advise is ignored. enabled is the string "true", not a boolean.
        if (cached.isDzOrJms()){
            obj.put("store_id",Store.id(storeList));
            if (advise != null && StringUtil.isNotEmpty(advise.getId())){
                obj.put("enabled","true");
                obj.put("user_id", advise.getId());
            }
        } else {
            obj.put("enabled","true");
            obj.put("user_id", cached.getUser_id());
        }
        // From here on the fields and rules mirror paramsMap, including the override of range
        // bounds by totalStart and totalEnd; a change to one method needs the same change in the
        // other to keep both requests consistent.
        if (StringUtil.isNotEmpty(this.relation)) {
            switch (this.relation){
                case "全部":
                    obj.put("type","3");
                    break;
                case "和当前门店绑定":
                    obj.put("type","1");
                    break;
                case "购买关系":
                    obj.put("type","2");
                    break;
            }
        }
        if (StringUtil.isNotEmpty(registerStartTime)) {
            obj.put("register_start_date", registerStartTime);
        }
        if (StringUtil.isNotEmpty(registerEndTime)) {
            obj.put("register_end_date", registerEndTime);
        }
        if (StringUtil.isNotEmpty(grade)) {
            obj.put("level", grade.replace("会员",""));
        }
        if (StringUtil.isNotEmpty(consumeCount)) {
            obj.put("frequency", "6次及以上".equals(consumeCount) ? "6" : consumeCount);
        }
        if (StringUtil.isNotEmpty(getOrderNumMin())) {
            obj.put("order_num_min", getOrderNumMin());
        }
        if (StringUtil.isNotEmpty(getOrderNumMax())) {
            obj.put("order_num_max", getOrderNumMax());
        }
        if (StringUtil.isNotEmpty(consumeType)) {
            obj.put("product_type", consumeType);
        }
        if (StringUtil.isNotEmpty(consumeStartTime)) {
            obj.put("last_start", consumeStartTime);
        }
        if (StringUtil.isNotEmpty(consumeEndTime)) {
            obj.put("last_end", consumeEndTime);
        }
        // Same range expansion as paramsMap: the top range and any unlisted label send total_start
        // 30001 and no total_end.
        if (StringUtil.isNotEmpty(consumeAmount)) {
            switch (consumeAmount){
                case "5000及以下":
                    obj.put("total_start", "0");
                    obj.put("total_end", "5000");
                    break;
                case "5001-10000":
                    obj.put("total_start", "5001");
                    obj.put("total_end", "10000");
                    break;
                case "10001-20000":
                    obj.put("total_start", "10001");
                    obj.put("total_end", "20000");
                    break;
                case "20001-30000":
                    obj.put("total_start", "20001");
                    obj.put("total_end", "30000");
                    break;
                default:
                    obj.put("total_start", "30001");
                    break;
            }
        }
        if (StringUtil.isNotEmpty(getTotalStart())) {
            obj.put("total_start", getTotalStart());
        }
        if (StringUtil.isNotEmpty(getTotalEnd())) {
            obj.put("total_end", getTotalEnd());
        }
        if (StringUtil.isNotEmpty(getPointValueMin())) {
            obj.put("pointer_value_min", getPointValueMin());
        }
        if (StringUtil.isNotEmpty(getPointValueMax())) {
            obj.put("pointer_value_max", getPointValueMax());
        }
        if (StringUtil.isNotEmpty(ageStartTime)) {
            obj.put("birthday_start_date", ageStartTime);
        }
        if (StringUtil.isNotEmpty(ageEndTime)) {
            obj.put("birthday_end_date", ageEndTime);
        }
        if (StringUtil.isNotEmpty(birthday)) {
            obj.put("birthday_month", birthday);
        }
        if (StringUtil.isNotEmpty(gender)) {
            obj.put("gender", gender);
        }
        return obj;
    }

    /**
     * Null when no advise is set, e.g. on a filter built from JSON without user_id; otherwise the
     * text comes from Advise.showName.
     */
    public String adviseName() {
        if (advise == null){
            return null;
        }
        return advise.showName();
    }
}
