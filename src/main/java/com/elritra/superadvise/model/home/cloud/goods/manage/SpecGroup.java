/*
 * Pairs one SpecName with a list of SpecValue entries; the tie between them lies in the data,
 * through each value's dictid and the name's id, not in any code here.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import java.util.List;

/**
 * A spec name with the values chosen for it.
 */
public class SpecGroup {
    private SpecName specName;
    private List<SpecValue> specValues;

    public SpecName getSpecName() {
        return specName;
    }

    public void setSpecName(SpecName specName) {
        this.specName = specName;
    }

    public List<SpecValue> getSpecValues() {
        return specValues;
    }

    public void setSpecValues(List<SpecValue> specValues) {
        this.specValues = specValues;
    }
}
