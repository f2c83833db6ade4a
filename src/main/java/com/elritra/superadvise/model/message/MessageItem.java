/*
 * Holds one label and value pair of a message, both fixed at construction; Message.showMap builds
 * one for each key of its map.
 */
package com.elritra.superadvise.model.message;

/**
 * 消息中的一行：名称和值
 */
public class MessageItem {

    private String label;
    private String value;

    public MessageItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
