/*
 * Edits a goods search filter held by the presenter, which builds it from the arguments, and
 * returns it as JSON. On init the fields are filled from that filter. A store picker runs as a
 * child screen, and its result replaces the filter's store list at once. Two date pickers refuse a
 * date that DateUtil.reject flags against the other date. Typed fields are copied back into the
 * filter only on confirm.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SearchGoodsPresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SearchGoodsFragment extends BaseFragment<IEmptyView, SearchGoodsPresenter> implements IEmptyView {

    public static final String KeyResult = "search";
    public static final int RequestCode = 10001;

    private CustomDatePicker startTimePicker, endTimePicker;

    /**
     * Only a non-null result with code 20002 is taken; its stores replace the filter's list and
     * the label is rebuilt from them.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null && resultCode == 20002) {
            List<Store> stores = JSONObject.parseArray(data.getStringExtra("result_store"),
                    Store.class);
            presenter.getSearch().setSaleStoreids(stores);
            setStoreName();
        }
    }

    /**
     * Releases both pickers; the null checks cover a fragment destroyed before init created them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startTimePicker != null) {
            startTimePicker.onDestroy();
        }
        if (endTimePicker != null) {
            endTimePicker.onDestroy();
        }
    }

    @Override
    public SearchGoodsPresenter initPresenter() {
        return new SearchGoodsPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_search_goods;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_24);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views must be found before initData fills them from the filter.
        findViewById(rootView);
        initData();
    }

    private EditText productName, batchNo, seriesNo;
    private TextView saleStore, startTime, endTime, hint;
    private QMUIRoundButton reset, confirm;

    private void findViewById(View rootView) {
        productName = rootView.findViewById(R.id.productName);
        batchNo = rootView.findViewById(R.id.batchNo);
        seriesNo = rootView.findViewById(R.id.seriesNo);
        saleStore = rootView.findViewById(R.id.saleStore);
        startTime = rootView.findViewById(R.id.startTime);
        endTime = rootView.findViewById(R.id.endTime);
        hint = rootView.findViewById(R.id.hint);
        reset = rootView.findViewById(R.id.reset);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        productName.setText(presenter.getSearch().getProductName());
        batchNo.setText(presenter.getSearch().getBatchNo());
        seriesNo.setText(presenter.getSearch().getSeriesNo());
        setStoreName();
        saleStore.setOnClickListener(v -> {
            SelectStoreFragment fragment = new SelectStoreFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_multiple", true);
            // The picker opens in multiple-choice mode and receives the current stores as JSON.
            bundle.putString("select_store", JSONArray.toJSONString(presenter.getSearch().getSaleStoreids()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCode);
        });

        // Pickers span from 1900-01-01 to the moment the screen was built, so no later date can be
        // chosen.
        long minTime = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long nowTime = System.currentTimeMillis();
        startTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // A rejected start date shows a toast and keeps the old value; the check uses the
                // end date's current text.
                if (DateUtil.reject(time, endTime.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                startTime.setText(time);
            }

            @Override
            public void onDismiss() {
            }
        }, minTime, nowTime);
        startTimePicker.setCanShowPreciseTime(false);
        startTimePicker.setCanShowAnim(false);
        startTimePicker.setScrollLoop(false);
        // The picker opens on today when the field is empty, otherwise on the date string shown.
        startTime.setOnClickListener(v -> {
            if (TextUtils.isEmpty(startTime.getText().toString())) {
                startTimePicker.show(nowTime);
            } else {
                startTimePicker.show(startTime.getText().toString());
            }
        });
        // The start text is filled from the filter after the picker exists, so an empty filter
        // value leaves the picker opening on today.
        startTime.setText(presenter.getSearch().getStartTime());

        endTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Same check as for the start date, run against the start date's current text.
                if (DateUtil.reject(startTime.getText().toString(), time)) {
                    toast(R.string.toast_9);
                    return;
                }
                endTime.setText(time);
            }

            @Override
            public void onDismiss() {
            }
        }, minTime, nowTime);
        endTimePicker.setCanShowPreciseTime(false);
        endTimePicker.setCanShowAnim(false);
        //不允许循环滚动
        endTimePicker.setScrollLoop(false);
        endTime.setOnClickListener(v -> {
            if (TextUtils.isEmpty(endTime.getText().toString())) {
                endTimePicker.show(nowTime);
            } else {
                endTimePicker.show(endTime.getText().toString());
            }
        });
        endTime.setText(presenter.getSearch().getEndTime());

        hint.setText(R.string.flash_sale_25);

        // The filter's own reset drops its stored values, stores included; the fields are cleared
        // to match.
        reset.setOnClickListener(v -> {
            presenter.getSearch().reset();
            productName.setText(null);
            batchNo.setText(null);
            seriesNo.setText(null);
            saleStore.setText(null);
            saleStore.setTag(null);
            startTime.setText(null);
            endTime.setText(null);
        });
        // Typed fields reach the filter only here. The whole filter, stores included, is then sent
        // back as JSON under KeyResult.
        confirm.setOnClickListener(v -> {
            Intent intent = new Intent();
            presenter.getSearch().setProductName(productName.getText().toString());
            presenter.getSearch().setBatchNo(batchNo.getText().toString());
            presenter.getSearch().setSeriesNo(seriesNo.getText().toString());
            presenter.getSearch().setStartTime(startTime.getText().toString());
            presenter.getSearch().setEndTime(endTime.getText().toString());
            intent.putExtra(KeyResult, JSONObject.toJSONString(presenter.getSearch()));
            setFragmentResult(RESULT_OK, intent);
            popBackStack();
        });
    }

    /**
     * Joins the stores' department names with commas and trims the trailing one, so A,B, becomes
     * A,B. A null or empty store list leaves the label empty.
     */
    private void setStoreName() {
        StringBuilder name = new StringBuilder();
        if (presenter.getSearch().getSaleStoreids() != null) {
            for (Store store : presenter.getSearch().getSaleStoreids()) {
                name.append(store.getDepartment_name()).append(",");
            }
        }
        if (name.length() > 0) {
            name = new StringBuilder(name.substring(0, name.length() - 1));
        }
        saleStore.setText(name.toString());
    }
}
