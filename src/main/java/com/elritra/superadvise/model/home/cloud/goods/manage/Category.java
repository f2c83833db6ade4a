/*
 * Forms a category tree in which each node holds its id in value, its name in label, an optional
 * remark and its child nodes in children.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import java.util.List;

/**
 * A product category of up to three levels: value is its id, label its name.
 */
public class Category {
    private String value;
    private String label;
    private String remark;
    /**
     * Same type as the node itself, so the depth comes from the data; a null list means no
     * children were set.
     */
    private List<Category> children;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }
}
