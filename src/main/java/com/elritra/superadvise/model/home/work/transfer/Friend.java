package com.elritra.superadvise.model.home.work.transfer;

/**
 * 企业微信客户（好友）
 */
public class Friend {

    private String userid; // 客户ID
    private String name;
    private String avatar;
    private String friendId; // 离职/在职转接列表里的客户ID
    private String friendName;
    private String friendAvatar;
    private int type; // 1 微信 2 企业微信
    private boolean check; // 列表选择状态

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isQyWx() {
        return type != 1;
    }

    public String showType() {
        return type == 1 ? "@微信" : "@企业微信";
    }
}
