/*
 * Represents one message with its type, title, status strings, page address parts and a JSON map
 * of extra lines. isIntegral classifies the message by an exact match on msgType, and showMap
 * turns the map into label and value rows for display.
 */
package com.elritra.superadvise.model.message;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息. todo is "0" not handled, "1" to handle, "2" handled, "-2" refused; seen "1" is unread.
 * map holds the lines shown with the message. A message with pageUrl opens pageDomain + pageUrl.
 */
public class Message {

    private String id;
    private String dataId;
    private String msgType;
    private String msgTitle;
    private String todo;
    private String seen;
    private String pageUrl;
    private String pageDomain;
    /**
     * A fastjson JSONObject, so keys and values stay in their JSON form until showMap reads them.
     */
    private JSONObject map;

    /**
     * 积分补录消息
     */
    public boolean isIntegral() {
        // An exact, case-sensitive match on msgType; a null msgType gives false because the
        // constant is the receiver.
        return "积分补录".equals(msgType);
    }

    /**
     * The lines of map in its key order, empty without a map.
     */
    public List<MessageItem> showMap() {
        // A new list is built on each call, so changing it does not touch map.
        List<MessageItem> items = new ArrayList<>();
        if (map != null) {
            for (String key : map.keySet()) {
                // getString turns each value into text, so a numeric value such as 12 becomes the
                // row value "12".
                items.add(new MessageItem(key, map.getString(key)));
            }
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public String getSeen() {
        return seen;
    }

    public void setSeen(String seen) {
        this.seen = seen;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageDomain() {
        return pageDomain;
    }

    public void setPageDomain(String pageDomain) {
        this.pageDomain = pageDomain;
    }

    public JSONObject getMap() {
        return map;
    }

    public void setMap(JSONObject map) {
        this.map = map;
    }
}
