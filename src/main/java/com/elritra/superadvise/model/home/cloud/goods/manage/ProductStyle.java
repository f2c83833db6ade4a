/*
 * Data holder for one product style: ids, names, codes, category, tags, price, stock counts, image
 * and intro, plus a check flag for selection. Every member is a plain getter or setter with no
 * checks or defaults, so any reference field, the tags list included, may be null and is handed
 * back exactly as stored. The boolean check flag is the only field with a fixed default, false.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ProductStyle {

  private boolean check;//选中

    private String id;
    private String productname;
    private String productcode;
    private String seriesno;
    private String categoryid;
    /**
     * Returned as stored, so callers share this list and changes through it show up here; null
     * until set.
     */
    private List<String> tags;
    /**
     * java.util.Date is mutable and returned as stored, so a caller that changes the returned Date
     * changes this object too.
     */
    private Date updatedate;
    private String outProductname;
    private String storeid;
    /**
     * BigDecimal price; compare it with compareTo, since equals also compares scale.
     */
    private BigDecimal sellprice;
    /**
     * Integer, so it may be null; unboxing it into an int throws NullPointerException.
     */
    private Integer locknumber;
    /**
     * Integer like locknumber, so a missing count is null rather than 0.
     */
    private Integer remainnumber;
    private String productimg;
    private String productintro;
    private String priceType;
    /**
     * Named goldCode here while Goods uses goldcode, so copying between the two needs the matching
     * accessor on each side.
     */
    private String goldCode;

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

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getSeriesno() {
        return seriesno;
    }

    public void setSeriesno(String seriesno) {
        this.seriesno = seriesno;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public Date getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(Date updatedate) {
        this.updatedate = updatedate;
    }

    public String getOutProductname() {
        return outProductname;
    }

    public void setOutProductname(String outProductname) {
        this.outProductname = outProductname;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public BigDecimal getSellprice() {
        return sellprice;
    }

    public void setSellprice(BigDecimal sellprice) {
        this.sellprice = sellprice;
    }

    public Integer getLocknumber() {
        return locknumber;
    }

    public void setLocknumber(Integer locknumber) {
        this.locknumber = locknumber;
    }

    public Integer getRemainnumber() {
        return remainnumber;
    }

    public void setRemainnumber(Integer remainnumber) {
        this.remainnumber = remainnumber;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getProductintro() {
        return productintro;
    }

    public void setProductintro(String productintro) {
        this.productintro = productintro;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getGoldCode() {
        return goldCode;
    }

    public void setGoldCode(String goldCode) {
        this.goldCode = goldCode;
    }
}
