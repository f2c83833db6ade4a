package com.elritra.superadvise.model.home.cloud.goods.manage;

import java.util.List;

/**
 * A spec of a style being edited, with all its values; values point back through parentid.
 */
public class EditSpecGroup {
    private String id;
    private String specname;
    private List<EditSpecValue> specvalues;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpecname() {
        return specname;
    }

    public void setSpecname(String specname) {
        this.specname = specname;
    }

    public List<EditSpecValue> getSpecvalues() {
        return specvalues;
    }

    public void setSpecvalues(List<EditSpecValue> specvalues) {
        this.specvalues = specvalues;
    }
}
