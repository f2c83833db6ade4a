// Stand-in for Android-PickerView's confirm listener (com.bigkoo.pickerview.listener): not served
// by any registry. Gets the chosen index of each column; a column left unused reports 0.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
