/*
 * Extends the shared account fields with the details of a private account: contact phone, the
 * responsible person's identity number, address and validity, several photo fields and the
 * bank-reserved mobile. Every field is a plain string with an unchecked setter; nothing here
 * validates the fields or links one to another.
 */
package com.elritra.superadvise.model.mine.bank;

/**
 * 对私（个体）收款账户的登记信息；status 小于 3 时可修改
 */
public class PrivateInfo extends AccountInfo {

    private String phone;
    /**
     * Kept as a string, so any leading zeros or trailing letters survive unchanged.
     */
    private String responsibleid; // 负责人身份证号
    private String responsibleidaddr; // 负责人身份证地址
    /**
     * Validity dates are kept as text and never parsed here, so their format is whatever the
     * caller stores; begin and end are not compared.
     */
    private String responsibleidbegin; // 身份证有效期起
    private String responsibleidvalid; // 身份证有效期止
    /**
     * Each image comes as two fields, a photo and a localphoto, with separate setters; setting one
     * leaves the other unchanged.
     */
    private String responsibleidfrontphoto;
    private String responsibleidfrontlocalphoto;
    private String responsibleidbackphoto;
    private String responsibleidbacklocalphoto;
    /**
     * Another photo and localphoto pair, set independently like the identity images.
     */
    private String proofphoto;
    private String prooflocalphoto;
    /**
     * The last photo pair of this class, with the same independent setters.
     */
    private String responsibleholdingphoto;
    private String responsibleholdinglocalphoto;
    /**
     * Kept apart from phone, and the class never compares the two.
     */
    private String prebankmobile; // 银行预留手机号

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getResponsibleid() {
        return responsibleid;
    }

    public void setResponsibleid(String responsibleid) {
        this.responsibleid = responsibleid;
    }

    public String getResponsibleidaddr() {
        return responsibleidaddr;
    }

    public void setResponsibleidaddr(String responsibleidaddr) {
        this.responsibleidaddr = responsibleidaddr;
    }

    public String getResponsibleidbegin() {
        return responsibleidbegin;
    }

    public void setResponsibleidbegin(String responsibleidbegin) {
        this.responsibleidbegin = responsibleidbegin;
    }

    public String getResponsibleidvalid() {
        return responsibleidvalid;
    }

    public void setResponsibleidvalid(String responsibleidvalid) {
        this.responsibleidvalid = responsibleidvalid;
    }

    public String getResponsibleidfrontphoto() {
        return responsibleidfrontphoto;
    }

    public void setResponsibleidfrontphoto(String responsibleidfrontphoto) {
        this.responsibleidfrontphoto = responsibleidfrontphoto;
    }

    public String getResponsibleidfrontlocalphoto() {
        return responsibleidfrontlocalphoto;
    }

    public void setResponsibleidfrontlocalphoto(String responsibleidfrontlocalphoto) {
        this.responsibleidfrontlocalphoto = responsibleidfrontlocalphoto;
    }

    public String getResponsibleidbackphoto() {
        return responsibleidbackphoto;
    }

    public void setResponsibleidbackphoto(String responsibleidbackphoto) {
        this.responsibleidbackphoto = responsibleidbackphoto;
    }

    public String getResponsibleidbacklocalphoto() {
        return responsibleidbacklocalphoto;
    }

    public void setResponsibleidbacklocalphoto(String responsibleidbacklocalphoto) {
        this.responsibleidbacklocalphoto = responsibleidbacklocalphoto;
    }

    public String getProofphoto() {
        return proofphoto;
    }

    public void setProofphoto(String proofphoto) {
        this.proofphoto = proofphoto;
    }

    public String getProoflocalphoto() {
        return prooflocalphoto;
    }

    public void setProoflocalphoto(String prooflocalphoto) {
        this.prooflocalphoto = prooflocalphoto;
    }

    public String getResponsibleholdingphoto() {
        return responsibleholdingphoto;
    }

    public void setResponsibleholdingphoto(String responsibleholdingphoto) {
        this.responsibleholdingphoto = responsibleholdingphoto;
    }

    public String getResponsibleholdinglocalphoto() {
        return responsibleholdinglocalphoto;
    }

    public void setResponsibleholdinglocalphoto(String responsibleholdinglocalphoto) {
        this.responsibleholdinglocalphoto = responsibleholdinglocalphoto;
    }

    public String getPrebankmobile() {
        return prebankmobile;
    }

    public void setPrebankmobile(String prebankmobile) {
        this.prebankmobile = prebankmobile;
    }
}
