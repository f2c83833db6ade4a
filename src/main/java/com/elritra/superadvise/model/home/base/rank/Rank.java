/*
 * Holds one row of the store ranking, and the same shape carries the current store's own rank.
 * Every field is a String kept as received, including sum, so ordering or comparing rows by sum
 * needs parsing first; the class itself does no sorting and only exposes getters and setters.
 */
package com.elritra.superadvise.model.home.base.rank;

/**
 * 店铺排行的一行，也用于本店铺的排名
 */
public class Rank {
    private String id;
    private String store_code;
    /**
     * department_code and department_name sit alongside store_code; nothing here checks that they
     * agree.
     */
    private String department_code;
    private String department_name;
    private String province;
    private String city;
    private String sum; //排行数值

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStore_code() {
        return store_code;
    }

    public void setStore_code(String store_code) {
        this.store_code = store_code;
    }

    public String getDepartment_code() {
        return department_code;
    }

    public void setDepartment_code(String department_code) {
        this.department_code = department_code;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
