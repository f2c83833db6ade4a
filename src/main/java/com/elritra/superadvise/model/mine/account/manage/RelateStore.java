/*
 * Describes a store that can be linked to a payment account, with its codes, merchant number and a
 * selection flag. showNew flags stores whose two codes differ, and eq decides whether two entries
 * refer to the same store.
 */
package com.elritra.superadvise.model.mine.account.manage;

import android.text.TextUtils;

/**
 * 可关联收款账户的档口（门店）
 */
public class RelateStore {

    private String storeId;
    private String storeCode; // 所属部门代码
    private String departmentCode; // 门店代码
    private String departmentName;
    private String organizationCode; // 集团编号
    private String merId; // 商户号
    private boolean check; // 列表选择状态

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * 同 Store.showNew：有 storeCode 且与 departmentCode 不同时显示
     */
    public boolean showNew() {
        // A null or empty storeCode never raises the flag.
        if (TextUtils.isEmpty(storeCode)) return false;
        // String.equals copes with a null departmentCode: storeCode "A" with departmentCode null
        // gives true, while "A" with "A" gives false.
        return !storeCode.equals(departmentCode);
    }

    /**
     * 同一档口：storeId 与 departmentCode 都相同
     */
    public static boolean eq(RelateStore a, RelateStore b) {
        // The same reference counts as equal, which also covers two nulls.
        if (a == b) return true;
        if (a == null || b == null) return false;
        // TextUtils.equals is null-safe, so two entries with null storeId and the same
        // departmentCode are equal. The other fields, such as merId and check, play no part.
        return TextUtils.equals(a.storeId, b.storeId) && TextUtils.equals(a.departmentCode, b.departmentCode);
    }
}
