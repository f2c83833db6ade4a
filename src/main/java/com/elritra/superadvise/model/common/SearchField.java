package com.elritra.superadvise.model.common;

/**
 * One search condition sent to list endpoints as JSON: the field name, its value and the operator
 * ("eq", "like").
 */
public class SearchField {

    private String name;
    private Object value;
    private String operator;

    public SearchField(String name, Object value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }
}
