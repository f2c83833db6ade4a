/*
 * Models one row of the after-sales list and derives what the row shows: its type label, combined
 * item count, status text, audit state and whether a hint applies. Counts and lists default to 0
 * or empty on read, the lists by direct assignment. The store-goods check and the hint both read
 * the product list.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import android.content.res.Resources;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesList {
    private String id;
    private Integer businessType;
    private Integer status;
    private Integer approveStatus;
    private String createDate;
    private String orderNo;
    private Integer productCount;
    private Integer giftCount;
    private BigDecimal returnAmount;
    private Integer type;
    private List<AfterSalesListGift> orderGiftList;
    private List<AfterSalesListProduct> detailList;

    public Integer getProductCount(){
        if(productCount == null){
            setProductCount(0);
        }
        return productCount;
    }

    /**
     * Unlike the detail model, a missing gift count is set to 0 rather than summed from the gift
     * list.
     */
    public Integer getGiftCount(){
        if(giftCount == null){
            setGiftCount(0);
        }
        return giftCount;
    }

    public List<AfterSalesListProduct> getDetailList(){
        if(detailList == null){
            detailList = new ArrayList<>();
        }
        return detailList;
    }

    public List<AfterSalesListGift> getOrderGiftList(){
        if(orderGiftList == null){
            orderGiftList = new ArrayList<>();
        }
        return orderGiftList;
    }

    public boolean isDz(){
        return getBusinessType() != null && getBusinessType() == 1;
    }

    /**
     * Returns a resource id, not text; a null type is treated the same as 0.
     */
    public int getTypeRes(){
        if(getType() == null || getType() == 0){
            return R.string.after_order_4;
        }
        return R.string.after_order_3;
    }

    /**
     * Adds products and gifts, both defaulted to 0, so 3 products and 1 gift give 4.
     */
    public int getCount(){
        return getProductCount() + getGiftCount();
    }

    /**
     * A null status, or any value outside 1 to 5, maps to the fallback string, as in the detail
     * model.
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
     * True only when status and approval status are both present and both 0; a null in either
     * gives false.
     */
    public boolean isAudit(){
        return getStatus() != null && getStatus() == 0 && getApproveStatus() != null && getApproveStatus() == 0;
    }

    /**
     * Stops at the first product whose origin equals "门店"; an empty list gives false.
     */
    public boolean isStoreGoods(){
        for (AfterSalesListProduct product : getDetailList()) {
            if(StringUtil.isEquals("门店", product.getProductFrom())){
                return true;
            }
        }
        return false;
    }

    /**
     * The hint needs all three: a value equal to "加盟", no matching store product, and a type of
     * null or 0.
     */
    public boolean showHint(String value){
        return StringUtil.isEquals(value, "加盟") &&
                !isStoreGoods() &&
                (getType() == null || getType() == 0);
    }
}
