/*
 * Holds three optional text criteria for a product style search: style name, company code and
 * out-product name. It has only getters and setters with no checks, so any of the fields may be
 * null.
 */
package com.elritra.superadvise.model.home.cloud.goods.manage;

public class SearchStyle {

    private String productName;//款式名称
    private String companyNo;//公司编码
    private String outProductName;//出品编码

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOutProductName() {
        return outProductName;
    }

    public void setOutProductName(String outProductName) {
        this.outProductName = outProductName;
    }
}
