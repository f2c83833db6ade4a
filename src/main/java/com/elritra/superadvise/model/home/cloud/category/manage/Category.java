package com.elritra.superadvise.model.home.cloud.category.manage;

/**
 * A child category of a store; is_show tells whether the store shows it.
 */
public class Category {
    private String id;
    private String name;
    private boolean is_show;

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

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
}
