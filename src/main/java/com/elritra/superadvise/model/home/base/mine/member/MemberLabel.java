/*
 * Holds one tag already on a member, with its type, content, whether the current user added it,
 * and how many people applied it.
 */
package com.elritra.superadvise.model.home.base.mine.member;

/**
 * 会员已有的标签。remark 是标签类型，tags 是标签内容，与 AllLabel 的 code、name 对应。
 */
public class MemberLabel {
    private String remark;
    private String tags;
    /**
     * Compared as text, so only the exact string "1" marks an own tag; null or any other value
     * does not.
     */
    private String mine; //"1" 表示是自己打的标签
    /**
     * A primitive, so a missing count reads as 0.
     */
    private int count;   //打过此标签的人数

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
