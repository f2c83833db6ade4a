/*
 * Holds one row of a points breakdown that IntegralRecordPresenter parses from the "data" array of
 * a response with fastjson. The snake_case getter and setter names decide which JSON keys fill
 * each field, so renaming a pair changes the binding.
 */
package com.elritra.superadvise.model.home.base.mine.member;

public class IntegralChart {
    private String membership_id;
    private int point_value;
    private int point_count;
    /**
     * point_value and point_count are ints, so a non-numeric value in the JSON cannot bind to
     * them.
     */
    private String point_type;
    private String strategy_code;
    private String title;
    /**
     * For usage rows the presenter copies used into strategy_code and title, so all three then
     * hold the same text.
     */
    private String used;

    public String getMembership_id() {
        return membership_id;
    }

    public void setMembership_id(String membership_id) {
        this.membership_id = membership_id;
    }

    public int getPoint_value() {
        return point_value;
    }

    public void setPoint_value(int point_value) {
        this.point_value = point_value;
    }

    public int getPoint_count() {
        return point_count;
    }

    public void setPoint_count(int point_count) {
        this.point_count = point_count;
    }

    public String getPoint_type() {
        return point_type;
    }

    public void setPoint_type(String point_type) {
        this.point_type = point_type;
    }

    public String getStrategy_code() {
        return strategy_code;
    }

    public void setStrategy_code(String strategy_code) {
        this.strategy_code = strategy_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
