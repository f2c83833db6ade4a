package com.elritra.superadvise.model.chat;

import com.alibaba.fastjson.JSONObject;

/**
 * Heartbeat answer of the chat socket, carrying the unread total.
 */
public class HeartResponse {

    private int unread;

    public static HeartResponse parse(JSONObject object) {
        HeartResponse response = new HeartResponse();
        if (object != null) {
            response.setUnread(object.getIntValue("unread"));
        }
        return response;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
