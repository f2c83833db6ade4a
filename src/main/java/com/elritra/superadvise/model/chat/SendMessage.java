/*
 * Builds the JSON text frames sent over the chat connection. Each static builder fills a map with
 * a "type" key plus its own fields and serializes it with fastjson. For example, getHeartBeat
 * returns {"type":"heartbeat"}. The map is a HashMap, so key order in the output is not fixed.
 */
package com.elritra.superadvise.model.chat;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SendMessage {
    private String type, content, conversation_id;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public static String getHeartBeat() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "heartbeat");
        return JSONObject.toJSONString(map);
    }

    public static String getConversation() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "conversation");
        return JSONObject.toJSONString(map);
    }

    /**
     * page and rows go into the JSON as numbers, not strings.
     */
    public static String getHistory(String conversation_id, int page, int rows) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "history");
        map.put("conversation_id", conversation_id);
        map.put("page", page);
        map.put("rows", rows);
        return JSONObject.toJSONString(map);
    }

    public static String getTextMessage(String msg, String conversation_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "text");
        map.put("content", msg);
        map.put("conversation_id", conversation_id);
        return JSONObject.toJSONString(map);
    }

    /**
     * An image is sent as its URL in "content", with type "image" in place of "text".
     */
    public static String getImageMessage(String url, String conversation_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "image");
        map.put("content", url);
        map.put("conversation_id", conversation_id);
        return JSONObject.toJSONString(map);
    }
}
