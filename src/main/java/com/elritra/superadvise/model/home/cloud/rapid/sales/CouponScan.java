package com.elritra.superadvise.model.home.cloud.rapid.sales;

/**
 * One coupon read from a scanned group-buy code. All coupons of one scanned order share the
 * platform order number, which becomes their couponId.
 */
public class CouponScan {
    private String platformSkuName;
    private String platformTicketCode;
    private String encryptedCodes;
    private String platformOrderNo;

    public String getPlatformSkuName() {
        return platformSkuName;
    }

    public void setPlatformSkuName(String platformSkuName) {
        this.platformSkuName = platformSkuName;
    }

    public String getPlatformTicketCode() {
        return platformTicketCode;
    }

    public void setPlatformTicketCode(String platformTicketCode) {
        this.platformTicketCode = platformTicketCode;
    }

    public String getEncryptedCodes() {
        return encryptedCodes;
    }

    public void setEncryptedCodes(String encryptedCodes) {
        this.encryptedCodes = encryptedCodes;
    }

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    /**
     * A new, unchecked coupon. The ticket code names it; the encrypted code is used when there is
     * no ticket code.
     */
    public Coupon toCoupon() {
        Coupon coupon = new Coupon();
        coupon.setCouponId(platformOrderNo);
        coupon.setCouponCode(platformTicketCode == null ? encryptedCodes : platformTicketCode);
        coupon.setProductName(platformSkuName);
        return coupon;
    }
}
