/*
 * Extends the shared account fields with the details of a public account, in groups: registration
 * type and address, business license, legal representative, holding-license and opening-permit
 * images, the operator's identity, an authorization image and the opening bank. Every value is a
 * string with an unchecked setter, so dates, codes and choices keep whatever text the caller
 * stores. The class neither requires any group nor relates one group to another.
 */
package com.elritra.superadvise.model.mine.bank;

/**
 * 对公（企业）收款账户的登记信息；status 小于 4 时可修改
 */
public class PublicInfo extends AccountInfo {

    /**
     * A string, so its choices are matched as text; a value outside the ones listed is stored
     * without complaint.
     */
    private String type; // 注册方式：0 本人 1 委托
    private String registeraddress; // 注册地址
    /**
     * Kept as a string, so letters and leading zeros in the number survive.
     */
    private String businesslicenseno; // 营业执照号
    /**
     * License validity begin and end are plain text; they are not parsed here and not compared
     * with each other.
     */
    private String businesslicensevalidbegin;
    private String businesslicensevalid;
    /**
     * Images come as photo and localphoto pairs, as in PrivateInfo, and each half is set on its
     * own.
     */
    private String businesslicensephoto;
    private String businesslicenselocalphoto;
    /**
     * Starts the legal representative group: name, mobile, identity number, address and validity
     * range. The operator group below has the same shape.
     */
    private String legalname; // 法人姓名
    private String legalmobile;
    private String legalid; // 法人身份证号
    private String legaladdr;
    /**
     * Validity begin and end are text, with no ordering check.
     */
    private String legalidvalidbegin;
    private String legalidvalid;
    /**
     * Front and back identity images each form a photo and localphoto pair.
     */
    private String legalidentfrontphoto;
    private String legalidentfrontlocalphoto;
    private String legalidentbackphoto;
    private String legalidentbacklocalphoto;
    /**
     * A photo and localphoto pair for the holding-license image.
     */
    private String holdingbusinesslicensephoto;
    private String holdingbusinesslicenselocalphoto;
    /**
     * Also paired with a localphoto field, set separately.
     */
    private String openingnophoto; // 开户许可证
    private String openingnolocalphoto;
    /**
     * Starts the operator group, which mirrors the legal representative group field for field,
     * including two photo pairs. The identity, address and validity fields use the operatore
     * spelling, and their getters keep it, as in getOperatoreid.
     */
    private String operatorname; // 经办人
    private String operatormobile;
    private String operatoreid;
    private String operatoreaddr;
    /**
     * Validity text again, stored as given.
     */
    private String operatoreidvalidbegin;
    private String operatoreidvalid;
    /**
     * Front and back images, each a photo and localphoto pair.
     */
    private String operatoridentfrontphoto;
    private String operatoridentfrontlocalphoto;
    private String operatoridentbackphoto;
    private String operatoridentbacklocalphoto;
    /**
     * A single field with no localphoto counterpart.
     */
    private String entrustphoto; // 委托书
    /**
     * The opening bank is kept here as separate name and code strings rather than a Bank object;
     * nothing ties bankcode to a Bank entry's bankNo.
     */
    private String bankname;
    private String bankcode;
    /**
     * bankpro and bankcity are plain text, separate from the inherited provincecode and citycode
     * that select and address use, so changing one set leaves the other as it was.
     */
    private String bankpro; // 开户行省份
    private String bankcity;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegisteraddress() {
        return registeraddress;
    }

    public void setRegisteraddress(String registeraddress) {
        this.registeraddress = registeraddress;
    }

    public String getBusinesslicenseno() {
        return businesslicenseno;
    }

    public void setBusinesslicenseno(String businesslicenseno) {
        this.businesslicenseno = businesslicenseno;
    }

    public String getBusinesslicensevalidbegin() {
        return businesslicensevalidbegin;
    }

    public void setBusinesslicensevalidbegin(String businesslicensevalidbegin) {
        this.businesslicensevalidbegin = businesslicensevalidbegin;
    }

    public String getBusinesslicensevalid() {
        return businesslicensevalid;
    }

    public void setBusinesslicensevalid(String businesslicensevalid) {
        this.businesslicensevalid = businesslicensevalid;
    }

    public String getBusinesslicensephoto() {
        return businesslicensephoto;
    }

    public void setBusinesslicensephoto(String businesslicensephoto) {
        this.businesslicensephoto = businesslicensephoto;
    }

    public String getBusinesslicenselocalphoto() {
        return businesslicenselocalphoto;
    }

    public void setBusinesslicenselocalphoto(String businesslicenselocalphoto) {
        this.businesslicenselocalphoto = businesslicenselocalphoto;
    }

    public String getLegalname() {
        return legalname;
    }

    public void setLegalname(String legalname) {
        this.legalname = legalname;
    }

    public String getLegalmobile() {
        return legalmobile;
    }

    public void setLegalmobile(String legalmobile) {
        this.legalmobile = legalmobile;
    }

    public String getLegalid() {
        return legalid;
    }

    public void setLegalid(String legalid) {
        this.legalid = legalid;
    }

    public String getLegaladdr() {
        return legaladdr;
    }

    public void setLegaladdr(String legaladdr) {
        this.legaladdr = legaladdr;
    }

    public String getLegalidvalidbegin() {
        return legalidvalidbegin;
    }

    public void setLegalidvalidbegin(String legalidvalidbegin) {
        this.legalidvalidbegin = legalidvalidbegin;
    }

    public String getLegalidvalid() {
        return legalidvalid;
    }

    public void setLegalidvalid(String legalidvalid) {
        this.legalidvalid = legalidvalid;
    }

    public String getLegalidentfrontphoto() {
        return legalidentfrontphoto;
    }

    public void setLegalidentfrontphoto(String legalidentfrontphoto) {
        this.legalidentfrontphoto = legalidentfrontphoto;
    }

    public String getLegalidentfrontlocalphoto() {
        return legalidentfrontlocalphoto;
    }

    public void setLegalidentfrontlocalphoto(String legalidentfrontlocalphoto) {
        this.legalidentfrontlocalphoto = legalidentfrontlocalphoto;
    }

    public String getLegalidentbackphoto() {
        return legalidentbackphoto;
    }

    public void setLegalidentbackphoto(String legalidentbackphoto) {
        this.legalidentbackphoto = legalidentbackphoto;
    }

    public String getLegalidentbacklocalphoto() {
        return legalidentbacklocalphoto;
    }

    public void setLegalidentbacklocalphoto(String legalidentbacklocalphoto) {
        this.legalidentbacklocalphoto = legalidentbacklocalphoto;
    }

    public String getHoldingbusinesslicensephoto() {
        return holdingbusinesslicensephoto;
    }

    public void setHoldingbusinesslicensephoto(String holdingbusinesslicensephoto) {
        this.holdingbusinesslicensephoto = holdingbusinesslicensephoto;
    }

    public String getHoldingbusinesslicenselocalphoto() {
        return holdingbusinesslicenselocalphoto;
    }

    public void setHoldingbusinesslicenselocalphoto(String holdingbusinesslicenselocalphoto) {
        this.holdingbusinesslicenselocalphoto = holdingbusinesslicenselocalphoto;
    }

    public String getOpeningnophoto() {
        return openingnophoto;
    }

    public void setOpeningnophoto(String openingnophoto) {
        this.openingnophoto = openingnophoto;
    }

    public String getOpeningnolocalphoto() {
        return openingnolocalphoto;
    }

    public void setOpeningnolocalphoto(String openingnolocalphoto) {
        this.openingnolocalphoto = openingnolocalphoto;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getOperatormobile() {
        return operatormobile;
    }

    public void setOperatormobile(String operatormobile) {
        this.operatormobile = operatormobile;
    }

    public String getOperatoreid() {
        return operatoreid;
    }

    public void setOperatoreid(String operatoreid) {
        this.operatoreid = operatoreid;
    }

    public String getOperatoreaddr() {
        return operatoreaddr;
    }

    public void setOperatoreaddr(String operatoreaddr) {
        this.operatoreaddr = operatoreaddr;
    }

    public String getOperatoreidvalidbegin() {
        return operatoreidvalidbegin;
    }

    public void setOperatoreidvalidbegin(String operatoreidvalidbegin) {
        this.operatoreidvalidbegin = operatoreidvalidbegin;
    }

    public String getOperatoreidvalid() {
        return operatoreidvalid;
    }

    public void setOperatoreidvalid(String operatoreidvalid) {
        this.operatoreidvalid = operatoreidvalid;
    }

    public String getOperatoridentfrontphoto() {
        return operatoridentfrontphoto;
    }

    public void setOperatoridentfrontphoto(String operatoridentfrontphoto) {
        this.operatoridentfrontphoto = operatoridentfrontphoto;
    }

    public String getOperatoridentfrontlocalphoto() {
        return operatoridentfrontlocalphoto;
    }

    public void setOperatoridentfrontlocalphoto(String operatoridentfrontlocalphoto) {
        this.operatoridentfrontlocalphoto = operatoridentfrontlocalphoto;
    }

    public String getOperatoridentbackphoto() {
        return operatoridentbackphoto;
    }

    public void setOperatoridentbackphoto(String operatoridentbackphoto) {
        this.operatoridentbackphoto = operatoridentbackphoto;
    }

    public String getOperatoridentbacklocalphoto() {
        return operatoridentbacklocalphoto;
    }

    public void setOperatoridentbacklocalphoto(String operatoridentbacklocalphoto) {
        this.operatoridentbacklocalphoto = operatoridentbacklocalphoto;
    }

    public String getEntrustphoto() {
        return entrustphoto;
    }

    public void setEntrustphoto(String entrustphoto) {
        this.entrustphoto = entrustphoto;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankpro() {
        return bankpro;
    }

    public void setBankpro(String bankpro) {
        this.bankpro = bankpro;
    }

    public String getBankcity() {
        return bankcity;
    }

    public void setBankcity(String bankcity) {
        this.bankcity = bankcity;
    }
}
