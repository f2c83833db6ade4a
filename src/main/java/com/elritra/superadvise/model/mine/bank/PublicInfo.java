package com.elritra.superadvise.model.mine.bank;

import com.elritra.superadvise.model.common.ZTAddress;

import java.util.List;

/**
 * 对公（企业）收款账户的登记信息；status 小于 4 时可修改
 */
public class PublicInfo {

    private int status;
    private String type; // 注册方式：0 本人 1 委托
    private String corname; // 企业名称
    private String address;
    private String registeraddress; // 注册地址
    private String email;
    private String businesslicenseno; // 营业执照号
    private String businesslicensevalidbegin;
    private String businesslicensevalid;
    private String businesslicensephoto;
    private String businesslicenselocalphoto;
    private String storephoto;
    private String storelocalphoto;
    private String storeinsidephoto;
    private String storeinsidelocalphoto;
    private String legalname; // 法人姓名
    private String legalmobile;
    private String legalid; // 法人身份证号
    private String legaladdr;
    private String legalidvalidbegin;
    private String legalidvalid;
    private String legalidentfrontphoto;
    private String legalidentfrontlocalphoto;
    private String legalidentbackphoto;
    private String legalidentbacklocalphoto;
    private String holdingbusinesslicensephoto;
    private String holdingbusinesslicenselocalphoto;
    private String openingnophoto; // 开户许可证
    private String openingnolocalphoto;
    private String operatorname; // 经办人
    private String operatormobile;
    private String operatoreid;
    private String operatoreaddr;
    private String operatoreidvalidbegin;
    private String operatoreidvalid;
    private String operatoridentfrontlocalphoto;
    private String operatoridentbacklocalphoto;
    private String entrustphoto; // 委托书
    private String accounttype; // 账户类型
    private String accountno;
    private String bankname;
    private String bankcode;
    private String bankpro; // 开户行省份
    private String bankcity;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getRegisteraddress() {
        return registeraddress;
    }

    public void setRegisteraddress(String registeraddress) {
        this.registeraddress = registeraddress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getOperatoridentfrontlocalphoto() {
        return operatoridentfrontlocalphoto;
    }

    public void setOperatoridentfrontlocalphoto(String operatoridentfrontlocalphoto) {
        this.operatoridentfrontlocalphoto = operatoridentfrontlocalphoto;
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

    private String provincecode; // 省编码
    private String citycode; // 市编码
    private String districtcode; // 区编码

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistrictcode() {
        return districtcode;
    }

    public void setDistrictcode(String districtcode) {
        this.districtcode = districtcode;
    }

    /**
     * 已保存的省、市、区在选择器三级列表中的位置；找不到的一级取 0。
     */
    public int[] select(List<ZTAddress> province, List<List<ZTAddress>> city, List<List<List<ZTAddress>>> district) {
        int[] options = new int[]{0, 0, 0};
        options[0] = indexOf(province, provincecode);
        if (city != null && options[0] < city.size()) options[1] = indexOf(city.get(options[0]), citycode);
        if (district != null && options[0] < district.size() && options[1] < district.get(options[0]).size())
            options[2] = indexOf(district.get(options[0]).get(options[1]), districtcode);
        return options;
    }

    private static int indexOf(List<ZTAddress> list, String code) {
        if (list == null || code == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            if (code.equals(list.get(i).getCode())) return i;
        }
        return 0;
    }

    /**
     * 已保存的省市区名称连在一起，如“广东省深圳市南山区”；地区数据未加载时为空串。
     */
    public String address(List<ZTAddress> data) {
        StringBuilder builder = new StringBuilder();
        if (data == null) return builder.toString();
        for (String code : new String[]{provincecode, citycode, districtcode}) {
            for (ZTAddress address : data) {
                if (code != null && code.equals(address.getCode())) {
                    builder.append(address.name());
                    break;
                }
            }
        }
        return builder.toString();
    }
}
