/*
 * Holds one item taken back, with its condition, type, weight, loss, unit price, offset value and
 * save and fixed-price flags. The static count sums offsetValue across a list. Nothing here
 * derives offsetValue from weight, loss or unit price, so it must be set before counting.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商品回收对象
 */

public class RecoveryData {

    private String condition;

    private String type;

    private BigDecimal weight;

    private BigDecimal loss;

    private BigDecimal unitPrice;

    private BigDecimal offsetValue;

    /**
     * Primitive flags, so both read false until set.
     */
    private boolean isSave;

    private boolean isFixedPrice;

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public boolean isFixedPrice() {
        return isFixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        isFixedPrice = fixedPrice;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getLoss() {
        return loss;
    }

    public void setLoss(BigDecimal loss) {
        this.loss = loss;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getOffsetValue() {
        return offsetValue;
    }

    public void setOffsetValue(BigDecimal offsetValue) {
        this.offsetValue = offsetValue;
    }

    /**
     * A null or empty list gives zero. Example: offsets 120.50 and 80 give 200.50. A null element,
     * or one whose offsetValue is null, makes the loop throw NullPointerException.
     */
    public static BigDecimal count(List<RecoveryData> recoveryDatas) {
        if(recoveryDatas == null || recoveryDatas.isEmpty()) return BigDecimal.ZERO;
        BigDecimal value = BigDecimal.ZERO;
        for (RecoveryData recoveryData: recoveryDatas){
            value = value.add(recoveryData.getOffsetValue());
        }
        return value;
    }
}
