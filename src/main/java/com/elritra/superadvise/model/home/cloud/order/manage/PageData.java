/*
 * An immutable pair of a section kind and its title, set once through the constructor.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

public class PageData {
    private PageType type;
    private String title;

    public PageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public PageData(PageType type, String title) {
        this.type = type;
        this.title = title;
    }

}
