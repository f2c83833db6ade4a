/*
 * Plain value holder with no logic; the two-argument constructor builds a tag in one step, while
 * the empty constructor plus setters allows bean-style filling.
 */
package com.elritra.superadvise.model.home.base.mine.member;

/**
 * 标签库中的一个标签。code 是标签类型（见 AllLabelUtil.TYPE），name 是标签内容。
 */
public class AllLabel {
    private String code;
    private String name;

    public AllLabel() {
    }

    public AllLabel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
