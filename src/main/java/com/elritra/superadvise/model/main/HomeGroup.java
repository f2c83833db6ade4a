/*
 * Groups home menu entries under one code and name. childrens holds the entries as set and stays
 * null until setChildrens is called.
 */
package com.elritra.superadvise.model.main;

import java.util.List;

/**
 * 首页菜单分组 ("work", "cloud" …) 及其入口
 */
public class HomeGroup {

    private String code;
    private String name;
    /**
     * Stored and returned as the same list reference, so a change made through either the getter's
     * result or the list passed to the setter is seen by both.
     */
    private List<HomeModel> childrens;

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

    public List<HomeModel> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<HomeModel> childrens) {
        this.childrens = childrens;
    }
}
