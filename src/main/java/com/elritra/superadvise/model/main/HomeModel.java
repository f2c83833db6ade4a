package com.elritra.superadvise.model.main;

/**
 * 首页菜单入口. code picks the screen, target is the page address of web entries, parentCode the
 * code of its group and departmentId the store a store page was opened for.
 */
public class HomeModel {

    private String code;
    private String name;
    private String icon;
    private String target;
    private String parentCode;
    private String departmentId;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
