package com.elritra.superadvise.model.ai;

import com.alibaba.fastjson.JSONObject;

/**
 * One record of the AI assistant's chat history. obj tells who wrote it: "AI" or "Human". params
 * carries the record's extra data; its "value" holds the like state as JSON text.
 */
public class ChatHistory {

    private String id;
    private String obj;
    private String content;
    private String lastContent;
    private JSONObject params;

    public boolean isAI() {
        return "AI".equals(obj);
    }

    public boolean isUser() {
        return "Human".equals(obj);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
