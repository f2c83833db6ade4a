/*
 * Fills the wheel with each item's getPickerViewText and reports each settle as an index into the
 * list given to setDataList, so callers map it back to their own items. Only the texts are kept,
 * not the items. onDestroy also drops the listener after stopping the animation, so later picks
 * reach no one.
 */
package com.elritra.superadvise.data.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择列 of items shown by their getPickerViewText; reports the index the user settles on.
 */
public class PickerObjectView<T extends IPickerViewData> extends BasePickerView {

    private OnSelectListener mOnSelectListener;

    public PickerObjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setDataList(List<T> dataList) {
        List<String> texts = new ArrayList<>();
        if (dataList != null) {
            for (T t : dataList) texts.add(t.getPickerViewText());
        }
        setTexts(texts);
    }

    @Override
    void onPicked(int index) {
        if (mOnSelectListener != null) mOnSelectListener.onSelect(this, index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnSelectListener = null;
    }

    public interface OnSelectListener {
        void onSelect(View view, int number);
    }
}
