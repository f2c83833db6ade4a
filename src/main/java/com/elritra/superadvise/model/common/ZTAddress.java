package com.elritra.superadvise.model.common;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * Region entry of the account-opening address data. type "2" is a province, "3" a city and "4" a
 * district; parentCode is the code of the level above.
 */
public class ZTAddress implements IPickerViewData {

    private String code;
    private String parentCode;
    private String type;
    private String name;

    /**
     * The name, or "" when there is none, so that names can be joined.
     */
    public String name() {
        return name == null ? "" : name;
    }

    @Override
    public String getPickerViewText() {
        return name();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
