/*
 * One specification value of a goods line, read from OrderGoodsDTO.specvalues. It holds only three
 * string fields with plain getters and setters, and no logic of its own.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

public class SpecValue {
    private String dictvalue;
    private String specid;
    private String parentid;

    public String getDictvalue() {
        return dictvalue;
    }

    public void setDictvalue(String dictvalue) {
        this.dictvalue = dictvalue;
    }

    public String getSpecid() {
        return specid;
    }

    public void setSpecid(String specid) {
        this.specid = specid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
}
