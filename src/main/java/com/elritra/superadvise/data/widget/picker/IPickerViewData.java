/*
 * Adds a string id and a checked flag to the wheel-library item.
 */
package com.elritra.superadvise.data.widget.picker;

public interface IPickerViewData extends com.contrarywind.interfaces.IPickerViewData {
    String getPickerViewId();
    boolean ischeck();
}
