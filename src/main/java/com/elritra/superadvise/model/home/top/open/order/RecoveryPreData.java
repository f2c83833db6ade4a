/*
 * Recycle entry in SaleBehavior.sale_recycle, holding purity, brand, weight, loss, unit price and
 * refund. parseRecoveryData maps a RecoveryData into this shape and renames fields along the way.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;

public class RecoveryPreData {

    /**
     * purity : 含钯
     * brand : 周大福
     * weight : 12
     * loss : 1
     * unit_price : 100
     * refund_price : 1200
     */

    private String purity;
    private String brand;
    private BigDecimal weight;
    private String loss;
    private BigDecimal unit_price;
    private BigDecimal refund_price;

    public String getPurity() {
        return purity;
    }

    public void setPurity(String purity) {
        this.purity = purity;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public BigDecimal getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(BigDecimal unit_price) {
        this.unit_price = unit_price;
    }

    public BigDecimal getRefund_price() {
        return refund_price;
    }

    public void setRefund_price(BigDecimal refund_price) {
        this.refund_price = refund_price;
    }

    /**
     * condition becomes purity, type becomes brand, and offsetValue becomes refund_price. The
     * refund is copied, not recomputed from weight and unit price.
     */
    public static RecoveryPreData parseRecoveryData(RecoveryData data) {
        RecoveryPreData pre = new RecoveryPreData();
        pre.setPurity(data.getCondition());
        pre.setBrand(data.getType());
        pre.setWeight(data.getWeight());
        // A null loss defaults to the text "1"; otherwise its toString form is stored. Loss
        // therefore travels as a string, while weight and the prices stay BigDecimal.
        pre.setLoss(data.getLoss() == null ? "1" : data.getLoss().toString());
        pre.setUnit_price(data.getUnitPrice());
        pre.setRefund_price(data.getOffsetValue());
        return pre;
    }
}
