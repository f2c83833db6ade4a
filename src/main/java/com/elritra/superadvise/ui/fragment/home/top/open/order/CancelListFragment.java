/*
 * Holds the list of products entered for cancellation. A barcode comes from the scanner result,
 * the keyboard action or the search button, and each is sent with type 4 to the presenter of the
 * parent OpenOrderFragment, which is reached through the callback. Nothing is sent until
 * setCallback has been called. updateData appends a ProductData unless its barcode is already
 * listed. Each row has editable price fields: xsjg for sales, zjjg for the depreciated price, and
 * gf for the material fee, which appears only on isSj rows. Their values pass through
 * DateUtil.round2 and are written into the row's Product when a row is bound, when a field loses
 * focus, and again when getData collects the data.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ListPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IListView;

import java.util.ArrayList;
import java.util.List;

public class CancelListFragment extends BaseFragment<IListView, ListPresenter> implements IListView {

    private TextView scan;

    private Button search;

    private EditText input;

    private RecyclerView recycler;

    private BaseQuickAdapter<ProductData, BaseViewHolder> adapter;

    private OpenOrderFragment.CallBack callBack;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10003: scan request, 20000: scan succeeded
        if (null != data && requestCode == 10003 && resultCode == 20000) {
            // The scanned text is both shown in the input and sent straight on, so the user does
            // not have to press search.
            final String scanResult = data.getStringExtra("scan_result");
            input.setText(scanResult);
            if (null != callBack) {
                callBack.getOpenOrderFragment().presenter.scanData(4, scanResult);
            }
        }
    }

    @Override
    public ListPresenter initPresenter() {
        return new ListPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_list_fragment;
    }

    @Override
    protected void init(View parent) {
        super.init(parent);
        findViewById(parent);
        initData();
    }

    private void findViewById(View parent) {
        scan = parent.findViewById(R.id.scan);
        search = parent.findViewById(R.id.search);
        input = parent.findViewById(R.id.input);
        recycler = parent.findViewById(R.id.recycler);
    }

    private void initData() {
        // The request code 10003 matches the one that onFragmentResult accepts.
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        // This returns true for every editor action, so the action is always consumed. The
        // presenter gets the text as typed, because the transformation method changes only how the
        // text is displayed.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (null != CancelListFragment.this.callBack) {
                CancelListFragment.this.callBack.getOpenOrderFragment().presenter.scanData(4, input.getText().toString());
            }
            return true;
        });
        input.setTransformationMethod(new AutoCaseTransformationMethod());
        search.setOnClickListener(v -> {
            if (null != callBack) {
                callBack.getOpenOrderFragment().presenter.scanData(4, input.getText().toString());
            }
        });
        (adapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_list_item) {

            @Override
            protected void convert(BaseViewHolder helper, ProductData item) {
                final Product product = item.getProduct();
                // The index shown is the 1-based binding position.
                helper.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.plmc, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjg, product.getLabelPrice())
                        .addOnClickListener(R.id.delete);

                // On bind, each field's stored value is rounded, written back into the model at
                // the binding position and then shown, so the model holds the rounded value even
                // when nothing is edited.
                bindListener((EditText) helper.getView(R.id.xsjg), product.getSales(), helper.getBindingAdapterPosition());
                bindListener((EditText) helper.getView(R.id.zjjg), product.getDepreciated_price(), helper.getBindingAdapterPosition());
                // The material fee layout is shown and bound only for isSj rows. The metal weight
                // and unit price layouts are hidden on every row.
                if (product.isSj()) {
                    helper.setGone(R.id.gfLayout, true);
                    bindListener((EditText) helper.getView(R.id.gf), product.getMaterial_fee(), helper.getBindingAdapterPosition());
                } else {
                    helper.setGone(R.id.gfLayout, false);
                }
                helper.setGone(R.id.metalWeightLayout, false)
                        .setGone(R.id.unitPriceLayout, false);
            }
        }).setOnItemChildClickListener((adapter, view, position) -> {
                    final ProductData item = (ProductData) adapter.getItem(position);
                    if (null != item && view.getId() == R.id.delete) {
                        // Deleting removes the row from the adapter data, and that list is what
                        // getData later returns.
                        this.adapter.remove(position);
                    }
                }
        );
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        final int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(0, dp10, dp10));
        recycler.setAdapter(adapter);
    }

    /**
     * The index is the binding position captured when the row was bound. The focus listener writes
     * into the item at the row's current position in the adapter data.
     */
    private void bindListener(EditText editText, String value, int index) {
        // When the field loses focus, the rounded text goes to the item at the holder's current
        // position rather than the captured index, so a row deleted above it cannot shift the
        // write onto the wrong item. If no position is found, the model is left as it is, but the
        // field still shows the rounded text.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                final String text = DateUtil.round2(editText.getText().toString());
                final RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(editText);
                final ProductData item = adapter.getItem(null != holder ? holder.getBindingAdapterPosition() : RecyclerView.NO_POSITION);
                if (null != item) {
                    if (editText.getId() == R.id.xsjg)
                        item.getProduct().setSales(text);
                    else if (editText.getId() == R.id.gf)
                        item.getProduct().setMaterial_fee(text);
                    else if (editText.getId() == R.id.zjjg) {
                        item.getProduct().setDepreciated_price(text);
                    }
                }
                editText.setText(text);
            }
        });
        value = DateUtil.round2(value);
        // This write uses the index captured at bind time.
        setTextToData(editText.getId(), value, index);
        editText.setText(value);
    }

    private void setTextToData(int id, String value, int position) {
        final ProductData item = adapter.getItem(position);
        // A position with no item leaves the model unchanged. The ids metalWeight and unitPrice
        // reach this method only through getData.
        if (null != item) {
            if (id == R.id.xsjg)
                item.getProduct().setSales(value);
            else if (id == R.id.gf)
                item.getProduct().setMaterial_fee(value);
            else if (id == R.id.zjjg)
                item.getProduct().setDepreciated_price(value);
            else if (id == R.id.metalWeight)
                item.getProduct().setMetal_weight(value);
            else if (id == R.id.unitPrice) {
                item.getProduct().setUnit_price(value);
            }
        }
    }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void clearData() {
        // Clearing empties both the input and the product list.
        input.setText(null);
        if (null != adapter) {
            adapter.setNewData(null);
        }
    }

    @Override
    public void updateData(ProductData productData) {
        // Before init the adapter does not exist, and the update is dropped.
        if (adapter == null) return;
        for (ProductData data : adapter.getData()) {
            // Rows are matched by barcode only. A duplicate is not added, and the toast shows its
            // barcode in place of "xx".
            if (data.getProduct().getGoodsBarcode().equals(productData.getProduct().getGoodsBarcode())) {
                toast(getString(R.string.open_order_16).replace("xx", data.getProduct().getGoodsBarcode()));
                return;
            }
        }
        adapter.addData(productData);

    }

    @Override
    public List<ProductData> getData() {
        // With no adapter or no rows, a fresh empty list comes back. Otherwise the adapter's own
        // data list is returned, not a copy.
        if (null == adapter) return new ArrayList<>();
        if (adapter.getData().isEmpty()) return new ArrayList<>();
        // Before returning, the current text is read from every visible row, so an edit still in a
        // focused field reaches the model. A row with no view found keeps its stored values, and
        // the hidden gf field of a non-isSj row is not read.
        for (int position = 0; position < adapter.getData().size(); position++) {
            final int[] ids = {R.id.xsjg, R.id.zjjg, R.id.gf, R.id.metalWeight, R.id.unitPrice};
            for (int id : ids) {
                final EditText editText = (EditText) adapter.getViewByPosition(recycler, position, id);
                if (null != editText && (id != R.id.gf || adapter.getData().get(position).getProduct().isSj())) {
                    final String text = editText.getText().toString();
                    setTextToData(id, DateUtil.round2(text), position);
                }
            }
        }
        return adapter.getData();
    }

    @Override
    public String getTitle() {
        // A null title leaves this page without a title of its own.
        return null;
    }
}
