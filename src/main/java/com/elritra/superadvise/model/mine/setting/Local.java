/*
 * One selectable province, city or district entry for a picker, whose shown text and id are both
 * the label.
 */
package com.elritra.superadvise.model.mine.setting;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 省市区选择器的一项
 */
public class Local implements IPickerViewData {

    private int level; // 1 省 2 市 3 区
    private String label;

    public Local(int level, String label) {
        this.level = level;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    @Override
    public String getPickerViewId() {
        // The id is the label itself, so entries are told apart only by their text.
        return label;
    }

    @Override
    public boolean ischeck() {
        // Always false, so no entry starts out marked as checked.
        return false;
    }
}
