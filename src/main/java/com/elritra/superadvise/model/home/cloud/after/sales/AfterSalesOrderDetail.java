package com.elritra.superadvise.model.home.cloud.after.sales;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * The "orderReturn" part of an after-sales detail. status 0 to 5 as in AfterSalesDetail; type 0
 * is refund only.
 */
@Getter
@Setter
public class AfterSalesOrderDetail {
    private String id;
    private int status;
    private int type;
    private Date createDate;
    private BigDecimal productPayPrice;
    private Integer productCount;
    private BigDecimal returnAmount;
    private String reason;
    private String description;
    private String handleNote;
}
