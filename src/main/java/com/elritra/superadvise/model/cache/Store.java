/*
 * Holds one store (department) record with its address and mailing addresses, as filled by a JSON
 * parse or by the setters. Instance helpers build display text from these fields: a title that
 * combines the store and department codes, and a space-joined province, city and district line.
 * Two more helpers classify the store by the length of its organization code. Static helpers
 * flatten a list of stores into their department ids, either as one comma-joined string or as a
 * list of strings.
 */
package com.elritra.superadvise.model.cache;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.mine.setting.BaseAddress;
import com.elritra.superadvise.model.mine.setting.MailingAddress;

import java.util.ArrayList;
import java.util.List;

public class Store {
    private boolean check;
    private BaseAddress address; //地址信息
    /**
     * The length of this code alone decides isZY (4 characters) and isJM (10 characters).
     */
    private String organization_code; //集团编号
    private String delivery_type; //配送类型
    private String department_name; //门店名
    private String department_code;  //门店代码
    private String department_id;  //门店编号
    private String auto_push_pos;  //是否自动推送pos系统
    private String qy_wx_qr_code;//企业微信获客二维码
    /**
     * Compared with department_code in showNew, which controls whether getTitle shows both codes
     * or only the department code.
     */
    private String store_code; //所属部门代码
    private List<MailingAddress> address_list; //邮寄地址

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public List<MailingAddress> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(List<MailingAddress> address_list) {
        this.address_list = address_list;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getOrganization_code() {
        return organization_code;
    }

    public void setOrganization_code(String organization_code) {
        this.organization_code = organization_code;
    }

    public String getAuto_push_pos() {
        return auto_push_pos;
    }

    public void setAuto_push_pos(String auto_push_pos) {
        this.auto_push_pos = auto_push_pos;
    }

    public String getQy_wx_qr_code() {
        return qy_wx_qr_code;
    }

    public void setQy_wx_qr_code(String qy_wx_qr_code) {
        this.qy_wx_qr_code = qy_wx_qr_code;
    }

    public BaseAddress getAddress() {
        return address;
    }

    public void setAddress(BaseAddress address) {
        this.address = address;
    }

    /**
     * True only when store_code is non-empty and differs from department_code. For example, "S01"
     * against "S01" gives false, and "S01" against "D07" gives true. A null department_code also
     * gives true, because equals(null) is false.
     */
    public boolean showNew(){
        if(TextUtils.isEmpty(store_code)) {
            return false;
        }
        return !store_code.equals(department_code);
    }

    /**
     * Joins every department id with commas, with no leading or trailing comma; for stores with
     * ids "7" and "9" it returns "7,9". A null or empty list gives "", and a null id is appended
     * as the text "null" by StringBuilder.
     */
    public static String id(List<Store> stores){
        StringBuilder builder = new StringBuilder();
        if(stores == null || stores.isEmpty()) {
            return builder.toString();
        }
        for (int i = 0; i < stores.size(); i++) {
            if(i == 0) {
                builder.append(stores.get(i).getDepartment_id());
            }else {
                builder.append(",");
                builder.append(stores.get(i).getDepartment_id());
            }
        }
        return builder.toString();
    }

    /**
     * Builds exactly the same string as id, through the same loop over department ids.
     */
    public static String storeID(List<Store> stores){
        StringBuilder builder = new StringBuilder();
        if(stores == null || stores.isEmpty()) {
            return builder.toString();
        }
        for (int i = 0; i < stores.size(); i++) {
            if(i == 0) {
                builder.append(stores.get(i).getDepartment_id());
            }else {
                builder.append(",");
                builder.append(stores.get(i).getDepartment_id());
            }
        }
        return builder.toString();
    }

    /**
     * Returns a new ArrayList of department ids in list order, and a new empty list for null or
     * empty input. Null ids are kept as null entries, so the result always has the same size as
     * the input.
     */
    public static List<String> storeIDs(List<Store> stores){
        if(stores == null || stores.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> ids = new ArrayList<>();
        for (Store store : stores) {
            ids.add(store.getDepartment_id());
        }
        return ids;
    }

    /**
     * Returns null when there is no address. Otherwise it passes province, city and district, in
     * that order, to StringUtil.connect with a single space as the separator.
     */
    public String addressText() {
        if(getAddress() == null){
            return null;
        }
        return StringUtil.connect(" ",getAddress().getProvince(),
                getAddress().getCity(),getAddress().getDistrict());
    }

    /**
     * A code of exactly 4 characters counts here and one of exactly 10 counts for isJM, so a store
     * is never both. Null, empty or other lengths make both methods false.
     */
    public boolean isZY() {
        return !TextUtils.isEmpty(organization_code) && organization_code.length() == 4;
    }

    public boolean isJM() {
        return !TextUtils.isEmpty(organization_code) && organization_code.length() == 10;
    }

    /**
     * With store_code "S1" and department_code "D2", showNew is true and the title is "S1/D2".
     * When the codes match or store_code is empty, only department_code is returned, and that may
     * be null.
     */
    public String getTitle(){
        if(showNew()){
            return getStore_code() + "/" + getDepartment_code();
        }else{
            return getDepartment_code();
        }
    }
}
