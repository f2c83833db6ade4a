/*
 * Keeps a description template as two mutable strings, the display name and the text, both null
 * until a setter fills them.
 */
package com.elritra.superadvise.model.home.cloud.flash.sale;

/**
 * A ready-made goods description: its name and text.
 */
public class DescTemplate {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
