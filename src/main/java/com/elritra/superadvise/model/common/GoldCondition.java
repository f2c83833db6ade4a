package com.elritra.superadvise.model.common;

/**
 * 金石成色条件，带选中状态
 */
public class GoldCondition {

    private String code;
    private String name;
    private boolean check;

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
