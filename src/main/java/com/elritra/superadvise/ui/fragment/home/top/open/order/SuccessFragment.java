/*
 * Shows a finished order in three collapsible sections: order info, product lists and payment
 * info. init binds the views and sets the fragment result to 20001 with an empty Intent. It then
 * wires the section toggles and list adapters and starts a presenter refresh, with the spinner
 * shown. The presenter is built from the arguments bundle, and the fragment expects it to answer
 * through updateData and refreshComplete. updateData works in one of two modes. When the
 * presenter's cancel list has entries, only that list and its locally summed amount are shown.
 * Otherwise the sale, return and recycle lists are read from the order JSON.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.top.open.order.Product;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.SuccessPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.ISuccessView;

import java.util.List;

public class SuccessFragment extends BaseFragment<ISuccessView, SuccessPresenter> implements ISuccessView {

    // data param
    public static final String keySaleData = "sale_data";
    /**
     * These keys name entries of the arguments bundle, which goes whole to the presenter; none of
     * them is read in this class.
     */
    public static final String keyCancelData = "cancel_data";
    public static final String keyRecoveryData = "recovery_data";
    public static final String keyOrderNo = "order_no";

    private SwipeRefreshLayout refresh;
    private View orderInfoLayout;
    private View orderInfoArrow;
    private View orderInfoContent;
    private TextView orderNo;
    private TextView createDate;
    private TextView userName;
    private TextView storeMobile;
    private TextView departmentName;
    private View productInfoLayout;
    private View productInfoArrow;
    private View productInfoContent;
    private View saleLayout;
    private RecyclerView saleRecycler;
    private View line1;
    private View cancelLayout;
    private RecyclerView cancelRecycler;
    private View line2;
    private View recoveryLayout;
    private RecyclerView recoveryRecycler;
    private View cashInfoLayout;
    private View cashInfoArrow;
    private View cashInfoContent;
    private TextView receiverName;
    private TextView receiverMobile;
    private TextView orderCount;
    private TextView payAmountLabel;
    private TextView payAmount;
    private TextView payMethod;

    /**
     * Set as this fragment's result code, with an empty Intent, as soon as the views are bound.
     */
    public static final int codeSuccess = 20001;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> saleAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> recoveryAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> cancelAdapter;
    /**
     * Uses the same row layout as cancelAdapter but is fed ProductData from the presenter.
     * cancelRecycler is switched between the two adapters in updateData.
     */
    private BaseQuickAdapter<ProductData, BaseViewHolder> cancelAdapter2;

    @Override
    public SuccessPresenter initPresenter() {
        // The whole arguments bundle goes to the presenter, so everything this screen shows comes
        // through that presenter.
        return new SuccessPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_success_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_118);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();

        // The spinner is switched on by hand because SwipeRefreshLayout.setRefreshing does not
        // fire the refresh listener; refreshComplete switches it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        orderInfoLayout = view.findViewById(R.id.orderInfoLayout);
        orderInfoArrow = view.findViewById(R.id.orderInfoArrow);
        orderInfoContent = view.findViewById(R.id.orderInfoContent);
        orderNo = view.findViewById(R.id.orderNo);
        createDate = view.findViewById(R.id.createDate);
        userName = view.findViewById(R.id.userName);
        storeMobile = view.findViewById(R.id.storeMobile);
        departmentName = view.findViewById(R.id.departmentName);
        productInfoLayout = view.findViewById(R.id.productInfoLayout);
        productInfoArrow = view.findViewById(R.id.productInfoArrow);
        productInfoContent = view.findViewById(R.id.productInfoContent);
        saleLayout = view.findViewById(R.id.saleLayout);
        saleRecycler = view.findViewById(R.id.saleRecycler);
        line1 = view.findViewById(R.id.line1);
        cancelLayout = view.findViewById(R.id.cancelLayout);
        cancelRecycler = view.findViewById(R.id.cancelRecycler);
        line2 = view.findViewById(R.id.line2);
        recoveryLayout = view.findViewById(R.id.recoveryLayout);
        recoveryRecycler = view.findViewById(R.id.recoveryRecycler);
        cashInfoLayout = view.findViewById(R.id.cashInfoLayout);
        cashInfoArrow = view.findViewById(R.id.cashInfoArrow);
        cashInfoContent = view.findViewById(R.id.cashInfoContent);
        receiverName = view.findViewById(R.id.receiverName);
        receiverMobile = view.findViewById(R.id.receiverMobile);
        orderCount = view.findViewById(R.id.orderCount);
        payAmountLabel = view.findViewById(R.id.payAmountLabel);
        payAmount = view.findViewById(R.id.payAmount);
        payMethod = view.findViewById(R.id.payMethod);

        // The result is set while the views are bound, so it does not depend on how the later
        // refresh turns out.
        setFragmentResult(codeSuccess, new Intent());
    }

    private void initData() {
        // The three arrays are matched by index, so each header works with the arrow and content
        // at the same position; keep their order aligned when adding a section.
        AnimUtil.initSwitch(new View[]{orderInfoLayout, productInfoLayout, cashInfoLayout},
                new View[]{orderInfoArrow, productInfoArrow, cashInfoArrow},
                new View[]{orderInfoContent, productInfoContent, cashInfoContent}, false);

        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh runs the same presenter refresh that init starts.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        saleAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.open_order_success_item_sale) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                // Every sale row needs product_params: if it is missing, getJSONObject gives null
                // and the price lookups below would throw.
                JSONObject product_params = object.getJSONObject("product_params");
                // The row number is the 1-based binding position, so the third row shows 3. Each
                // price label has the presenter's currency symbol put in by replaceSymbolNative.
                holder.setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.productName, object.getString("product_name"))
                        .setText(R.id.productCode, object.getString("product_code"))
                        .setText(R.id.maxDiscountLabel, replaceSymbolNative(R.string.open_order_20, presenter.getSymbolNative()))
                        .setText(R.id.maxDiscount, product_params.getString("labour_price"))
                        .setText(R.id.productTagPriceLabel, replaceSymbolNative(R.string.open_order_21, presenter.getSymbolNative()))
                        .setText(R.id.productTagPrice, product_params.getString("product_tag_price"))
                        .setText(R.id.productPayPriceLabel, replaceSymbolNative(R.string.open_order_121, presenter.getSymbolNative()))
                        .setText(R.id.productPayPrice, product_params.getString("product_pay_price"));
            }
        };
        // Nested scrolling is turned off on each of the three lists.
        saleRecycler.setNestedScrollingEnabled(false);
        saleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        saleRecycler.setAdapter(saleAdapter);

        // Return rows from the order JSON carry their own type, code and price fields instead of a
        // product_params object.
        cancelAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.open_order_success_item_return) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                holder.setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.type, object.getString("type"))
                        .setText(R.id.productCode, object.getString("product_code"))
                        .setText(R.id.oldPayPriceLabel, replaceSymbolNative(R.string.open_order_122, presenter.getSymbolNative()))
                        .setText(R.id.oldPayPrice, object.getString("old_pay_price"))
                        .setText(R.id.depreciatedPriceLabel, replaceSymbolNative(R.string.open_order_123, presenter.getSymbolNative()))
                        .setText(R.id.depreciatedPrice, object.getString("depreciated_price"));
            }
        };
        // Filled from the presenter's Product objects: goods type name goes to type, goods barcode
        // to the product code, and sales to the old pay price.
        cancelAdapter2 = new BaseQuickAdapter<ProductData, BaseViewHolder>(R.layout.open_order_success_item_return) {
            @Override
            protected void convert(BaseViewHolder holder, ProductData productData) {
                Product product = productData.getProduct();
                holder.setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.type, product.getGoodsTypeName())
                        .setText(R.id.productCode, product.getGoodsBarcode())
                        .setText(R.id.oldPayPriceLabel, replaceSymbolNative(R.string.open_order_122, presenter.getSymbolNative()))
                        .setText(R.id.oldPayPrice, product.getSales())
                        .setText(R.id.depreciatedPriceLabel, replaceSymbolNative(R.string.open_order_123, presenter.getSymbolNative()))
                        .setText(R.id.depreciatedPrice, product.getDepreciated_price());
            }
        };
        // No adapter is set here, because updateData attaches cancelAdapter or cancelAdapter2
        // depending on the mode.
        cancelRecycler.setNestedScrollingEnabled(false);
        cancelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        recoveryAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.open_order_success_item_recovery) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                // Recycle rows show the JSON strings as given; refund_price is not worked out from
                // weight, loss or unit_price here.
                holder.setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .setText(R.id.purity, object.getString("purity"))
                        .setText(R.id.brand, object.getString("brand"))
                        .setText(R.id.weight, object.getString("weight"))
                        .setText(R.id.loss, object.getString("loss"))
                        .setText(R.id.unitPriceLabel, replaceSymbolNative(R.string.open_order_24, presenter.getSymbolNative()))
                        .setText(R.id.unitPrice, object.getString("unit_price"))
                        .setText(R.id.refundPriceLabel, replaceSymbolNative(R.string.open_order_37, presenter.getSymbolNative()))
                        .setText(R.id.refundPrice, object.getString("refund_price"));
            }
        };
        recoveryRecycler.setNestedScrollingEnabled(false);
        recoveryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recoveryRecycler.setAdapter(recoveryAdapter);
    }

    /**
     * Hides each list section whose count is zero, and shows a divider only when the sections on
     * both sides of it show. For example, counts (2, 0, 1) hide line1, the cancel section and
     * line2, leaving sale and recovery with no divider between them. The product section is opened
     * afterward.
     */
    private void show(int sale, int cancel, int recovery) {
        saleLayout.setVisibility(sale > 0 ? View.VISIBLE : View.GONE);
        line1.setVisibility(sale > 0 && cancel > 0 ? View.VISIBLE : View.GONE);
        cancelLayout.setVisibility(cancel > 0 ? View.VISIBLE : View.GONE);
        line2.setVisibility(cancel > 0 && recovery > 0 ? View.VISIBLE : View.GONE);
        recoveryLayout.setVisibility(recovery > 0 ? View.VISIBLE : View.GONE);
        AnimUtil.open(productInfoLayout, productInfoArrow, productInfoContent);
    }

    @Override
    public void updateData(JSONObject data2, JSONObject store) {
        // A null store becomes an empty object, so the store phone and department fields get null
        // text instead of throwing.
        if (store == null) store = new JSONObject();
        List<ProductData> cancelData = presenter.getCancelData();
        // Picks the mode: an empty presenter cancel list means a sale order, and any entry means a
        // cancel order, in which case the JSON lists are parsed but not displayed.
        boolean isSale = cancelData.isEmpty();
        JSONArray saleData = data2.getJSONArray("orderDetailList");
        JSONArray cancelData2 = new JSONArray();
        JSONArray recoveryData = new JSONArray();

        // Return and recycle lists are taken only from the first sale row's
        // product_params.sale_behavior, and later rows are not read. Either list stays null if its
        // key is missing, which the null checks below allow for.
        if (saleData != null && !saleData.isEmpty()) {
            JSONObject sale_behavior = saleData.getJSONObject(0).getJSONObject("product_params")
                    .getJSONObject("sale_behavior");
            if (sale_behavior != null) {
                cancelData2 = sale_behavior.getJSONArray("sale_return");
                recoveryData = sale_behavior.getJSONArray("sale_recycle");
            }
        }

        // Cancel mode shows only the cancel section, and cancelAdapter2 is attached before its
        // data is set.
        if (!isSale) {
            show(0, cancelData.size(), 0);
            cancelRecycler.setAdapter(cancelAdapter2);
            cancelAdapter2.setNewData(cancelData);
        } else {
            // A null list counts as zero. For example, 2 sale rows whose sale_behavior lacks
            // sale_recycle give show(2, returnCount, 0).
            show(saleData == null ? 0 : saleData.size(), cancelData2 == null ? 0 : cancelData2.size(),
                    recoveryData == null ? 0 : recoveryData.size());

            if (saleData != null) {
                saleAdapter.setNewData(saleData.toJavaList(JSONObject.class));
            }
            // When cancelData2 is null, cancelRecycler keeps whatever adapter it had before, but
            // show has already hidden its section.
            if (cancelData2 != null) {
                cancelRecycler.setAdapter(cancelAdapter);
                cancelAdapter.setNewData(cancelData2.toJavaList(JSONObject.class));
            }
            if (recoveryData != null) {
                recoveryAdapter.setNewData(recoveryData.toJavaList(JSONObject.class));
            }
        }
        // The order and cash sections are opened on every update in either mode, while show opens
        // the product section.
        AnimUtil.open(orderInfoLayout, orderInfoArrow, orderInfoContent);
        orderNo.setText(data2.getString("order_no"));
        // getLongValue gives 0 when create_date is missing, and the value is formatted as
        // year-month-day hour:minute.
        String createDateStr = DateUtil.long2Str(data2.getLongValue("create_date"), "yyyy-MM-dd HH:mm");
        createDate.setText(createDateStr);
        userName.setText(data2.getString("user_name"));
        storeMobile.setText(store.getString("tele_phone"));
        departmentName.setText(store.getString("department_name"));
        AnimUtil.open(cashInfoLayout, cashInfoArrow, cashInfoContent);
        receiverName.setText(data2.getString("receiver_name"));
        receiverMobile.setText(data2.getString("receiver_mobile"));
        // The count is the size of the list on display plus a unit suffix: 3 sale rows give "3件",
        // and a missing orderDetailList gives "0件".
        String countStr = isSale ? (saleData == null ? "0" : saleData.size() + "") + "件" : cancelData.size() + "件";
        orderCount.setText(countStr);
        String payAmountLabelStr;
        // Sale mode puts the currency symbol into the amount label, while cancel mode uses a plain
        // string resource.
        if (isSale) {
            payAmountLabelStr = replaceSymbolNative(R.string.open_order_125, presenter.getSymbolNative());
        } else {
            payAmountLabelStr = getString(R.string.open_order_124);
        }
        payAmountLabel.setText(payAmountLabelStr);
        String payAmountStr;
        if (isSale) {
            payAmountStr = data2.getString("pay_total");
        } else {
            // The cancel amount is summed from the presenter's list by ProductData.cancelCount
            // rather than read from the order JSON.
            payAmountStr = ProductData.cancelCount(cancelData).toString();
        }
        payAmount.setText(payAmountStr);
        // The pay method row is visible only in cancel mode, where it holds store_remark; in sale
        // mode its text is set to null while it is hidden.
        payMethod.setVisibility(isSale ? View.GONE : View.VISIBLE);
        String payMethodStr = null;
        if (!isSale) {
            payMethodStr = data2.getString("store_remark");
        }
        payMethod.setText(payMethodStr);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in init or by a pull-to-refresh.
        refresh.setRefreshing(false);
    }

}
