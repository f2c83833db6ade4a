/*
 * Plain holder for one spec value with its spec, dictionary and parent ids, its dictionary name
 * and its value. GoodsEdit.getSpecvalues builds these with only dictvalue set, leaving the ids and
 * the name null.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

public class EditSpecValue {

    private String specid;
    private String dictid;
    private String dictname;
    /**
     * Holds the shown text; when built by GoodsEdit it is a weight from BigDecimal.toString or the
     * stoneCircle string.
     */
    private String dictvalue;
    private String parentid;

    public String getDictvalue() {
        return dictvalue;
    }

    public void setDictvalue(String dictvalue) {
        this.dictvalue = dictvalue;
    }

    public String getDictname() {
        return dictname;
    }

    public void setDictname(String dictname) {
        this.dictname = dictname;
    }

    public String getSpecid() {
        return specid;
    }

    public void setSpecid(String specid) {
        this.specid = specid;
    }

    public String getDictid() {
        return dictid;
    }

    public void setDictid(String dictid) {
        this.dictid = dictid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }
}
