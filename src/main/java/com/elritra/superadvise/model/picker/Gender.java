/*
 * Builds picker entries from the gender string array resource and exposes them through
 * IPickerViewData, with the label as the shown text and the code as the id. equals(String) lets
 * callers match an entry by either its label or its code.
 */
package com.elritra.superadvise.model.picker;

import android.content.res.Resources;
import android.text.TextUtils;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.widget.picker.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class Gender implements IPickerViewData {
    private String label;
    private String code;

    /**
     * Codes are 1-based positions in the array: the first label gets code "1", the second "2", and
     * so on. Reordering the resource changes which code each label maps to.
     */
    public static List<Gender> initData(Resources resources) {
        String[] genders = resources.getStringArray(R.array.gender);
        List<Gender> list = new ArrayList<>();
        for (int i = 0; i < genders.length; i++) {
            Gender gender = new Gender();
            gender.setLabel(genders[i]);
            gender.setCode(String.valueOf(i + 1));
            list.add(gender);
        }
        return list;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    @Override
    public String getPickerViewId() {
        return code;
    }

    @Override
    public boolean ischeck() {
        return false;
    }

    /**
     * Overloads rather than overrides Object.equals; a null or empty argument never matches.
     */
    public boolean equals(String data) {
        if (TextUtils.isEmpty(data)) return false;
        if (data.equals(label) || data.equals(code)) {
            return true;
        } else {
            return false;
        }
    }
}
