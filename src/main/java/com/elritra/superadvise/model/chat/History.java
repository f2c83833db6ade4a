package com.elritra.superadvise.model.chat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat record. type is "text" or "image"; an image record keeps its address in image, a text
 * record its words in content.
 */
public class History {

    private String user_id;
    private String type;
    private String content;
    private String image;
    private String create_date;

    /**
     * A record written here by the user, dated now.
     */
    public static History init(String userId, String content, String type) {
        History history = new History();
        history.setUser_id(userId);
        history.setType(type);
        if ("image".equals(type)) {
            history.setImage(content);
        } else {
            history.setContent(content);
        }
        history.setCreate_date(DateUtil.long2Str(System.currentTimeMillis(), DateUtil.DateTime));
        return history;
    }

    public static History parse(JSONObject object) {
        History history = init(object.getString("user_id"), object.getString("content"), object.getString("type"));
        history.setCreate_date(object.getString("create_date"));
        return history;
    }

    public static List<History> parse(JSONArray array) {
        List<History> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(parse(array.getJSONObject(i)));
            }
        }
        return list;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }
}
