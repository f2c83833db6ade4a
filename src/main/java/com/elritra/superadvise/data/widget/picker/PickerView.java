/*
 * A wheel of plain strings. The list given to setDataList is copied into the wheel for drawing and
 * also kept, and each settle reports the string at the settled index of that kept list. onDestroy
 * stops the animation and drops the listener.
 */
package com.elritra.superadvise.data.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 滚轮选择列 of texts; reports the text the user settles on.
 */
public class PickerView extends BasePickerView {

    private OnSelectListener mOnSelectListener;
    private List<String> mDataList;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setDataList(List<String> dataList) {
        mDataList = dataList;
        setTexts(dataList);
    }

    @Override
    void onPicked(int index) {
        if (mOnSelectListener != null) mOnSelectListener.onSelect(this, mDataList.get(index));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnSelectListener = null;
    }

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }
}
