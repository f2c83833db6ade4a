/*
 * Holds one chat entry: its type, its text, a second text in lastContent, an id in writeId, three
 * hint strings and an int like value. The constructors build a greeting, an empty AI reply waiting
 * for text, an entry from given values, or an entry rebuilt from a ChatHistory record.
 * getCopyContent and showLoadView then read the type and the content.
 */
package com.elritra.superadvise.model.ai;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class ChatMessage {

    private String writeId;

    private String content;

    private String lastContent;

    private ChatType type;

    private List<String> hint3;

    /** 是否喜欢 */
    private int like;

    public String getWriteId() {
        return writeId;
    }

    public void setWriteId(String writeId) {
        this.writeId = writeId;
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

    public ChatType getType() {
        return type;
    }

    public void setType(ChatType type) {
        this.type = type;
    }

    /**
     * A null or empty list is replaced by three empty strings before it is returned. The
     * Arrays.asList result is fixed-size, so its items can be set but not added or removed.
     */
    public List<String> getHint3() {
        if (hint3 == null || hint3.isEmpty())
            setHint3(Arrays.asList("", "", ""));
        return hint3;
    }

    public void setHint3(List<String> hint3) {
        this.hint3 = hint3;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    /**
     * Only Hello and Hint3 get preset values; any other type keeps a null content.
     */
    public ChatMessage(ChatType type) {
        setType(type);
        switch (type) {
            case Hello:
                setContent("您好，我是示例AI助手，请告诉我您需要查询的内容。");
                break;
            case Hint3:
                setHint3(Arrays.asList("", "", ""));
                break;
        }
    }

    /**
     * Empty content here makes showLoadView return true until the reply text is set.
     */
    public ChatMessage(String writeId) {
        type = ChatType.Response_Text;
        content = "";

        setWriteId(writeId);
    }

    public ChatMessage(ChatType type, String content, String writeId) {
        this.type = type;
        this.content = content;
        this.writeId = writeId;
    }

    /**
     * 历史记录使用
     */
    public ChatMessage(ChatHistory history) {
        // The type is set only for AI or user records; any other record leaves it null.
        if ((history.isAI()))
            setType(ChatType.Response_Text);
        else if (history.isUser())
            setType(ChatType.UserText);
        setWriteId(history.getId());
        setContent(history.getContent());

        // The like value is read from the JSON text under "value" in the record's params; a null
        // or empty object leaves it at 0.
        JSONObject object = JSONObject.parseObject(history.getParams().getString("value"));
        if (object != null && !object.isEmpty())
            setLike(object.getIntValue("like"));

        setLastContent(history.getLastContent());
    }


    /**
     * Only AI replies give copyable text; user, hint and greeting entries return null.
     */
    public String getCopyContent() {
        String content = "";
        switch (type) {
            case UserText:
            case Hint3:
            case Hello:
                content = null;
                break;
            case Response_Text:
                content = this.content;
                break;
        }
        return content;
    }

    public boolean showLoadView() {
        boolean isAi = getType().equals(ChatType.Response_Text);
        boolean contentIsNull = StringUtil.isEmpty(content);
        return isAi && contentIsNull;
    }

}
