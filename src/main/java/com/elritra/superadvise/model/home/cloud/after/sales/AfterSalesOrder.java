package com.elritra.superadvise.model.home.cloud.after.sales;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of the after-sales order list. type 1 is return and refund, others refund only.
 */
@Getter
@Setter
public class AfterSalesOrder {
    private String id;
    private String orderNo;
    private int type;
    private Integer status;
    private Integer approveStatus;
    private Date createDate;
    private BigDecimal returnAmount;
    private Integer productCount;

    /**
     * Status text; null and unknown codes read as pending.
     */
    public String status() {
        if (status == null) {
            return "待处理";
        }
        switch (status) {
            case 1:
                return "已同意";
            case 2:
                return "已完成";
            case 3:
                return "已拒绝";
            case 4:
                return "已取消";
            case 5:
                return "已关闭";
            default:
                return "待处理";
        }
    }

    /**
     * Waiting for review: status and approveStatus both 0.
     */
    public boolean approve() {
        return status != null && status == 0 && approveStatus != null && approveStatus == 0;
    }
}
