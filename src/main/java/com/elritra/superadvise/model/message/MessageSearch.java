/*
 * Holds message list filters and serializes them, per tab position, into a JSON array of
 * SearchField conditions with fastjson.
 */
package com.elritra.superadvise.model.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.common.SearchField;

import java.util.ArrayList;
import java.util.List;

public class MessageSearch {

    private String type;
    private String status;
    private String key;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String searchFields(int position) {
        List<SearchField> fields = new ArrayList<>();

        switch (position){
            case 0:
                if(!TextUtils.isEmpty(type)) fields.add(new SearchField("msg_type",type,"eq"));
                // Status goes through statusCode, so the stored label is sent as its numeric code
                // rather than as text.
                if(!TextUtils.isEmpty(status) && 2 != position) fields.add(new SearchField("todo",statusCode(),"eq"));
                if(!TextUtils.isEmpty(key)) fields.add(new SearchField("more",key,"like"));
                break;
            case 1:
                fields.add(new SearchField("seen","1","eq"));
                break;
            case 2:
                fields.add(new SearchField("todo","1","eq"));
                break;
            default:
                break;
        }
        return JSONObject.toJSONString(fields);
    }

    /**
     * Unknown labels map to 0. A null status makes the string switch throw NullPointerException,
     * which searchFields avoids by checking for empty first.
     */
    public String statusCode() {
        switch (status) {
            case "待处理":{
                return "1";
            }
            case "已处理":{
                return "2";
            }
            case "已拒绝":{
                return "-2";
            }
            default:{
                return "0";
            }
        }
    }

}
