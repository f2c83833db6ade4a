/*
 * Shows one order's recipient, goods and pay total so the user can enter barcodes and a gold price
 * for each product, then pushes them. init shows the spinner and asks the presenter to refresh;
 * updateData then builds a product adapter whose rows each hold a nested list of barcode slots
 * built by initRecycler. Text watchers write the typed values back into each OrderGoodsDTO
 * (batchNos and goldCurrentPrice). The push button reads those DTOs from presenter.getDetail() to
 * build the request. pushFail reloads the detail, and pushSuccess hands a result code back to the
 * caller.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.PushPOSPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IPushPOSView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PushPOSFragment extends BaseFragment<IPushPOSView, PushPOSPresenter> implements IPushPOSView {
    @Override
    public PushPOSPresenter initPresenter() {
        return new PushPOSPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_order_push_pos_fragment;
    }

    @Override
    public String getTitle() {
        return "订单推送信息";
    }

    /**
     * findViewById must run before initData, because initData installs listeners on the views it
     * binds; the spinner stays on until refreshComplete turns it off.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * These views are assigned in findViewById and stay null until init has run.
     */
    private SwipeRefreshLayout refresh;
    private TextView orderStatus;
    private TextView nameMobile;
    private View copy;
    private TextView address;
    private RecyclerView recycler;
    private TextView payTotal;
    private TextView reason;
    private View push;

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        orderStatus = view.findViewById(R.id.orderStatus);
        nameMobile = view.findViewById(R.id.nameMobile);
        copy = view.findViewById(R.id.copy);
        address = view.findViewById(R.id.address);
        recycler = view.findViewById(R.id.recycler);
        payTotal = view.findViewById(R.id.payTotal);
        reason = view.findViewById(R.id.reason);
        push = view.findViewById(R.id.push);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // Nothing is sent unless a detail with a non-empty orderNo has been loaded; otherwise a
        // toast asks the user to refresh.
        push.setOnClickListener(v -> {
            OrderDetail detail = presenter.getDetail();
            if (detail == null || TextUtils.isEmpty(detail.getOrderNo())) {
                toast("未获取到商品信息，请刷新后重试");
                return;
            }
            JSONObject param = new JSONObject();
            param.put("orderNo", detail.getOrderNo());
            JSONArray goods = new JSONArray();
            JSONObject good;
            // batchNos on each DTO is the slot list that initRecycler set up when that product row
            // was bound.
            for (OrderGoodsDTO orderGoods : detail.getOrderGoodsDTOList()) {
                good = new JSONObject();
                good.put("id", orderGoods.getId());
                // batchNo starts as "" so that every barcode is appended after a ";": slots
                // ["A","B"] build ";A;B".
                good.put("batchNo", "");

                // join all barcodes with ";", every one of them is required
                for (String s : orderGoods.getBatchNos()) {
                    // A single empty slot in any product stops the whole push with a toast, so no
                    // partial request is sent.
                    if (TextUtils.isEmpty(s)) {
                        toast("请输入条码");
                        return;
                    }
                    good.put("batchNo", good.getString("batchNo") + ";" + s);
                }
                String batchNo = good.getString("batchNo");
                // This catches a product with no slots at all: the loop never appends, so batchNo
                // is still "".
                if (StringUtil.isEmpty(batchNo)) {
                    toast("请输入条码");
                    return;
                }
                // Drops the leading separator, so ";A;B" becomes "A;B".
                batchNo = batchNo.substring(1);
                good.put("batchNo", batchNo);

                // This may be null when the price field was left empty or holds only ".".
                good.put("goldCurrentPrice", orderGoods.getGoldCurrentPrice());
                goods.add(good);
            }
            param.put("orderGoodsDTO", goods);

            presenter.push(param);
        });
    }

    /**
     * Splits the stored batchNo into one editable slot per unit. With an empty batchNo, or a count
     * of null or 1, there is a single slot holding the stored value. With a larger count there are
     * exactly productCount slots, padded with "" or cut short: "A;B" with count 3 gives
     * ["A","B",""], and "A" with count 2 gives ["A",""].
     */
    private void initRecycler(RecyclerView recyclerIn, final OrderGoodsDTO data) {
        List<String> batchNos = new ArrayList<>();
        if (TextUtils.isEmpty(data.getBatchNo()) || data.getProductCount() == null || data.getProductCount() == 1) {
            batchNos.add(data.getBatchNo());
        } else {
            if (data.getBatchNo().contains(";")) {
                // split drops trailing empty parts, so "A;B;" with count 3 gives ["A","B"] and
                // then the loop pads it to ["A","B",""].
                String[] nos = data.getBatchNo().split(";");
                for (int i = 0; i < data.getProductCount(); i++) {
                    if (nos.length > i) {
                        batchNos.add(nos[i]);
                    } else {
                        batchNos.add("");
                    }
                }
            } else {
                batchNos.add(data.getBatchNo());
                for (int i = 1; i < data.getProductCount(); i++) {
                    batchNos.add("");
                }
            }
        }
        // The adapter is given data.getBatchNos(), and the watcher writes edits back through
        // getBatchNos() by position, which is the list the push handler reads.
        data.setBatchNos(batchNos);
        recyclerIn.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerIn.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.cloud_order_push_pos_input_item,
                data.getBatchNos()) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                // barcodes are editable only for warehouse type 2
                boolean canInput = data.getWarehouseType() != null && data.getWarehouseType() == 2;
                EditText inputBatchNo = holder.getView(R.id.batchNo);
                inputBatchNo.setFocusable(canInput);
                inputBatchNo.setFocusableInTouchMode(canInput);
                // The watcher is created only once per EditText and kept in its tag, so the add
                // and remove calls below always refer to the same instance.
                if (inputBatchNo.getTag() == null) {
                    inputBatchNo.setTag(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Stores the new text in the slot at the row's current adapter
                            // position.
                            data.getBatchNos().set(holder.getAdapterPosition(), s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                if (canInput) {
                    inputBatchNo.addTextChangedListener((TextWatcher) inputBatchNo.getTag());
                } else {
                    // With the watcher removed, the setText below does not write the displayed
                    // value back into batchNos.
                    inputBatchNo.removeTextChangedListener((TextWatcher) inputBatchNo.getTag());
                }
                // This runs after the watcher is attached or removed, so in editable rows setting
                // the text also stores it in its slot.
                inputBatchNo.setText(item);
            }
        });
    }

    @Override
    public void updateData() {
        OrderDetail detail = presenter.getDetail();

        // With no detail or no orderNo, the screen keeps whatever it showed before.
        if (detail == null || TextUtils.isEmpty(detail.getOrderNo())) {
            return;
        }
        // Status codes other than "1", "2", "3" and "5" leave the previous status text unchanged.
        switch (detail.getOrderStatus()) {
            case "1":
                orderStatus.setText("待发货");
                break;
            case "2":
                orderStatus.setText("待收货");
                break;
            case "3":
            case "5":
                orderStatus.setText("已完成");
                break;
            default:
                break;
        }
        nameMobile.setText(StringUtil.connect(" ", detail.getName(), detail.getMobile()));

        address.setText(detail.getAddress());
        // The copied text puts the address, name and mobile in that order, separated by spaces.
        copy.setOnClickListener(v -> copyToClipboard("cloud_order_address_name_mobile",
                detail.getAddress() + " " + detail.getName() + " " + detail.getMobile()));

        // A new adapter is built on every update; the gold price watchers reach rows through this
        // field.
        adapter = new BaseQuickAdapter<OrderGoodsDTO, BaseViewHolder>(R.layout.cloud_order_push_pos_product_item,
                detail.getOrderGoodsDTOList()) {
            @Override
            protected void convert(BaseViewHolder holder, OrderGoodsDTO item) {
                holder.loadCache(R.id.productImage, item.productUrl(detail.getBusinessType()), R.mipmap.default_image)
                        .setText(R.id.productName, item.getProductName())
                        .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(item.getProductSellPrice(),
                                R.dimen.sp_11, PushPOSFragment.this.getContext()))
                        .setText(R.id.productCount, "x" + item.getProductCount());
                EditText goldPrice = holder.getView(R.id.goldPrice);
                // The watcher is attached only when it is first created, so each EditText gets it
                // once even though rows are rebound many times.
                if (goldPrice.getTag() == null) {
                    goldPrice.setTag(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String price = s.toString();
                            OrderGoodsDTO changedItem = adapter.getItem(holder.getAdapterPosition());
                            if (changedItem == null) {
                                return;
                            }
                            // Parsing examples: "" or "." gives null, ".5" gives 0.5, "12." gives
                            // 12.0, and "12.5" gives 12.5.
                            if (TextUtils.isEmpty(price) || price.equals(".")) {
                                changedItem.setGoldCurrentPrice(null);
                            } else {
                                if (!price.contains(".")) {
                                    changedItem.setGoldCurrentPrice(new BigDecimal(price));
                                } else {
                                    if (price.startsWith(".")) {
                                        changedItem.setGoldCurrentPrice(new BigDecimal("0" + price));
                                    } else if (price.endsWith(".")) {
                                        changedItem.setGoldCurrentPrice(new BigDecimal(price + "0"));
                                    } else {
                                        changedItem.setGoldCurrentPrice(new BigDecimal(price));
                                    }
                                }
                            }

                            // keep at most two decimal places
                            int removeStart = price.indexOf(".");
                            if (removeStart >= 0) {
                                if (price.length() - removeStart - 1 > 2) {
                                    s.delete(removeStart + 3, removeStart + 4);
                                    changedItem.setGoldCurrentPrice(new BigDecimal(s.toString()));
                                }
                            }
                        }
                    });
                    goldPrice.addTextChangedListener((TextWatcher) goldPrice.getTag());
                }
                // Setting the text runs the watcher, which parses the value back into
                // goldCurrentPrice.
                goldPrice.setText(item.goldPrice(null));
                // The barcode slots are rebuilt from the stored batchNo every time the row is
                // bound.
                initRecycler(holder.getView(R.id.recyclerIn), item);
            }
        };
        recycler.setAdapter(adapter);

        // The total is shown in three parts (label, currency sign, amount), and the sign and the
        // amount each get their own size and colour.
        payTotal.setText(TextStyleUtil.style(new String[]{"实付", "¥", TextStyleUtil.price(detail.getPayTotal())},
                new int[]{0, R.dimen.sp_11, R.dimen.sp_18}, new int[]{0, R.color.text_money, R.color.text_money},
                getContext()));
        // Shows the order's posEmg text.
        reason.setText(detail.getPosEmg());
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Replaced by each updateData; the gold price watchers read rows through whichever adapter is
     * current when the text changes.
     */
    private BaseQuickAdapter<OrderGoodsDTO, BaseViewHolder> adapter;

    @Override
    public void pushFail() {
        // A failed push reloads the detail with the spinner showing, so the screen shows the
        // server's current state.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Has the same value, 20001, as RemarkFragment.codeRemark.
     */
    public static final int codePushSuccess = 20001;

    @Override
    public void pushSuccess() {
        // Only sets the result; unlike RemarkFragment.success it does not pop the back stack here.
        setFragmentResult(codePushSuccess, new Intent());
    }
}
