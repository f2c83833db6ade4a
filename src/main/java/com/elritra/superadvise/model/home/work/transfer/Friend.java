/*
 * Extends the base customer record with the id, name and avatar used by the transfer lists, and
 * derives the account kind from the inherited type. isQyWx and showType both test getType()
 * against 1, so they always agree: isQyWx is true exactly when showType returns the second label.
 */
package com.elritra.superadvise.model.home.work.transfer;

/**
 * 企业微信客户（好友）
 */
public class Friend extends com.elritra.superadvise.model.home.work.transfer2.Friend {

    /**
     * Kept apart from the inherited userid; nothing here copies one into the other.
     */
    private String friendId; // 离职/在职转接列表里的客户ID
    private String friendName;
    private String friendAvatar;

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

    public boolean isQyWx() {
        return getType() != 1;
    }

    public String showType() {
        return getType() == 1 ? "@微信" : "@企业微信";
    }
}
