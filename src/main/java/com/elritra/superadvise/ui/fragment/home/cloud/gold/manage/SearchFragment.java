/*
 * Lets the user build gold-price search criteria and returns them to the calling fragment as JSON.
 * The presenter is created from the fragment arguments and holds the current criteria. initData
 * fills the views from those criteria. The two picker screens write their selections back into the
 * presenter through onFragmentResult. The confirm button builds a fresh GoldPriceSearch from the
 * visible fields plus the presenter's lists. One CustomDatePicker serves all four date fields, so
 * each click installs a new callback bound to the clicked field before showing the picker.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.manage;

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
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPriceSearch;
import com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage.SearchPresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SearchFragment extends BaseFragment<IEmptyView, SearchPresenter> implements IEmptyView {
    /**
     * Extra key under which the confirmed criteria are returned, as a JSON string of a
     * GoldPriceSearch.
     */
    public static final String keySearch = "search";
    /**
     * Result code passed to setFragmentResult on confirm, so the caller can tell a confirmed
     * search from other results.
     */
    public static final int codeSearch = 20001;
    /**
     * Request codes that let onFragmentResult tell the store picker's result from the
     * gold-material picker's.
     */
    private final int codeStore = 10001;
    private final int codeGoldMaterial = 10002;

    private TextView goldMaterial, executeStart, executeEnd, executeStore;
    private EditText maintainer;
    private TextView maintainStart, maintainEnd;
    private QMUIRoundButton reset, confirm;
    private CustomDatePicker datePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // datePicker is only created in initData, so it is still null if the view was never
        // initialised.
        if (datePicker != null)
            datePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A return with no Intent leaves the criteria and labels unchanged.
        if (data == null)
            return;
        // The result is accepted only when both the request code and the picker's own result code
        // match. The returned list then replaces the presenter's list, and the label is rebuilt
        // from it.
        if (requestCode == codeGoldMaterial && resultCode == SelectGoldMaterialFragment.codeGoldMaterial) {
            List<GoldMaterial> goldMaterials = JSONArray.parseArray(data.getStringExtra(SelectGoldMaterialFragment.keyGoldMaterial), GoldMaterial.class);
            presenter.getSearch().setGoldMaterials(goldMaterials);
            goldMaterial.setText(presenter.getSearch().goldMaterialText());
        } else if (requestCode == codeStore && resultCode == 20002) {
            List<Store> stores = JSONArray.parseArray(data.getStringExtra("result_store"), Store.class);
            presenter.getSearch().setExecuteStore(stores);
            executeStore.setText(presenter.getSearch().storeText());
        }
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.gold_manage_search_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.search);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    public void findViewById(View view) {
        goldMaterial = view.findViewById(R.id.goldMaterial);
        executeStart = view.findViewById(R.id.executeStart);
        executeEnd = view.findViewById(R.id.executeEnd);
        executeStore = view.findViewById(R.id.executeStore);
        maintainer = view.findViewById(R.id.maintainer);
        maintainStart = view.findViewById(R.id.maintainStart);
        maintainEnd = view.findViewById(R.id.maintainEnd);
        reset = view.findViewById(R.id.reset);
        confirm = view.findViewById(R.id.confirm);
    }

    public void initData() {
        // The picker allows any moment in the fixed range it is given. Scroll looping is turned
        // off so the wheels stop at their ends.
        datePicker = new CustomDatePicker(getContext(), null, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        datePicker.setScrollLoop(false);

        goldMaterial.setText(presenter.getSearch().goldMaterialText());
        goldMaterial.setOnClickListener(v -> jumpGoldMaterial());
        executeStart.setText(presenter.getSearch().getExecuteStartDate());
        setDateEvent(executeStart);
        executeEnd.setText(presenter.getSearch().getExecuteEndDate());
        setDateEvent(executeEnd);
        executeStore.setText(presenter.getSearch().storeText());
        executeStore.setOnClickListener(v -> jumpStore());
        maintainer.setText(presenter.getSearch().getMaintainer());
        maintainStart.setText(presenter.getSearch().getMaintainStartDate());
        setDateEvent(maintainStart);
        maintainEnd.setText(presenter.getSearch().getMaintainEndDate());
        setDateEvent(maintainEnd);
        // Reset only clears the shown text. The presenter's material and store lists keep their
        // values, but confirm skips them while their labels are empty.
        reset.setOnClickListener(v -> {
            goldMaterial.setText(null);
            executeStart.setText(null);
            executeEnd.setText(null);
            executeStore.setText(null);
            maintainer.setText(null);
            maintainStart.setText(null);
            maintainEnd.setText(null);
        });
        // Date and maintainer values are taken from the visible text, so a cleared field is sent
        // as an empty string. The two lists are copied from the presenter only when their label is
        // non-empty.
        confirm.setOnClickListener(v -> {
            GoldPriceSearch search = new GoldPriceSearch();
            if (!TextUtils.isEmpty(goldMaterial.getText().toString()))
                search.setGoldMaterials(presenter.getSearch().getGoldMaterials());
            search.setExecuteStartDate(executeStart.getText().toString());
            search.setExecuteEndDate(executeEnd.getText().toString());
            if (!TextUtils.isEmpty(executeStore.getText().toString()))
                search.setExecuteStore(presenter.getSearch().getExecuteStore());
            search.setMaintainer(maintainer.getText().toString());
            search.setMaintainStartDate(maintainStart.getText().toString());
            search.setMaintainEndDate(maintainEnd.getText().toString());
            Intent intent = new Intent();
            intent.putExtra(keySearch, JSONObject.toJSONString(search));
            setFragmentResult(codeSearch, intent);
            popBackStack();
        });
    }

    private void jumpGoldMaterial() {
        SelectGoldMaterialFragment fragment = new SelectGoldMaterialFragment();
        Bundle bundle = new Bundle();
        // The current material selection is passed as JSON so the picker can start from it.
        bundle.putString(SelectGoldMaterialFragment.keyDefault, JSONArray.toJSONString(presenter.getSearch().getGoldMaterials()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeGoldMaterial);
    }

    private void jumpStore() {
        SelectStoreFragment fragment = new SelectStoreFragment();
        Bundle bundle = new Bundle();
        // The store picker is opened in multiple-choice mode and given the current stores as JSON.
        bundle.putBoolean("is_multiple", true);
        bundle.putString("select_store", JSONArray.toJSONString(presenter.getSearch().getExecuteStore()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeStore);
    }

    /**
     * Attaches date picking to one field. The click picks the pattern and the start value, and the
     * callback writes the result back to the same field.
     */
    private void setDateEvent(TextView view) {
        view.setOnClickListener(v -> {
            // The callback is replaced on every click because the picker is shared. This closure
            // captures the clicked view, so the selection lands in that field and not the one
            // opened last.
            datePicker.setCallback(new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    // The same timestamp gives two texts. Execute fields keep only the day.
                    // Maintain fields keep the day plus hours and minutes, for example a day
                    // string followed by " 14:05".
                    String dateFormat = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                    String timeFormat = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                    if (v.getId() == R.id.executeStart) {
                        // The start value is checked against the current end text. When
                        // DateUtil.reject returns true, a toast is shown and the field keeps its
                        // old value. The end branches pass the start text first, so the arguments
                        // are always in (start, end) order.
                        if (DateUtil.reject(dateFormat, executeEnd.getText().toString()))
                            toast(R.string.toast_8);
                        else
                            view.setText(dateFormat);
                    } else if (v.getId() == R.id.executeEnd) {
                        if (DateUtil.reject(executeStart.getText().toString(), dateFormat))
                            toast(R.string.toast_9);
                        else
                            view.setText(dateFormat);
                    } else if (v.getId() == R.id.maintainStart) {
                        if (DateUtil.reject(timeFormat, maintainEnd.getText().toString()))
                            toast(R.string.toast_8);
                        else
                            view.setText(timeFormat);
                    } else if (v.getId() == R.id.maintainEnd) {
                        if (DateUtil.reject(maintainStart.getText().toString(), timeFormat))
                            toast(R.string.toast_9);
                        else
                            view.setText(timeFormat);
                    }
                }

                @Override
                public void onDismiss() {
                }
            });
            // Maintain fields show the time wheels. The picker opens at the current moment when
            // the field is empty, otherwise at the field's text parsed back with the same pattern
            // it was written in.
            if (v.getId() == R.id.maintainStart || v.getId() == R.id.maintainEnd) {
                datePicker.setCanShowPreciseTime(true);
                if (TextUtils.isEmpty(view.getText().toString()))
                    datePicker.show(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
                else
                    datePicker.show(DateUtil.str2Long(view.getText().toString(), "yyyy-MM-dd HH:mm"));
            } else if (v.getId() == R.id.executeStart || v.getId() == R.id.executeEnd) {
                // Execute fields hide the time wheels and use the day-only pattern for both the
                // default start and the parsing.
                datePicker.setCanShowPreciseTime(false);
                if (TextUtils.isEmpty(view.getText().toString()))
                    datePicker.show(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
                else
                    datePicker.show(DateUtil.str2Long(view.getText().toString(), "yyyy-MM-dd"));
            }
        });
    }
}
