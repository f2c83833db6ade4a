package com.elritra.superadvise.model.chat;

import com.alibaba.fastjson.JSONObject;

/**
 * Latest message of a conversation, as the conversation list shows it.
 */
public class LatestMsg {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A missing object gives an empty message.
     */
    public static LatestMsg parse(JSONObject object) {
        LatestMsg msg = new LatestMsg();
        if (object != null) {
            msg.setContent(object.getString("content"));
        }
        return msg;
    }
}
