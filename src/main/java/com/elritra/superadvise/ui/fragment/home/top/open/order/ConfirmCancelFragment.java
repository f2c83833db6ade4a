/*
 * Shows the items to be cancelled, read-only, together with their total as a negative amount, and
 * asks the presenter to cancel when confirm is tapped. The presenter is built from the fragment
 * arguments and supplies the one list used for the rows, the total and the success arguments. On
 * success the fragment replaces itself with SuccessFragment, passing the order number of the first
 * item and all items as JSON.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ConfirmCancelPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IConfirmCancelView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConfirmCancelFragment extends BaseFragment<IConfirmCancelView, ConfirmCancelPresenter> implements IConfirmCancelView {

    private RecyclerView cancelRecycler;

    private TextView cancelAmount;

    private View confirm;

    @Override
    public ConfirmCancelPresenter initPresenter() {
        // initData reads presenter.getCancelData(), so the presenter, built from the arguments,
        // has to exist before init runs.
        return new ConfirmCancelPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_confirm_cancel_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_60);
    }

    @Override
    protected void init(View parent) {
        super.init(parent);
        findViewById(parent);
        initData();
    }

    private void findViewById(View parent) {
        cancelRecycler = parent.findViewById(R.id.cancelRecycler);
        cancelAmount = parent.findViewById(R.id.cancelAmount);
        confirm = parent.findViewById(R.id.confirm);
    }

    private void initData() {
        // The adapter is given the presenter's list directly, so the rows and the total come from
        // the same data.
        final BaseQuickAdapter<ProductData, BaseViewHolder> adapter = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_confirm_item, presenter.getCancelData()) {
            @Override
            protected void convert(BaseViewHolder helper, ProductData item) {
                final Product product = item.getProduct();
                // Rows only display values here: sales, material fee and depreciated price appear
                // as text rather than editable fields. The fee layout depends on isSj, and the
                // metal weight and unit price layouts are always hidden.
                helper.loadCache(R.id.image, product.image(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, product.getGoldStoneName())
                        .setText(R.id.productType, product.getGoodsTypeName())
                        .setText(R.id.charg, product.getGoodsBarcode())
                        .setText(R.id.gskh, product.getCompanyNo())
                        .setText(R.id.bqjg, product.getLabelPrice())
                        .setText(R.id.sales, product.getSales())
                        .setText(R.id.gf, product.getMaterial_fee())
                        .setGone(R.id.gfLayout, product.isSj())
                        .setGone(R.id.metalWeightLayout, false)
                        .setGone(R.id.unitPriceLayout, false)
                        .setText(R.id.depreciatedPrice, product.getDepreciated_price());
            }
        };
        cancelRecycler.setNestedScrollingEnabled(false);
        cancelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        final int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        cancelRecycler.addItemDecoration(new CustomItemDecoration(0, dp10, dp10));
        cancelRecycler.setAdapter(adapter);
        // The total is negated, scaled to 2 places with HALF_UP and prefixed with the currency
        // sign and a space. For example, a cancelCount of 123.456 becomes -123.456 and then "¥
        // -123.46", since HALF_UP rounds the midpoint away from zero.
        String amountText =
                "\u00a5 " + BigDecimal.ZERO.subtract(ProductData.cancelCount(presenter.getCancelData())).setScale(2, RoundingMode.HALF_UP).toString();
        cancelAmount.setText(amountText);
        confirm.setOnClickListener(v -> presenter.cancel());
    }

    @Override
    public void success() {
        final SuccessFragment fragment = new SuccessFragment();
        final Bundle bundle = new Bundle();
        // The order number is taken from the first item, so this needs at least one item in the
        // list. All items are serialized for the next page.
        bundle.putString("order_no", presenter.getCancelData().get(0).getOrderNo());
        bundle.putString("cancel_data", JSONArray.toJSONString(presenter.getCancelData()));
        fragment.setArguments(bundle);
        // The current fragment is destroyed when SuccessFragment opens, so going back does not
        // return to this confirmation.
        startFragmentAndDestroyCurrent(fragment);
    }
}
