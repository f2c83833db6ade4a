/*
 * Holds one scanned platform ticket together with a selection flag. Some getters store and return
 * an empty string in place of null, while the platform name, verify token and platform order
 * number come back exactly as set, which may be null. getPlatformText turns the platform code into
 * a display label using the same mapping as the coupon model.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.elritra.superadvise.data.util.StringUtil;

public class DyCouponScan {

    private boolean check;

    private String platformSkuName;

    private String platformName;

    private String platformTicketCode;

    private String customerMobile;

    private String verifyToken;

    private String encryptedCodes;

    private String platformOrderNo;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * After the first read the empty default is kept in the field, so later reads and
     * serialisation see "" rather than null; the ticket code, mobile and encrypted codes getters
     * behave the same way.
     */
    public String getPlatformSkuName() {
        if (platformSkuName == null) {
            setPlatformSkuName("");
        }
        return platformSkuName;
    }

    public void setPlatformSkuName(String platformSkuName) {
        this.platformSkuName = platformSkuName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformTicketCode() {
        if (platformTicketCode == null) {
            setPlatformTicketCode("");
        }
        return platformTicketCode;
    }

    public void setPlatformTicketCode(String platformTicketCode) {
        this.platformTicketCode = platformTicketCode;
    }

    public String getCustomerMobile() {
        if (customerMobile == null) {
            setCustomerMobile("");
        }
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public String getEncryptedCodes() {
        if (encryptedCodes == null) {
            setEncryptedCodes("");
        }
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
     * "douyin" and "kuaishou" get fixed labels, and any other code passes through unchanged; a
     * null platform name is returned as null.
     */
    public String getPlatformText() {
        if (StringUtil.isEquals("douyin", getPlatformName())) {
            return "抖音";
        }
        if (StringUtil.isEquals("kuaishou", getPlatformName())) {
            return "快手";
        }
        return getPlatformName();
    }
}
