/*
 * Builds a form for adding gold prices. The form is a list whose first three rows are a start
 * date, an end date and a store, followed by the price rows the presenter delivers through
 * setNewData. The date rows open one shared CustomDatePicker, and the store row opens
 * SelectStoreFragment, whose result goes both to the presenter and into row 2. Every other row is
 * an editable field whose text is copied into its GoldMaterial when it loses focus. The save
 * button reads only the GoldMaterial rows, builds a JSON request and hands it to presenter.add; on
 * success the fragment returns codeAdd to its caller and closes.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldMaterial;
import com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage.AddPresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IAddView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFragment extends BaseFragment<IAddView, AddPresenter> implements IAddView {

    /**
     * Request code used when opening the store picker; onFragmentResult matches on it.
     */
    private static final int codeStore = 10001;

    /**
     * Result code this fragment sends back from success(), public so the caller can compare
     * against it; onFragmentResult also expects it as the result code from the store picker.
     */
    public static final int codeAdd = 20001;

    // region 组件

    private SwipeRefreshLayout refresh;

    private RecyclerView recycler;

    private QMUIRoundButton save;

    /**
     * Holds every form row in order: index 0 is the start date, 1 the end date, 2 the store, and 3
     * onward the price rows. The save handler and onFragmentResult depend on these fixed
     * positions.
     */
    private BaseQuickAdapter<GoldMaterial, BaseViewHolder> adapter;

    /**
     * One picker is shared by both date rows; its callback is replaced on each click so it writes
     * to whichever row opened it.
     */
    private CustomDatePicker datePicker;

    // endregion

    // region 代码

    // region 生命周期

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is only created in initData, so it is still null if the fragment is destroyed
        // before init ran.
        if (datePicker != null)
            datePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Accepts only a store-picker result that carries data and result code codeAdd; the store
        // arrives as JSON text under "result_store" and is parsed into a Store.
        if (data != null && requestCode == codeStore && resultCode == AddFragment.codeAdd) {
            Store store = JSONObject.parseObject(data.getStringExtra("result_store")).toJavaObject(Store.class);
            // The presenter keeps the full Store, whose id and code the save handler sends; the
            // row itself only keeps the department name as its text.
            presenter.setStore(store);
            EditText value = (EditText) adapter.getViewByPosition(recycler, 2, R.id.value);
            GoldMaterial material = adapter.getItem(2);
            // getViewByPosition returns null when row 2 has no bound view; then neither the field
            // nor the row text changes, although the presenter already holds the new store.
            if (value != null && material != null) {
                value.setText(store.getDepartment_name());
                material.setStr(store.getDepartment_name());
            }
        }
    }

    // endregion

    // region 前置加载

    @Override
    public AddPresenter initPresenter() {
        return new AddPresenter();
    }

    // endregion

    // region 组件加载

    @Override
    public int getLayoutResID() {
        return R.layout.gold_manage_add_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.add);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // Shows the spinner before the first request; refreshComplete stops it.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        save = view.findViewById(R.id.save);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh only works until the first rows arrive, since setNewData disables it.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Limits the selectable range to 1900 through 2099; with precise time off, only a day is
        // picked.
        datePicker = new CustomDatePicker(getContext(), null, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        adapter = new BaseQuickAdapter<GoldMaterial, BaseViewHolder>(R.layout.gold_manage_add_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoldMaterial item) {
                EditText value = helper.getView(R.id.value);
                // Rows whose name matches the start date, end date or store label are picker rows.
                // Their field cannot be focused or typed in, shows the select hint and the row's
                // icon on the right, and forwards its click to the item child click listener.
                if (getString(R.string.gold_manage_20).equals(item.getName())
                        || getString(R.string.gold_manage_21).equals(item.getName())
                        || getString(R.string.gold_manage_4).equals(item.getName())) {
                    value.setFocusableInTouchMode(false);
                    value.setFocusable(false);
                    value.setLongClickable(false);
                    value.setTextIsSelectable(false);
                    value.setHint(R.string.place_select);
                    value.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(item.getResId()), null);
                    helper.addOnClickListener(R.id.value)
                            .setText(R.id.value, item.getStr())
                            .setText(R.id.label, TextStyleUtil.style(new String[]{item.getName()}, new int[]{0}, new int[]{0}, getContext()));
                } else {
                    // Any other row is a price input. The focus flags are set back explicitly
                    // because a recycled view may have been turned into a picker row earlier.
                    value.setFocusableInTouchMode(true);
                    value.setFocusable(true);
                    value.setLongClickable(true);
                    value.setTextIsSelectable(true);
                    value.setHint(R.string.place_input);
                    value.setCompoundDrawables(null, null, null, null);
                    // Passes the adapter position so the focus listener writes back into the row
                    // this view was bound for.
                    bindListener(value, item.getStr(), helper.getAdapterPosition());
                    // The label is the row name with the gold_manage_22 text appended; that
                    // appended text and R.dimen.sp_12 are passed to TextStyleUtil.setTextSize.
                    helper.setText(R.id.label, TextStyleUtil.setTextSize(
                            item.getName() + getString(R.string.gold_manage_22), getString(R.string.gold_manage_22),
                            R.dimen.sp_12, getContext()));
                }
                // Hides the divider on the first row and shows it on every later one.
                helper.setGone(R.id.line, helper.getAdapterPosition() != 0);
            }
        };
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoldMaterial material = (GoldMaterial) adapter.getItem(position);
            // Both date fields are looked up first because each date callback checks the new date
            // against the other one.
            EditText start = (EditText) this.adapter.getViewByPosition(recycler, 0, R.id.value);
            EditText end = (EditText) this.adapter.getViewByPosition(recycler, 1, R.id.value);
            // If row 0 or row 1 has no bound view, the click is ignored, and this applies to
            // clicks on the store row as well.
            if (material == null || start == null || end == null)
                return;
            if (getString(R.string.gold_manage_20).equals(material.getName())) {
                datePicker.setCallback(new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                        // DateUtil.reject gets the new start date and the current end text; when
                        // it returns true, the toast shows and both the field and the row stay
                        // unchanged.
                        if (DateUtil.reject(date, end.getText().toString())) {
                            toast(R.string.toast_8);
                        } else {
                            start.setText(date);
                            material.setStr(date);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                // Opens the picker at today's date when the field is empty, otherwise at the date
                // already chosen.
                if (TextUtils.isEmpty(start.getText().toString()))
                    datePicker.show(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
                else
                    datePicker.show(start.getText().toString());
            } else if (getString(R.string.gold_manage_21).equals(material.getName())) {
                datePicker.setCallback(new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                        // Same check as for the start date, with the current start text first and
                        // the new end date second.
                        if (DateUtil.reject(start.getText().toString(), date)) {
                            toast(R.string.toast_9);
                        } else {
                            end.setText(date);
                            material.setStr(date);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                if (TextUtils.isEmpty(end.getText().toString()))
                    datePicker.show(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));
                else
                    datePicker.show(end.getText().toString());
            } else if (getString(R.string.gold_manage_4).equals(material.getName())) {
                jumpStore();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        save.setOnClickListener(v -> {
            // Clearing focus runs the focus listener, so text still being typed reaches its row.
            View focused = recycler.findFocus();
            if (focused != null)
                focused.clearFocus();
            JSONObject requestObj = new JSONObject();
            List<Map<String, Object>> priceList = new ArrayList<>();
            // Rows are checked in order, so the first missing field decides which toast appears,
            // and the request is not sent.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                GoldMaterial material = adapter.getItem(i);
                if (material != null) {
                    switch (i) {
                        case 0:
                            // Row 0 must hold a start date; its text is sent unchanged under
                            // startDate.
                            if (TextUtils.isEmpty(material.getStr())) {
                                toast(R.string.gold_manage_23);
                                return;
                            } else {
                                requestObj.put("startDate", material.getStr());
                            }
                            break;
                        case 1:
                            if (TextUtils.isEmpty(material.getStr())) {
                                toast(R.string.gold_manage_24);
                                return;
                            } else {
                                requestObj.put("endDate", material.getStr());
                            }
                            break;
                        case 2:
                            // Row 2's text only shows that a store was chosen; the values sent
                            // come from the Store the presenter received in onFragmentResult.
                            if (TextUtils.isEmpty(material.getStr())) {
                                toast(R.string.gold_manage_25);
                                return;
                            } else {
                                requestObj.put("storeid", presenter.getStore().getDepartment_id());
                                requestObj.put("departmentCode", presenter.getStore().getDepartment_code());
                            }
                            break;
                        // Every row from index 3 on is a price row. For example, a row holding
                        // "12.50" adds a map with its name, its code and price 12.50.
                        default:
                            if (!TextUtils.isEmpty(material.getStr())) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("name", material.getName());
                                map.put("code", material.getValue());
                                // Empty price rows are skipped. Any other text that is not a plain
                                // decimal toasts and aborts the save.
                                try {
                                    map.put("price", new BigDecimal(material.getStr()));
                                } catch (NumberFormatException e) {
                                    toast(R.string.place_input);
                                    return;
                                }
                                priceList.add(map);
                            }
                            break;
                    }
                }
            }
            // At least one price must be filled in; if all price rows are empty, the save stops
            // with gold_manage_26.
            if (priceList.isEmpty()) {
                toast(R.string.gold_manage_26);
                return;
            } else {
                requestObj.put("priceList", priceList);
            }
            presenter.add(requestObj);
        });
    }

    // endregion

    // region 自定方法

    private void bindListener(EditText editText, String text, int position) {
        // Losing focus copies the typed text into the row at the bound position, which is how the
        // save handler sees it; gaining focus toggles the soft keyboard.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String editStr = editText.getText().toString();
                adapter.getData().get(position).setStr(editStr);
                editText.setText(editStr);
            } else {
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Seeds the field with the row's stored text on every bind, so a recycled view shows this
        // row's value and not the previous row's.
        adapter.getData().get(position).setStr(text);
        editText.setText(text);
    }

    /**
     * 跳转选择店铺
     */
    private void jumpStore() {
        // The chosen store comes back through onFragmentResult with request code codeStore.
        startFragmentForResult(new SelectStoreFragment(), codeStore);
    }

    // endregion

    // region 接口方法

    // region 接收

    @Override
    public void setNewData(List<GoldMaterial> goldMaterialList) {
        // The three fixed rows are placed ahead of the presenter's price rows, which keeps the
        // positions the save handler and onFragmentResult rely on.
        List<GoldMaterial> materialList = new ArrayList<>();
        materialList.add(new GoldMaterial(getString(R.string.gold_manage_20), R.mipmap.arrow_gray_bottom));
        materialList.add(new GoldMaterial(getString(R.string.gold_manage_21), R.mipmap.arrow_gray_bottom));
        materialList.add(new GoldMaterial(getString(R.string.gold_manage_4), R.mipmap.arrow_gray_right));
        materialList.addAll(goldMaterialList);
        adapter.setNewData(materialList);
        // Once the form is filled, pull-to-refresh is off; after that, only the retry buttons of
        // the empty views call refresh again.
        refresh.setEnabled(false);
    }

    @Override
    public void setEmptyDataView() {
        // Clears the rows and shows a retry view; retry shows the spinner and asks the presenter
        // to reload.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void success() {
        // Reports codeAdd with an empty Intent rather than null, because the list screen ignores
        // results without data.
        setFragmentResult(AddFragment.codeAdd, new Intent());
        popBackStack();
    }

    // endregion

    // endregion

    // endregion

}
