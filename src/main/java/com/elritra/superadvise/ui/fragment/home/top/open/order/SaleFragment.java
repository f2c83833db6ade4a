/*
 * Shows the products scanned for an order in a list and lets the user edit each row's prices. A
 * search term comes from the text box's editor action, the search button or a camera scan through
 * CaptureActivity, and is passed to the Callback; the OpenOrderFragment overload of setCallback
 * sends it to that fragment's presenter. Products come back through updateData and are turned into
 * ScanData, then added unless a row with the same charg is already listed. Edited fields are
 * rounded and stored on the row's ScanData, and getData turns every row back into ProductData.
 * Rows are only added after init has built the adapter; before that, updateData drops them.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.ScanData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ListPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IListView;
import com.elritra.superadvise.zxing.activity.CaptureActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class SaleFragment extends BaseFragment<IListView, ListPresenter> implements IListView {

    /**
     * Passed to startActivityForResult when opening the scanner; onActivityResult reads only
     * results that carry this request code.
     */
    private static final int RequestCode = 10001;

    private TextView scan;
    private Button search;
    private EditText input;
    private RecyclerView recycler;
    /**
     * Stays null until initRecycler runs, which is why updateData, clearData and getData check it
     * first.
     */
    private BaseQuickAdapter<ScanData, BaseViewHolder> adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan is used only when the intent is present, the request code matches and the result
        // code equals 20001; any other result is ignored.
        if (null != data && requestCode == RequestCode && resultCode == 20001) {
            String result = data.getStringExtra(CaptureActivity.RESULT_KEY);
            // The scanned text goes into the box and is searched at once, just as a search-button
            // press would do.
            input.setText(result);
            if (null != callBack) callBack.onSearch(input.getText().toString());
        }
    }

    @Override
    public ListPresenter initPresenter() { return new ListPresenter(); }

    @Override
    public int getLayoutResID() { return R.layout.fragment_home_top_open_order_product; }

    @Override
    public String getTitle() { return null; }

    @Override
    protected void init(View rootView) {
        // The order matters: the views must be found before initSearch and initRecycler attach
        // listeners and the adapter to them.
        super.init(rootView);
        findViewById(rootView);
        initSearch();
        initRecycler();
    }

    private void findViewById(View rootView) {
        scan = rootView.findViewById(R.id.scan);
        search = rootView.findViewById(R.id.search);
        input = rootView.findViewById(R.id.input);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initSearch() {
        // The scanner opens only after the camera permission check passes; if the permission is
        // refused, a toast is shown and nothing starts.
        scan.setOnClickListener(v -> PermissionUtil.getInstance().checkPermissions((QMUIFragmentActivity) getContext(), R.string.dialog_12, new String[]{ Manifest.permission.CAMERA }, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, RequestCode);
            }

            @Override
            public void refusePermissions() { toast("未授权，不可操作！"); }
        }));
        // Every editor action starts a search, whatever its action id, and returning true consumes
        // the event.
        input.setOnEditorActionListener((view1, i, keyEvent) -> {
            if (null != callBack) callBack.onSearch(input.getText().toString());
            return true;
        });
        input.setTransformationMethod(new AutoCaseTransformationMethod());
        search.setOnClickListener(v -> {
            if (null != callBack) callBack.onSearch(input.getText().toString());
        });
    }

    private void initRecycler() {
        adapter = new BaseQuickAdapter<ScanData, BaseViewHolder>(R.layout.item_home_top_open_order_product) {
            @Override
            protected void convert(BaseViewHolder helper, ScanData item) {
                // The index label is 1-based, so the first row shows 1. zjjgLayout gets false for
                // every row, and the three layouts below get true only for isSj rows.
                helper.loadCache(R.id.image, item.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.productName, item.getZjsmc())
                        .setText(R.id.plmc, item.productType())
                        .setText(R.id.charg, item.getCharg())
                        .setText(R.id.gskh, item.getZgskh())
                        .setText(R.id.bqjg, item.getZbqjg())
                        .setGone(R.id.zjjgLayout, false)
                        .addOnClickListener(R.id.delete);
                // Each bind seeds the sale price box from getZbqjg, and bindListener also writes
                // that rounded value into the item's sales.
                bindListener(helper.getView(R.id.xsjg), item.getZbqjg(), helper.getAdapterPosition());
                // Only isSj rows get listeners and starting values for the fee, metal weight and
                // unit price boxes.
                if (item.isSj()) {
                    helper.setGone(R.id.gfLayout, true)
                            .setGone(R.id.metalWeightLayout, true)
                            .setGone(R.id.unitPriceLayout, true);
                    bindListener(helper.getView(R.id.gf), item.getZbz2(), helper.getAdapterPosition());
                    bindListener(helper.getView(R.id.metalWeight), item.getZjz(), helper.getAdapterPosition());
                    bindListener(helper.getView(R.id.unitPrice), item.getZjdj(), helper.getAdapterPosition());
                } else {
                    helper.setGone(R.id.gfLayout, false)
                            .setGone(R.id.metalWeightLayout, false)
                            .setGone(R.id.unitPriceLayout, false);
                }
            }
        };
        // Only the delete button is handled, and a null item makes the click do nothing.
        // SaleFragment.this.adapter names the field because the lambda parameter called adapter
        // hides it.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ScanData item = (ScanData) adapter.getItem(position);
            if (null == item) return;
            switch (view.getId()) {
                case R.id.delete: SaleFragment.this.adapter.remove(position); break;
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    // Rounds the field to two decimals and stores it on the item; on focus loss a
    // non-sale field also refreshes the computed sale price.
    private void bindListener(EditText view, String value, int position) {
        // When focus is lost, the text is rounded with round2 and written to the item at the
        // row's current position; a row already removed writes nothing.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String res = DateUtil.round2(view.getText().toString());
                // The row is looked up when focus is lost, not taken from the bind-time position,
                // because deletes can shift rows after binding.
                RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(view);
                int current = null != holder ? holder.getBindingAdapterPosition() : RecyclerView.NO_POSITION;
                ScanData data = adapter.getItem(current);
                if (null == data) return;
                switch (view.getId()) {
                    case R.id.gf: data.setZbz2(res); break;
                    case R.id.metalWeight: data.setMetal_weight(res); break;
                    case R.id.unitPrice: data.setUnit_price(res); break;
                    case R.id.xsjg: data.setSales(res); break;
                }
                view.setText(res);
                // The recomputed price from count goes only into the xsjg box; the item's sales
                // changes when that box itself next loses focus.
                if (view.getId() != R.id.xsjg && data.isSj())
                    ((EditText) adapter.getViewByPosition(recycler, current, R.id.xsjg)).setText(data.count());
            }
        });
        // At bind time the rounded value is also stored on the item, so the model matches the
        // screen even if the user never touches the field.
        value = DateUtil.round2(value);
        ScanData item = adapter.getItem(position);
        if (null != item)  {
            switch (view.getId()) {
                case R.id.gf: item.setZbz2(value); break;
                case R.id.metalWeight: item.setMetal_weight(value); break;
                case R.id.unitPrice: item.setUnit_price(value); break;
                case R.id.xsjg: item.setSales(value); break;
            }
        }
        view.setText(value);
    }

    @Override
    public void updateData(ProductData data) {
        updateData(ScanData.parse(data));
    }

    public void updateData(ScanData data) {
        if (null == adapter) return;
        // Duplicates are found by comparing charg strings. For example, scanning the same product
        // twice leaves one row and shows a toast with its charg.
        for (ScanData d : adapter.getData())
            if (data.getCharg().equals(d.getCharg())) {
                toast(data.getCharg() + "已添加");
                return;
            }
        adapter.addData(data);
    }

    @Override
    public void clearData() {
        // Each part is checked for null, so this is harmless before init has run.
        if (null != input) input.setText(null);
        if (null != adapter) adapter.setNewData(null);
    }

    @Override
    public List<ProductData> getData() {
        List<ProductData> list = new ArrayList<>();
        // Returns an empty list, never null, when nothing is loaded.
        if (null == adapter || adapter.getData().size() <= 0) return list;
        for (ScanData d : adapter.getData()) list.add(d.toProductData());
        return list;
    }

    // ---------------------------------------------------------- search callback
    private Callback callBack;

    public void setCallback(Callback callBack) { this.callBack = callBack; }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callBack) {
        // Each search string is passed to the order fragment's presenter scanData together with
        // the fixed argument 3.
        setCallback(str -> callBack.getOpenOrderFragment().presenter.scanData(3, str));
    }

    public interface Callback {
        void onSearch(String str);
    }
}
