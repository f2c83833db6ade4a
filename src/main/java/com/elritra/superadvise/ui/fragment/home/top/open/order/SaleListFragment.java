/*
 * Shows the products picked for a sale. A scan result, the keyboard action and the search button
 * all pass the input text to the parent OpenOrderFragment's presenter through callBack. Results
 * return through updateData, which rejects a barcode already listed. Each row has a sale-price
 * field, and isSj products also get material fee, metal weight and unit price fields. Losing focus
 * rounds the text and writes it into the product; for isSj rows it also recomputes the sale price
 * with product.count(). enteredSales keeps each row's sale price across rebinds, and getData pulls
 * visible field values into the products before returning the list.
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ListPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IListView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class SaleListFragment extends BaseFragment<IListView, ListPresenter> implements IListView {

    private TextView scan;
    private EditText input;
    private Button search;
    private RecyclerView recycler;

    private OpenOrderFragment.CallBack callBack;

    private BaseQuickAdapter<ProductData, BaseViewHolder> adapter;

    /**
     * Keyed by object identity, so two ProductData objects that compare equal still keep separate
     * prices; convert reads it so a rebound row shows its last entered or computed price.
     */
    private final Map<ProductData, String> enteredSales = new IdentityHashMap<>();

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only a result for the scan request started with 10003, carrying result 20000 and
        // non-null data, fills the input and starts a lookup.
        if (data != null) {
            if (requestCode == 10003) {
                if (resultCode == 20000) {
                    String result = data.getStringExtra("scan_result");
                    input.setText(result);
                    if (callBack != null) {
                        callBack.getOpenOrderFragment().presenter.scanData(3, result);
                    }
                }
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
    protected void init(View rootView) {
        super.init(rootView);

        findViewById(rootView);
        initData();
    }

    /**
     * 获取页面上所有Id
     *
     * @param v 父控件
     */
    private void findViewById(View v) {

        scan = v.findViewById(R.id.scan);
        search = v.findViewById(R.id.search);
        input = v.findViewById(R.id.input);
        recycler = v.findViewById(R.id.recycler);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        scan.setOnClickListener(v -> {
            jumpScanFragment(10003);
        });

        // Returning true consumes every editor action, whether or not callBack is set.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (callBack != null) {
                callBack.getOpenOrderFragment().presenter.scanData(3, input.getText().toString());
            }
            return true;
        });

        input.setTransformationMethod(new AutoCaseTransformationMethod());

        search.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.getOpenOrderFragment().presenter.scanData(3, input.getText().toString());
            }
        });

        // A single layout serves all rows; fields for isSj products are switched per row in
        // convert.
        adapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, ProductData item) {

                Product product = item.getProduct();

                holder.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.plmc, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjg, product.getLabelPrice())
                        .setGone(R.id.zjjgLayout, false)

                        .addOnClickListener(R.id.delete);// 删除

                EditText xsjg = holder.getView(R.id.xsjg);
                // Each bind writes the rounded price (the last one entered or computed, else the label
                // price) into the product, so the data matches what the field shows.
                String price = enteredSales.get(item);
                bindListener(xsjg, price != null ? price : product.getLabelPrice(), holder.getBindingAdapterPosition());

                // isSj rows bind three extra inputs to the product's material fee, metal weight
                // and unit price.
                if (product.isSj()) {
                    holder.setGone(R.id.gfLayout, true)
                            .setGone(R.id.metalWeightLayout, true)
                            .setGone(R.id.unitPriceLayout, true)
                    ;

                    EditText gf = holder.getView(R.id.gf);
                    bindListener(gf, product.getMaterial_fee(), holder.getBindingAdapterPosition());

                    EditText metalWeight = holder.getView(R.id.metalWeight);
                    bindListener(metalWeight, product.getMetal_weight(), holder.getBindingAdapterPosition());

                    EditText unitPrice = holder.getView(R.id.unitPrice);
                    bindListener(unitPrice, product.getUnit_price(), holder.getBindingAdapterPosition());

                } else {
                    holder.setGone(R.id.gfLayout, false)
                            .setGone(R.id.metalWeightLayout, false)
                            .setGone(R.id.unitPriceLayout, false)
                    ;
                }
            }
        };

        // The row is removed from the adapter only; its enteredSales entry is not touched.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            ProductData item = (ProductData) adapter.getItem(position);
            if (item != null) {
                switch (view.getId()) {
                    case R.id.delete:// 删除
                        this.adapter.remove(position);
                        break;
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(0, space, space));
        recycler.setAdapter(adapter);
    }

    /**
     * 绑定监听事件
     *
     * @param v       输入框
     * @param oldText 默认显示值
     */
    private void bindListener(EditText v, String oldText, int position) {
        // The position is captured at bind time. Rows can be deleted afterwards, so the focus
        // listener looks up the row's current position instead.
        v.setOnFocusChangeListener((view, hasFocus) -> {
            // On focus loss, the rounded text is written into the row's product and shown in the
            // field.
            if (!hasFocus) {
                String s = v.getText().toString();

                String round2 = DateUtil.round2(s);

                RecyclerView.ViewHolder holder = recycler.findContainingViewHolder(v);
                int current = holder != null ? holder.getBindingAdapterPosition() : RecyclerView.NO_POSITION;
                if (current >= 0 && current < adapter.getData().size()) {

                    ProductData productData = adapter.getData().get(current);

                    if (v.getId() == R.id.xsjg) {
                        productData.getProduct().setSales(round2);
                        enteredSales.put(productData, round2);

                    } else if (v.getId() == R.id.gf) {
                        productData.getProduct().setMaterial_fee(round2);

                    } else if (v.getId() == R.id.metalWeight) {
                        productData.getProduct().setMetal_weight(round2);

                    } else if (v.getId() == R.id.unitPrice) {
                        productData.getProduct().setUnit_price(round2);
                    }

                    v.setText(round2);

                    // For isSj rows, a change to fee, weight or unit price refreshes the sale
                    // price from product.count(). It writes the visible sale field and
                    // enteredSales, and the product's sales value takes it up on the next rebind
                    // or getData.
                    if (v.getId() != R.id.xsjg) {
                        if (productData.getProduct().isSj()) {
                            // getViewByPosition returns null when that row's view is not currently
                            // bound, so no refresh happens then.
                            EditText xsjg = (EditText) adapter.getViewByPosition(recycler, current, R.id.xsjg);
                            if (xsjg != null) {
                                String count = productData.getProduct().count();
                                xsjg.setText(count);
                                enteredSales.put(productData, count);
                            }
                        }
                    }
                }
            }
        });

        // At bind time the captured position is still current, so the rounded default can be
        // written into the data before it is shown.
        String round2 = DateUtil.round2(oldText);// 处理默认值
        setTextToData(v.getId(), round2, position);
        v.setText(round2);
    }

    /**
     * 设置值到数据
     *
     * @param id   输入框ID，用以区分不同类型
     * @param s    输入框显示值
     * @param i    下标
     */
    private void setTextToData(int id, String s, int i) {
        // getItem returns null for an out-of-range index, so a stale position writes nothing.
        ProductData productData = adapter.getItem(i);
        if (productData != null) {
            if (id == R.id.xsjg) {
                productData.getProduct().setSales(s);
                enteredSales.put(productData, s);

            } else if (id == R.id.gf) {
                productData.getProduct().setMaterial_fee(s);

            } else if (id == R.id.metalWeight) {
                productData.getProduct().setMetal_weight(s);

            } else if (id == R.id.unitPrice) {
                productData.getProduct().setUnit_price(s);
            }
        }
    }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void clearData() {
        input.setText(null);

        // The input is cleared unconditionally; the list only when initData has created the
        // adapter.
        if (adapter != null) {
            adapter.setNewData(null);
        }
    }

    @Override
    public void updateData(ProductData productData) {

        if (adapter == null) {
            return;
        }

        // Duplicates are detected by exact barcode string match against every listed product.
        boolean flag = false;
        for (ProductData data : adapter.getData()) {
            if (data.getProduct().getGoodsBarcode().equals(productData.getProduct().getGoodsBarcode())) {
                flag = true;
                break;
            }
        }

        if (flag) {// 相同则提示并返回
            // The toast text is the resource string with its "xx" placeholder replaced by the
            // barcode.
            toast(getString(R.string.open_order_16).replace("xx", productData.getProduct().getGoodsBarcode()));

        } else {

            // A product without stock only triggers a warning dialog; it is still added below.
            if (!productData.getProduct().hasStock()) {

                new DialogUtil(getContext())
                        .one("该货品POS系统不在库，本次开单将无法同步至POS系统", null)
                        .show();
            }

            adapter.addData(productData);
        }
    }

    @Override
    public List<ProductData> getData() {

        if (adapter == null) {
            return new ArrayList<>();
        }
        List<ProductData> data = adapter.getData();
        if (data.isEmpty()) {
            return new ArrayList<>();
        }

        // Only rows with a bound view yield a field, so off-screen rows keep the values already in
        // their products. The sale price is always read back, and the other three only for isSj
        // products.
        for (int i = 0; i < adapter.getData().size(); i++) {

            int[] ids = {R.id.xsjg, R.id.gf, R.id.metalWeight, R.id.unitPrice};
            for (int j : ids) {
                EditText viewByPosition = (EditText) adapter.getViewByPosition(recycler, i, j);
                if (viewByPosition != null && (j == R.id.xsjg || data.get(i).getProduct().isSj())) {
                    String round2 = DateUtil.round2(viewByPosition.getText().toString());
                    setTextToData(j, round2, i);
                }
            }
        }

        // Returns the adapter's own list, not a copy, so callers share it with the list on screen.
        return adapter.getData();
    }

    @Override
    public String getTitle() {
        return null;
    }
}
