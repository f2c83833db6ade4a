/*
 * Carries one stock goods record: ids for store, stock, sale and product, codes, prices, weights,
 * quantities, spec values and a check flag for selection. Nearly all members are plain getters and
 * setters with no checks, so any reference field may be null. toEdit is the only logic: it builds
 * a fresh GoodsEdit from a subset of these fields, renaming several on the way, sets three money
 * fields to zero and leaves the rest of the edit fields null.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Goods {

    /**
     * Selection flag only; toEdit does not carry it over to the edit form.
     */
    private boolean check;
    private String spustoreid;
    private String batchno;
    private String detailcode;
    private String goldcode;
    private String productcode;
    private BigDecimal laborfee;
    private String categoryid;
    private String stockstoreid;
    private String saleid;
    private String salestoreid;
    private String size;
    /**
     * Whether this item is a sale item; SearchGoods sends a flag of the same name as a search
     * filter.
     */
    private boolean sale;
    /**
     * Integer, so it may be null; unboxing it into an int throws NullPointerException.
     */
    private Integer salesquantity;
    private String stockid;
    private String productid;
    private String seriesname;
    private String priceType;
    private String seriesno;
    private String productimg;
    private String productname;
    /**
     * Not copied by toEdit; the edit form gets labelPrice and starts actualPrice at zero instead.
     */
    private BigDecimal sellprice;
    private BigDecimal labelPrice;
    private BigDecimal goldweight;
    private String goodsname;
    private String dataSource;
    private Date stockUpdateTime;
    /**
     * Integer like salesquantity, so a missing value is null rather than 0.
     */
    private Integer quantity;

    /**
     * Stored as received and not copied by toEdit; GoodsEdit rebuilds its own spec values from
     * weight, main stone weight and stoneCircle.
     */
    private List<EditSpecValue> specvalues;
    /**
     * toEdit copies this into GoodsEdit.weight.
     */
    private BigDecimal totalWeight;//总重量
    /**
     * toEdit copies this into GoodsEdit.mainStonesWeight.
     */
    private BigDecimal stoneWeight;//主石重量

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getSaleid() {
        return saleid;
    }

    public void setSaleid(String saleid) {
        this.saleid = saleid;
    }

    public String getSalestoreid() {
        return salestoreid;
    }

    public void setSalestoreid(String salestoreid) {
        this.salestoreid = salestoreid;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public String getStockid() {
        return stockid;
    }

    public void setStockid(String stockid) {
        this.stockid = stockid;
    }

    public String getBatchno() {
        return batchno;
    }

    public void setBatchno(String batchno) {
        this.batchno = batchno;
    }

    public String getDetailcode() {
        return detailcode;
    }

    public void setDetailcode(String detailcode) {
        this.detailcode = detailcode;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getStockstoreid() {
        return stockstoreid;
    }

    public void setStockstoreid(String stockstoreid) {
        this.stockstoreid = stockstoreid;
    }

    public BigDecimal getSellprice() {
        return sellprice;
    }

    public void setSellprice(BigDecimal sellprice) {
        this.sellprice = sellprice;
    }

    public BigDecimal getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(BigDecimal labelPrice) {
        this.labelPrice = labelPrice;
    }

    public Date getStockUpdateTime() {
        return stockUpdateTime;
    }

    public void setStockUpdateTime(Date stockUpdateTime) {
        this.stockUpdateTime = stockUpdateTime;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getSalesquantity() {
        return salesquantity;
    }

    public void setSalesquantity(Integer salesquantity) {
        this.salesquantity = salesquantity;
    }

    public String getGoldcode() {
        return goldcode;
    }

    public void setGoldcode(String goldcode) {
        this.goldcode = goldcode;
    }

    public BigDecimal getLaborfee() {
        return laborfee;
    }

    public void setLaborfee(BigDecimal laborfee) {
        this.laborfee = laborfee;
    }

    public BigDecimal getGoldweight() {
        return goldweight;
    }

    public void setGoldweight(BigDecimal goldweight) {
        this.goldweight = goldweight;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getSeriesno() {
        return seriesno;
    }

    public void setSeriesno(String seriesno) {
        this.seriesno = seriesno;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getSpustoreid() {
        return spustoreid;
    }

    public void setSpustoreid(String spustoreid) {
        this.spustoreid = spustoreid;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public List<EditSpecValue> getSpecvalues() {
        return specvalues;
    }

    public void setSpecvalues(List<EditSpecValue> specvalues) {
        this.specvalues = specvalues;
    }

    public BigDecimal getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(BigDecimal totalWeight) {
        this.totalWeight = totalWeight;
    }

    public BigDecimal getStoneWeight() {
        return stoneWeight;
    }

    public void setStoneWeight(BigDecimal stoneWeight) {
        this.stoneWeight = stoneWeight;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Returns a new GoodsEdit on each call; the values are shared by reference, but BigDecimal and
     * String are immutable and the edit's setters only replace its own fields, so editing the
     * result never changes this Goods. Example: totalWeight 5.20, stoneWeight null and size "12"
     * give an edit whose getSpecvalues yields two entries, "5.20" and "12".
     */
    public GoodsEdit toEdit() {
        GoodsEdit edit = new GoodsEdit();
        // actualPrice, goldCost and goldPreprice start at BigDecimal.ZERO instead of null, so code
        // that reads them gets a number before any value is entered.
        edit.setActualPrice(BigDecimal.ZERO);
        // A new GoodsEdit already has these fields null, so the explicit null setters leave the
        // value unchanged and only mark fields that have no source in Goods.
        edit.setAttachedStonesNum(null);
        edit.setAttachedStonesWeight(null);
        edit.setCertificate(null);
        edit.setCertificateFee(null);
        // The series number is carried into the company number field.
        edit.setCompanyNo(seriesno);
        edit.setFactoryNo(null);
        edit.setGoldCost(BigDecimal.ZERO);
        edit.setGoldPreprice(BigDecimal.ZERO);
        edit.setGoldStoneName(null);
        edit.setGoldWeight(goldweight);
        // The batch number becomes the goods barcode.
        edit.setGoodsBarcode(batchno);
        edit.setGoodsCategoryName(null);
        edit.setGoodsName(productname);
        edit.setGoodsTypeName(null);
        edit.setInternationCert(null);
        edit.setLabelPrice(labelPrice);
        edit.setMainStonesNum(null);
        edit.setMainStonesPreprice(null);
        // Becomes mainStonesWeight, which getSpecvalues emits only when it is above zero.
        edit.setMainStonesWeight(stoneWeight);
        // The labor fee is carried into the material fee field.
        edit.setMaterialFee(laborfee);
        // size becomes stoneCircle, which getSpecvalues emits only when it is non-empty.
        edit.setStoneCircle(size);
        edit.setStoneColorCode(null);
        edit.setStonePureCode(null);
        // Becomes weight, the first entry getSpecvalues can emit, and only when above zero.
        edit.setWeight(totalWeight);
        edit.setDataSource(dataSource);
        // Keeps the stock id so the edited data can be tied back to this stock record.
        edit.setStockid(stockid);
        return edit;
    }
}
