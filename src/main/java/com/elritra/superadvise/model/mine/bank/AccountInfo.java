/*
 * Holds the fields shared by the private and public account registrations and maps the saved area
 * codes onto the area picker. select turns the three codes into picker positions by walking the
 * nested province, city and district lists. address joins the names found for those codes in one
 * flat list. Both read the code fields and never change them.
 */
package com.elritra.superadvise.model.mine.bank;

import com.elritra.superadvise.model.common.ZTAddress;

import java.util.List;

/**
 * 收款账户登记信息中对私、对公共有的部分
 */
public class AccountInfo {

    /**
     * Read by the subclasses' edit rules; this class never tests it.
     */
    private int status;
    private String corname; // 商户（企业）名称
    private String address;
    private String email;
    private String storephoto;
    private String storelocalphoto;
    private String storeinsidephoto;
    private String storeinsidelocalphoto;
    private String accounttype; // 账户类型
    private String accountno; // 银行账号
    private String provincecode; // 省编码
    private String citycode; // 市编码
    private String districtcode; // 区编码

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
        // Starts at zero, so any level that is not searched stays on the first entry.
        int[] options = new int[]{0, 0, 0};
        options[0] = indexOf(province, provincecode);
        // The city list is chosen by the province position; a null inner list makes indexOf return
        // 0.
        if (city != null && options[0] < city.size()) options[1] = indexOf(city.get(options[0]), citycode);
        // Both bounds are checked because options[1] indexes into that province's district lists.
        // Example: with the province at 2 and the city at 1, district.get(2).get(1) is searched;
        // if province 2 has only one city list, options[2] stays 0.
        if (district != null && options[0] < district.size() && options[1] < district.get(options[0]).size())
            options[2] = indexOf(district.get(options[0]).get(options[1]), districtcode);
        return options;
    }

    private static int indexOf(List<ZTAddress> list, String code) {
        // A match on the first entry also returns 0, so a missing or null code cannot be told
        // apart from the first entry.
        if (list == null || code == null) return 0;
        for (int i = 0; i < list.size(); i++) {
            // code is the receiver, so an entry with a null code simply never matches.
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
        // The three codes are looked up in a fixed order, so names always read province, city,
        // district. A null or unmatched code adds nothing, and the others still append.
        for (String code : new String[]{provincecode, citycode, districtcode}) {
            for (ZTAddress address : data) {
                if (code != null && code.equals(address.getCode())) {
                    builder.append(address.name());
                    // Stops at the first match, so a code listed twice in data adds its name only
                    // once.
                    break;
                }
            }
        }
        return builder.toString();
    }
}
