package com.elritra.superadvise.model.home.cloud.goods.manage;

/**
 * A spec name of a category (e.g. 颜色); id is its dictionary id.
 */
public class SpecName {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
