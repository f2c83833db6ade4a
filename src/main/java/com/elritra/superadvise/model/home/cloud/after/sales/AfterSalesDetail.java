/*
 * Models one after-sales record in detail, with its returned products and gifts, and derives
 * display values from them. Its getters replace a null count or list with 0 or an empty list and
 * store that default back, so later reads see the same value. The gift count and voucher list are
 * built by walking the gift and product lists. The status text is resolved through Android
 * resources.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import android.content.res.Resources;

import com.elritra.superadvise.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesDetail {
    private String id;
    private Integer businessType;
    private Integer status;
    private String createDate;
    private Integer productCount;
    private Integer giftCount;
    private BigDecimal returnAmount;
    private Integer type;
    private String reason;
    private String description;
    private String handleNote;
    private List<AfterSalesDetailProduct> detailList;
    private List<AfterSalesDetailGift> orderGiftList;

    /**
     * Null becomes 0 and is written back through the setter, so getCount and other callers never
     * unbox a null.
     */
    public Integer getProductCount(){
        if(productCount == null){
            setProductCount(0);
        }
        return productCount;
    }

    // when not set, the gift count is summed from the gift list
    public Integer getGiftCount(){
        // The sum is computed once and stored, so gifts added to the list later do not change it;
        // gifts of 2 and 3 give 5, and an empty list gives 0.
        if(giftCount == null){
            int count = 0;
            for (AfterSalesDetailGift gift : getOrderGiftList()) {
                count += gift.getGiftNum();
            }
            setGiftCount(count);
        }
        return giftCount;
    }

    public List<AfterSalesDetailProduct> getDetailList(){
        if(detailList == null){
            setDetailList(new ArrayList<>());
        }
        return detailList;
    }

    public List<AfterSalesDetailGift> getOrderGiftList(){
        if(orderGiftList == null){
            setOrderGiftList(new ArrayList<>());
        }
        return orderGiftList;
    }

    public boolean isDz(){
        return getBusinessType() != null && getBusinessType() == 1;
    }

    public boolean isType0(){
        return getType() == null || getType() == 0;
    }

    /**
     * Counts products only; gifts are not added here.
     */
    public int getCount(){
        return getProductCount();
    }

    /**
     * A null status, or any value outside 1 to 5, falls back to the same string.
     */
    public String getStatusText(Resources resources){
        if(status == null){
            return resources.getString(R.string.maintain_record_2);
        }
        switch (status){
            case 1:
                return resources.getString(R.string.after_order_11);
            case 2:
                return resources.getString(R.string.exchange_record_6);
            case 3:
                return resources.getString(R.string.after_order_12);
            case 4:
                return resources.getString(R.string.subscribe_message_5);
            case 5:
                return resources.getString(R.string.after_order_14);
        }
        return resources.getString(R.string.maintain_record_2);
    }

    /**
     * Builds a new list on each call by joining every product's comma-split vouchers in product
     * order.
     */
    public List<String> getVoucherList(){
        List<String> list = new ArrayList<>();
        for (AfterSalesDetailProduct product : getDetailList()) {
            list.addAll(product.getVoucherList());
        }
        return list;
    }
}
