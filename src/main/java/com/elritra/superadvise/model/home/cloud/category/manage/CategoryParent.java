/*
 * Keeps a parent category's id and name in private fields reached through plain getters and
 * setters, with no other logic.
 */
package com.elritra.superadvise.model.home.cloud.category.manage;

/**
 * A top-level product category.
 */
public class CategoryParent {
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
