package com.elritra.superadvise.model.mine.bank;

import com.elritra.superadvise.model.common.ZTAddress;

import java.util.List;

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
