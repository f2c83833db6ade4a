/*
 * Holds one store that a clerk is linked to, identified only by the store's department id.
 */
package com.elritra.superadvise.model.home.work.empower;

/**
 * 店员已关联的门店
 */
public class LinkStore {

    private String object_id; // 门店 department_id

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
}
