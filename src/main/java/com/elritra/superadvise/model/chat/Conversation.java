/*
 * Models one chat conversation as built from server JSON. parse turns each object of an array into
 * a Conversation, and parse2 builds a member entry that has only an id, a URL-decoded name and an
 * avatar URL. The isMember flag chooses how getImage forms the image path.
 */
package com.elritra.superadvise.model.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.constant.MyBuild;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private String id, name, avatar, create_time, latest_timestamp, latest_type, user_id;
    private int type, unread;
    private List<String> touser_id;
    private LatestMsg latest_msg;
    /**
     * Set only by parse2. getImage reads it to choose the image path form.
     */
    private boolean isMember;

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatest_timestamp() {
        return latest_timestamp;
    }

    public void setLatest_timestamp(String latest_timestamp) {
        this.latest_timestamp = latest_timestamp;
    }

    public String getLatest_type() {
        return latest_type;
    }

    public void setLatest_type(String latest_type) {
        this.latest_type = latest_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTouser_id() {
        return touser_id;
    }

    public void setTouser_id(List<String> touser_id) {
        this.touser_id = touser_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public LatestMsg getLatest_msg() {
        return latest_msg;
    }

    public void setLatest_msg(LatestMsg latest_msg) {
        this.latest_msg = latest_msg;
    }

    public String getImage() {
        // A member returns the avatar as stored, which parse2 has already turned into a full URL.
        // Others get "/m" put in front, so "/a.png" becomes "/m/a.png".
        return isMember ? avatar : "/m" + avatar;
    }

    public static List<Conversation> parse(JSONArray array) {
        List<Conversation> list = new ArrayList<>();
        // A null or empty array yields an empty list, not null.
        if (array != null && array.size() != 0) {
            for (int i = 0; i < array.size(); i++) {
                list.add(parse(array.getJSONObject(i)));
            }
        }
        return list;
    }

    public static Conversation parse(JSONObject object) {
        Conversation msg = new Conversation();
        msg.setUser_id(object.getString("user_id"));
        // getIntValue gives 0 when "unread" or "type" is missing.
        msg.setUnread(object.getIntValue("unread"));
        try {
            // The name arrives URL-encoded. If the UTF-8 charset is reported unsupported, the raw
            // name is kept.
            msg.setName(URLDecoder.decode(object.getString("name"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            msg.setName(object.getString("name"));
        }
        msg.setLatest_timestamp(object.getString("latest_timestamp"));
        msg.setLatest_type(object.getString("latest_type"));
        msg.setId(object.getString("id"));
        // toJavaList is called on the returned array, so "touser_id" has to be present.
        msg.setTouser_id(object.getJSONArray("touser_id").toJavaList(String.class));
        msg.setAvatar(object.getString("avatar"));
        msg.setType(object.getIntValue("type"));
        // The creation time is read from the "create_date" key, not "create_time".
        msg.setCreate_time(object.getString("create_date"));
        msg.setLatest_msg(LatestMsg.parse(object.getJSONObject("latest_msg")));
        return msg;
    }

    public static Conversation parse2(JSONObject object) {
        Conversation co = new Conversation();
        co.setMember(true);
        co.setId(object.getString("id"));
        String source = object.getString("avatar");
        // Keeps the avatar from "/source" onward and prefixes MyBuild.URL plus "/m". For example,
        // "x/source/b.png" becomes MyBuild.URL + "/m/source/b.png". If "/source" is absent,
        // indexOf gives -1 and substring throws.
        co.setAvatar(MyBuild.URL + "/m" + source.substring(source.indexOf("/source")));
        try {
            co.setName(URLDecoder.decode(object.getString("name"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            co.setName(object.getString("name"));
        }
        return co;
    }
}
