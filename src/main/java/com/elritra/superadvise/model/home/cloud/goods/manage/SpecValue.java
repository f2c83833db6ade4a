/*
 * Keeps one spec value as a mutable bean: its own id, the dictid of its spec name, its display
 * text and a check flag, with no logic beyond the accessors.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

/**
 * A value of a spec name; dictid is the id of that name.
 */
public class SpecValue {
    private boolean check;
    private String id;
    private String dictid;
    private String value;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDictid() {
        return dictid;
    }

    public void setDictid(String dictid) {
        this.dictid = dictid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
