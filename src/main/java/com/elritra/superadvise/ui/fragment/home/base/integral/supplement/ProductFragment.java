/*
 * Shows the products picked for a points supplement as an editable list, with a barcode field, a
 * search button, a scan button and a confirm button. Scan, search and submit are handed to the
 * IIntegralSupplement callback; the fragment only checks that a barcode is not empty. setCallback
 * must be called before init, because initScan and initConfirm attach their listeners only if the
 * callback already exists. Search checks for the callback at event time instead. The presenter
 * answers through the two updateProduct methods. getData hands back the adapter's list, whose
 * items the row text watchers edit in place as the user types.
 */
package com.elritra.superadvise.ui.fragment.home.base.integral.supplement;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.NumberFormatUtil;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;
import com.elritra.superadvise.presenter.fragment.home.base.integral.supplement.ProductPresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IIntegralSupplement;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IProductView;

import java.util.List;

/**
 * 商品Fragment
 *
 * @see IIntegralSupplement
 * @see ProductPresenter
 * @see IProductView
 */
public class ProductFragment extends BaseFragment<IProductView, ProductPresenter> implements IProductView {

    /**
     * Receives scan, search and submit requests. It can be null, in which case those actions do
     * nothing.
     */
    private IIntegralSupplement mCallback;

    private TextView mScan;
    private EditText mProductCode;
    private Button mSearch;
    private RecyclerView mRecycler;
    private Button mConfirm;

    private BaseQuickAdapter<ProductInfo, BaseViewHolder> mAdapter;

    /**
     * Only affects initScan and initConfirm if it is called before init runs.
     */
    public void setCallback(IIntegralSupplement callback) {
        mCallback = callback;
    }

    @Override
    public ProductPresenter initPresenter() {
        // Builds the presenter from this fragment's arguments, so they must be set before the
        // presenter is created.
        return new ProductPresenter(getArguments());
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_integral_supplement_product;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // The views are looked up first because every following init step attaches listeners to
        // them.
        findViewById(view);
        initScan();
        initSearch();
        initRecycler();
        initConfirm();
    }

    @Override
    public void findViewById(View view) {
        mScan = view.findViewById(R.id.zds_scan);
        mProductCode = view.findViewById(R.id.zds_product_code);
        mSearch = view.findViewById(R.id.zds_search);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mConfirm = view.findViewById(R.id.zds_confirm);
    }

    @Override
    public void initScan() {
        // If the callback is still null here, the scan view never gets a click listener, even if
        // setCallback is called later.
        if (mCallback != null)
            mScan.setOnClickListener(v -> mCallback.scan());
    }

    @Override
    public void initSearch() {
        // Returning true consumes every editor action, so the keyboard's own action does nothing
        // further here. The entered text is not trimmed, so a code made only of spaces is still
        // searched.
        mProductCode.setOnEditorActionListener((v, actionId, event) -> {
            if (mCallback != null) {
                String productCode = mProductCode.getText().toString();
                if (productCode.isEmpty()) toast("商品条码不能为空");
                else mCallback.search(productCode);
            }
            return true;
        });
        // Uses the same empty check as the editor action, so the button and the keyboard behave
        // the same way.
        mSearch.setOnClickListener(v -> {
            if (mCallback != null) {
                String productCode = mProductCode.getText().toString();
                if (productCode.isEmpty()) toast("商品条码不能为空");
                else mCallback.search(productCode);
            }
        });
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row binds one ProductInfo and writes edits to its name and prices straight back
        // into that object.
        mAdapter = new BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.item_home_base_integral_supplement_product) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ProductInfo productInfo) {
                // Recycled rows still hold the watchers of the item they showed before. These must
                // be removed before setText, or the new text would be written into the previous
                // item's ProductInfo.
                removeWatcher(baseViewHolder.getView(R.id.zds_item_product_name));
                removeWatcher(baseViewHolder.getView(R.id.zds_item_sale_price));
                removeWatcher(baseViewHolder.getView(R.id.zds_item_pay_price));
                // The row number comes from the adapter position plus one, so the first row is
                // labelled with formatInteger(1). Both sale-price views take their visibility from
                // presenter.notSell().
                baseViewHolder
                        .setText(R.id.zds_item_number, "商品" + NumberFormatUtil.formatInteger(baseViewHolder.getAdapterPosition() + 1))
                        .setText(R.id.zds_item_product_code, productInfo.getProduct_code())
                        .setText(R.id.zds_item_product_name, productInfo.getProduct_name())
                        .setText(R.id.zds_item_sale_price, productInfo.getProduct_sell_price())
                        .setGone(R.id.zds_item_layout_sale, presenter.notSell())
                        .setGone(R.id.zds_item_line_sale, presenter.notSell())
                        .setText(R.id.zds_item_pay_price, productInfo.getProduct_pay_price())
                        .addOnClickListener(R.id.zds_item_delete);
                // The watchers are added only after all setText calls, so filling in the row does
                // not trigger a write back into the model.
                addWatcher(baseViewHolder.<EditText>getView(R.id.zds_item_product_name), new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        productInfo.setProduct_name(s.toString());
                    }
                });
                addWatcher(baseViewHolder.<EditText>getView(R.id.zds_item_sale_price), new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        productInfo.setProduct_sell_price(s.toString());
                    }
                });
                addWatcher(baseViewHolder.<EditText>getView(R.id.zds_item_pay_price), new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        productInfo.setProduct_pay_price(s.toString());
                    }
                });
            }
        };

        // getItem can return null for a stale position, so the row is removed only for a non-null
        // item and only when the delete view was the one clicked.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductInfo productInfo = (ProductInfo) adapter.getItem(position);
            if (productInfo != null && view.getId() == R.id.zds_item_delete) {
                Log.d("===", JSONObject.toJSONString(productInfo));
                adapter.remove(position);
            }
        });
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initConfirm() {
        // Like initScan, the listener is attached only if the callback is already set.
        if (mCallback != null) mConfirm.setOnClickListener(v -> mCallback.submit());
    }

    @Override
    public void updateProduct(List<ProductInfo> data) {
        // Appends the whole list without the duplicate check that the single-item overload
        // performs.
        mAdapter.addData(data);
    }

    @Override
    public void updateProduct(ProductInfo data) {
        // Linear scan by product code. For example, if code A is already listed, adding A again
        // shows a toast and the list stays unchanged.
        for (ProductInfo productInfo : mAdapter.getData())
            if (data.getProduct_code().equals(productInfo.getProduct_code())) {
                toast("已累计过或补录过该商品，请勿重复提交");
                return;
            }
        mAdapter.addData(data);
    }

    @Override
    public List<ProductInfo> getData() {
        return mAdapter.getData();
    }

    /**
     * The watcher is stored in a tag keyed by the view's own id. This lets the next bind find and
     * detach it without any extra field in the holder. The tag is cleared afterwards.
     */
    private static void removeWatcher(EditText editText) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) editText.removeTextChangedListener((TextWatcher) old);
        editText.setTag(editText.getId(), null);
    }

    /**
     * Stores the watcher before attaching it, so a later removeWatcher can always find the watcher
     * that is currently attached.
     */
    private static void addWatcher(EditText editText, TextWatcher watcher) {
        editText.setTag(editText.getId(), watcher);
        editText.addTextChangedListener(watcher);
    }
}
