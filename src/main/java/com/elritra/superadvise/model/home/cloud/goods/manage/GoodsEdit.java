/*
 * Holds the editable fields of one goods item, filled by Goods.toEdit and then by setters,
 * covering costs, fees, weights, stone data, codes and prices. Apart from the accessors,
 * getSpecvalues turns up to three fields into spec values: total weight, main stone weight and the
 * stoneCircle text, each only when it is present. The spec list is rebuilt from the current fields
 * on every call and never stored, so setters must run before it is read.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GoodsEdit {

    /**
     * Goods.toEdit starts this at zero rather than null.
     */
    private BigDecimal goldCost;//黄金成本
    private BigDecimal materialFee;//料工费
    private String goodsName;
    private BigDecimal goldWeight;//黄金重量
    private Integer attachedStonesWeight;//副石重量
    private BigDecimal weight;//总重量
    private BigDecimal mainStonesWeight;//主石重量
    private BigDecimal labelPrice;//标签价格
    /**
     * Goods.toEdit starts this at zero rather than null.
     */
    private BigDecimal goldPreprice;//黄金价格
    private String goodsCategoryName;
    private Integer certificateFee;//证书费
    private String goodsBarcode;
    private String dataSource;//数据来源
    /**
     * Copied from Goods.stockid by toEdit; it ties the edit to its stock record.
     */
    private String stockid;

    private String stonePureCode;//	主石净度编码
    private String companyNo;//公司货号
    private String factoryNo;//	工厂货号
    private Integer mainStonesNum;//主石数量
    private Integer attachedStonesNum;//副石数量
    private String certificate;//证书编号
    private String goldStoneName;//黄金类别编码
    private String stoneColorCode;//	主石颜色编码
    /**
     * Free text; getSpecvalues emits it whenever it is not null or empty.
     */
    private String stoneCircle;//主石圈口
    private Integer mainStonesPreprice;//	主石预设价格
    /**
     * Goods.toEdit starts this at zero, not from the sell price.
     */
    private BigDecimal actualPrice;//	实际售价
    private String goodsTypeName;
    private String internationCert;

    public Integer getMainStonesNum() {
        return mainStonesNum;
    }

    public void setMainStonesNum(Integer mainStonesNum) {
        this.mainStonesNum = mainStonesNum;
    }

    public String getInternationCert() {
        return internationCert;
    }

    public void setInternationCert(String internationCert) {
        this.internationCert = internationCert;
    }

    public BigDecimal getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(BigDecimal actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public Integer getAttachedStonesNum() {
        return attachedStonesNum;
    }

    public void setAttachedStonesNum(Integer attachedStonesNum) {
        this.attachedStonesNum = attachedStonesNum;
    }

    public String getFactoryNo() {
        return factoryNo;
    }

    public void setFactoryNo(String factoryNo) {
        this.factoryNo = factoryNo;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getStoneColorCode() {
        return stoneColorCode;
    }

    public void setStoneColorCode(String stoneColorCode) {
        this.stoneColorCode = stoneColorCode;
    }

    public String getStoneCircle() {
        return stoneCircle;
    }

    public void setStoneCircle(String stoneCircle) {
        this.stoneCircle = stoneCircle;
    }

    public String getGoldStoneName() {
        return goldStoneName;
    }

    public void setGoldStoneName(String goldStoneName) {
        this.goldStoneName = goldStoneName;
    }

    public Integer getMainStonesPreprice() {
        return mainStonesPreprice;
    }

    public void setMainStonesPreprice(Integer mainStonesPreprice) {
        this.mainStonesPreprice = mainStonesPreprice;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public BigDecimal getGoldCost() {
        return goldCost;
    }

    public void setGoldCost(BigDecimal goldCost) {
        this.goldCost = goldCost;
    }

    public BigDecimal getMaterialFee() {
        return materialFee;
    }

    public void setMaterialFee(BigDecimal materialFee) {
        this.materialFee = materialFee;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getGoldWeight() {
        return goldWeight;
    }

    public void setGoldWeight(BigDecimal goldWeight) {
        this.goldWeight = goldWeight;
    }

    public Integer getAttachedStonesWeight() {
        return attachedStonesWeight;
    }

    public void setAttachedStonesWeight(Integer attachedStonesWeight) {
        this.attachedStonesWeight = attachedStonesWeight;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getMainStonesWeight() {
        return mainStonesWeight;
    }

    public void setMainStonesWeight(BigDecimal mainStonesWeight) {
        this.mainStonesWeight = mainStonesWeight;
    }

    public String getStonePureCode() {
        return stonePureCode;
    }

    public void setStonePureCode(String stonePureCode) {
        this.stonePureCode = stonePureCode;
    }

    public BigDecimal getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(BigDecimal labelPrice) {
        this.labelPrice = labelPrice;
    }

    public BigDecimal getGoldPreprice() {
        return goldPreprice;
    }

    public void setGoldPreprice(BigDecimal goldPreprice) {
        this.goldPreprice = goldPreprice;
    }

    public String getGoodsCategoryName() {
        return goodsCategoryName;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.goodsCategoryName = goodsCategoryName;
    }

    public Integer getCertificateFee() {
        return certificateFee;
    }

    public void setCertificateFee(Integer certificateFee) {
        this.certificateFee = certificateFee;
    }

    public String getGoodsBarcode() {
        return goodsBarcode;
    }

    public void setGoodsBarcode(String goodsBarcode) {
        this.goodsBarcode = goodsBarcode;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getStockid() {
        return stockid;
    }

    public void setStockid(String stockid) {
        this.stockid = stockid;
    }

    /**
     * Builds a new list on each call in the fixed order weight, mainStonesWeight, stoneCircle,
     * skipping any that are missing, so an entry's index depends on which earlier values were
     * present; only dictvalue is set on each entry. Example: weight 5.20, mainStonesWeight 0 and
     * stoneCircle "12" give two entries, "5.20" then "12".
     */
    public List<EditSpecValue> getSpecvalues() {
        List<EditSpecValue> list = new ArrayList<>();
        // Null, zero and negative weights are all skipped; compareTo ignores scale, so 0.00 also
        // counts as zero, which equals would not treat as equal to ZERO.
        if (weight != null && weight.compareTo(BigDecimal.ZERO) > 0) {
            EditSpecValue value = new EditSpecValue();
            // toString keeps the scale, so 5.20 gives "5.20", not "5.2"; a value with a negative
            // scale prints in exponent form such as "1E+1".
            value.setDictvalue(weight.toString());
            list.add(value);
        }
        // Same rule as the total weight: only a value above zero is added.
        if (mainStonesWeight != null && mainStonesWeight.compareTo(BigDecimal.ZERO) > 0) {
            EditSpecValue value = new EditSpecValue();
            value.setDictvalue(mainStonesWeight.toString());
            list.add(value);
        }
        // TextUtils.isEmpty treats null and "" as empty, but a string of spaces still counts as
        // present and is added.
        if (!TextUtils.isEmpty(stoneCircle)) {
            EditSpecValue value = new EditSpecValue();
            value.setDictvalue(stoneCircle);
            list.add(value);
        }
        return list;
    }
}
