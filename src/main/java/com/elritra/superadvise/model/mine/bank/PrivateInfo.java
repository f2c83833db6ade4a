package com.elritra.superadvise.model.mine.bank;

/**
 * 对私（个体）收款账户的登记信息；status 小于 3 时可修改
 */
public class PrivateInfo {

    private int status;
    private String corname; // 商户名称
    private String address;
    private String email;
    private String phone;
    private String responsibleid; // 负责人身份证号
    private String responsibleidaddr; // 负责人身份证地址
    private String responsibleidbegin; // 身份证有效期起
    private String responsibleidvalid; // 身份证有效期止
    private String storephoto;
    private String storelocalphoto;
    private String storeinsidephoto;
    private String storeinsidelocalphoto;
    private String responsibleidfrontphoto;
    private String responsibleidfrontlocalphoto;
    private String responsibleidbackphoto;
    private String responsibleidbacklocalphoto;
    private String proofphoto;
    private String prooflocalphoto;
    private String responsibleholdingphoto;
    private String responsibleholdinglocalphoto;
    private String accounttype; // 账户类型
    private String accountno; // 银行卡号
    private String prebankmobile; // 银行预留手机号

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCorname() {
        return corname;
    }

    public void setCorname(String corname) {
        this.corname = corname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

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

    public String getStorephoto() {
        return storephoto;
    }

    public void setStorephoto(String storephoto) {
        this.storephoto = storephoto;
    }

    public String getStorelocalphoto() {
        return storelocalphoto;
    }

    public void setStorelocalphoto(String storelocalphoto) {
        this.storelocalphoto = storelocalphoto;
    }

    public String getStoreinsidephoto() {
        return storeinsidephoto;
    }

    public void setStoreinsidephoto(String storeinsidephoto) {
        this.storeinsidephoto = storeinsidephoto;
    }

    public String getStoreinsidelocalphoto() {
        return storeinsidelocalphoto;
    }

    public void setStoreinsidelocalphoto(String storeinsidelocalphoto) {
        this.storeinsidelocalphoto = storeinsidelocalphoto;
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

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    public String getAccountno() {
        return accountno;
    }

    public void setAccountno(String accountno) {
        this.accountno = accountno;
    }

    public String getPrebankmobile() {
        return prebankmobile;
    }

    public void setPrebankmobile(String prebankmobile) {
        this.prebankmobile = prebankmobile;
    }
}
