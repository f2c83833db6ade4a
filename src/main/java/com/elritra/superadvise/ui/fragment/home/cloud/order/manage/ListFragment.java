/*
 * Shows a paged, filterable list of orders and lets the user act on each order through buttons
 * chosen from its status, arrival type and mail-to type. Filter state lives in the views
 * themselves: the sort checkbox, the order-type label and the arrival-type label. The presenter
 * reads that state back through getDir, getOrderType and getArrivalType when it refreshes or
 * loads, and it returns results through the IListView callbacks below. Scans start through
 * jumpScanFragment with a request code and come back in onFragmentResult, which routes the scanned
 * text by that code. The store-stock flow chains selectDialog, scanDialog and checkCompanyNo
 * through the shared orderGoodsDTO field.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.util.dialog.CustomDialogBuilder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderType;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IListView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract list screen. Subclasses fix the concrete view and presenter types, and may override the
 * protected hooks such as setButton, jumpDetail or findViewById.
 */
public abstract class ListFragment<V extends IListView, P extends ListPresenter<V>> extends BaseFragment<V, P> implements IListView {
    public CheckBox orderTime;
    public TextView arrivalType;
    public TextView orderType;
    public SwipeRefreshLayout mRefresh;
    public RecyclerView mRecycler;

    /**
     * arrivalPicker is built in initData. orderPicker exists only after updateOrderType has
     * delivered the order types, so code that uses it must allow for null.
     */
    public CustomSinglePicker orderPicker, arrivalPicker;
    public BaseQuickAdapter<OrderGoods, BaseViewHolder> mAdapter;
    /**
     * Kept so that getOrderType can map the label shown in orderType back to the value the
     * presenter filters by.
     */
    private List<OrderType> orderTypes;
    /**
     * The goods entry the user last tapped "store has stock" on. selectConfirmDialog, scanDialog
     * and checkCompanyNo all read it, so it must be set before any of them runs.
     */
    private OrderGoodsDTO orderGoodsDTO;
    /**
     * Both dialogs are created lazily on first use and then reused, so state in their views, such
     * as the batch number, persists between openings unless it is cleared.
     */
    private QMUIDialog scanDialog, selectDialog;
    /**
     * Set only when the scan screen for request code 10003 opens successfully, and read back when
     * that scan's result arrives.
     */
    private String orderNo;

    /**
     * orderPicker can still be null here if the order types never arrived, hence the null checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orderPicker != null) {
            orderPicker.onDestroy();
        }
        if (arrivalPicker != null) {
            arrivalPicker.onDestroy();
        }
    }

    /**
     * Request codes 10003, 10012 and 10013 are the ones this class passes to jumpScanFragment. A
     * result code of 20000 with a "scan_result" extra is treated as a completed scan.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // The batch-number dialog is dismissed when its scan screen opens. It is re-shown on any
        // return for 10012, even a cancelled one without data, so the user lands back in it.
        if (requestCode == 10012) {
            scanDialog.show();
        }
        if (data == null) {
            return;
        }

        // Builds the delivery payload from the order number saved when this scan was launched.
        if (requestCode == 10003 && resultCode == 20000) {
            JSONObject json = new JSONObject();
            json.put("orderNo", orderNo);
            json.put("expressNo", data.getStringExtra("scan_result"));
            json.put("expressName", "");

            presenter.scanDeliver(json.toJSONString());
        } else if (requestCode == 10012 && resultCode == 20000) {
            // The scanned text is placed in the reused batch-number dialog, which the earlier step
            // has just re-shown.
            setScanDialog(data.getStringExtra("scan_result"));
        } else if (requestCode == 10013 && resultCode == 20000) {
            // The scanned text goes straight to the presenter's write-off call, with no local
            // check.
            presenter.scanWriteOff(data.getStringExtra("scan_result"));
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage_page;
    }

    /**
     * The order matters: the fields must be bound first, because initData and initRecycler use
     * them. The order types are then requested with false; the click handler for the order-type
     * label asks again with true if the picker still does not exist.
     */
    @Override
    protected void init(View view) {
        super.init(view);

        findViewById(view);
        initData();
        initRecycler();

        presenter.getOrderType(false);
    }

    protected void findViewById(View view) {
        orderTime = view.findViewById(R.id.orderTime);
        arrivalType = view.findViewById(R.id.arrivalType);
        orderType = view.findViewById(R.id.orderType);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
    }

    /**
     * Each filter control writes its choice into its own label and then triggers a refresh. The
     * presenter then reads the labels back, so the label text is the filter state.
     */
    protected void initData() {
        // 下单时间排序
        orderTime.setChecked(true);
        orderTime.setText(R.string.order_manage_12);
        orderTime.setOnCheckedChangeListener((buttonView, isChecked) -> {
            orderTime.setText(isChecked ? R.string.order_manage_12 : R.string.order_manage_15);

            mRefresh.setRefreshing(true);
            presenter.refresh();
        });

        // 订单类型
        orderType.setText(R.string.place_select);
        orderType.setOnClickListener(v -> {
            // Before updateOrderType has run there is no picker. This tap only re-requests the
            // types and shows nothing.
            if (orderPicker == null) {
                presenter.getOrderType(true);
                return;
            }

            orderPicker.show(orderType.getText().toString());
        });

        // 到货方式
        arrivalType.setText(R.string.all);
        // Offers three labels: all, order_manage_16 and order_manage_17. The same two labels are
        // used for arrival types 0 and 1 in convert and in refresh, and getArrivalType returns the
        // chosen label text rather than an index.
        arrivalPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String item) {
                arrivalType.setText(item);

                mRefresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getString(R.string.all), getString(R.string.order_manage_16), getString(R.string.order_manage_17)));
        arrivalType.setOnClickListener(v -> arrivalPicker.show(arrivalType.getText().toString()));
    }

    /**
     * The outer adapter binds one row per order. Each row holds a header, a button bar, an
     * optional gift strip and a nested goods list, all rebuilt on every bind because rows are
     * recycled.
     */
    protected void initRecycler() {
        (mAdapter = new BaseQuickAdapter<OrderGoods, BaseViewHolder>(R.layout.item_home_cloud_order_manage) {
            @Override
            protected void convert(BaseViewHolder helper, OrderGoods item) {
                helper.setText(R.id.orderNo, getString(R.string.commission_17) + item.getOrderNo());
                // A null arrival type becomes -1 and falls to default, which clears the text so a
                // recycled row does not keep an old label.
                switch (item.getArrivalType() == null ? -1 : item.getArrivalType()) {
                    case 0:
                        helper.setText(R.id.arrivalType, R.string.order_manage_16);
                        break;
                    case 1:
                        helper.setText(R.id.arrivalType, R.string.order_manage_17);
                        break;
                    default:
                        helper.setText(R.id.arrivalType, null);
                }

                int color;
                String statusValue;
                // Statuses "3" and "5" share one label and the second colour. Any status not
                // listed gets order_manage_7. jumpDetail groups the statuses the same way.
                switch (item.getOrderStatus()) {
                    case "0": statusValue = getString(R.string.order_manage_4); color = Color.parseColor("#FFC95A01"); break;
                    case "1": statusValue = getString(R.string.order_manage_5); color = Color.parseColor("#FFC95A01"); break;
                    case "2": statusValue = getString(R.string.order_manage_6); color = Color.parseColor("#FFC95A01"); break;
                    case "3":
                    case "5": statusValue = getString(R.string.exchange_record_6); color = Color.parseColor("#FF249900"); break;
                    case "11": statusValue = getString(R.string.order_manage_18); color = Color.parseColor("#FFC95A01"); break;
                    default: statusValue = getString(R.string.order_manage_7); color = Color.parseColor("#FFC95A01");
                }
                helper.setTextColor(R.id.orderStatus, color).setText(R.id.orderStatus, statusValue);

                // Here `setGone(id, true)` shows the view, so the balance-start row is visible
                // only for status "11". The date is taken from the first goods entry, when there is
                // one.
                helper.setGone(R.id.balanceStartDateLayout, "11".equals(item.getOrderStatus()))
                        .setText(R.id.balanceStartDate, getString(R.string.order_manage_19) + (item.getOrderGoodsDTOList() == null || item.getOrderGoodsDTOList().isEmpty()
                                ? "" : DateUtil.date2Str(item.getOrderGoodsDTOList().get(0).getBalanceStartDate(), "MM-dd HH:mm")))
                        .setText(R.id.priceAndCount, TextStyleUtil.style(
                        new String[]{getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(item.goodsCount()))
                                + "  " + getString("11".equals(item.getOrderStatus()) ? R.string.order_manage_18 : R.string.after_order_15) + "  ",
                                "¥", TextStyleUtil.price(item.getPayTotal())},
                        new int[]{R.dimen.sp_12, R.dimen.sp_12, R.dimen.sp_18},
                        new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money},
                        getContext()));

                // The buttons are rebuilt from scratch each bind; setButton removes the old ones
                // first.
                QMUIFloatLayout layout = helper.getView(R.id.floatLayout);
                setButton(item, layout);

                List<OrderGift> giftList = item.getOrderGiftList();
                // At most the first two gifts are shown. With a single gift, image2 is reset to no
                // image so a recycled row does not show a previous order's second gift.
                if (giftList != null && !giftList.isEmpty()) {
                    helper.setGone(R.id.giftLayout, true)
                            .loadCache(R.id.image1, giftList.get(0).imageUrl(), R.mipmap.default_image);
                    if (giftList.size() > 1) {
                        helper.loadCache(R.id.image2, giftList.get(1).imageUrl(), R.mipmap.default_image);
                    } else {
                        helper.setImageResource(R.id.image2, 0);
                    }

                    TextView giftTip = helper.getView(R.id.giftTip);
                    // OR-ing the underline flag into the existing flags keeps repeated binds
                    // harmless.
                    giftTip.setPaintFlags(giftTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    helper.setGone(R.id.giftLayout, false);
                }

                RecyclerView recyclerView = helper.getView(R.id.recycler);
                initRecycler(recyclerView, item);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            OrderGoods item = (OrderGoods) adapter.getItem(position);
            if (item == null) {
                return;
            }

            jumpDetail(item);
        });

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list asks the presenter for the next page. Pull-to-refresh below
        // asks for the first page again.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The list of labels is built from the order status first, then adjusted by the mail-to type,
     * and one button is inflated per label. For example, status "1" on a non-yys order with
     * arrival type 1 and mail-to type "1" yields order_manage_21 followed by order_manage_23.
     * Status "2" with mail-to type "3" yields only order_manage_25.
     */
    protected void setButton(OrderGoods item, QMUIFloatLayout layout) {
        layout.removeAllViews();

        List<String> button = new ArrayList<>();
        // Status "1": a yys order gets the button only for Dz-or-Jms users. Otherwise arrival type
        // 0 gets batch-deliver and anything else gets scan-deliver. A missing arrival type counts
        // as 0, as in the detail screens it opens.
        if (item.getOrderStatus().equals("1")) {
            if (item.isYys()) {
                if (UserInfo.getCache().isDzOrJms()) {
                    button.add(getString(R.string.order_manage_86));
                }
            } else {
                button.add(getString(item.getArrivalType() == null || item.getArrivalType() == 0 ? R.string.order_manage_20 : R.string.order_manage_21));
            }
        } else if (item.getOrderStatus().equals("2") && (item.getArrivalType() == null || item.getArrivalType() == 0)) {
            button.add(getString(R.string.order_manage_22));
        } else if (item.getOrderStatus().equals("2") && item.getBusinessType() != null && item.getBusinessType() == 2) {
            button.add(getString(R.string.order_manage_22));
        }
        // Mail-to type "1" appends its button to whatever the status produced, while "2" and "3"
        // replace the whole list with a single button. generateWriteOffCode and storeWriteOffCode
        // set those two values locally.
        if (!TextUtils.isEmpty(item.getMailToType())) {
            switch (item.getMailToType()) {
                case "1": button.add(getString(R.string.order_manage_23)); break;
                case "2":
                    button = new ArrayList<>();
                    button.add(getString(R.string.order_manage_24));
                    break;
                case "3":
                    button = new ArrayList<>();
                    button.add(getString(R.string.order_manage_25));
                    break;
            }
        }
        // With no labels, the bar is hidden so an empty row takes no space.
        layout.setVisibility(button.isEmpty() ? View.GONE : View.VISIBLE);

        for (String name : button) {
            // Only the order_manage_25 button uses the grey layout; every other button uses the
            // theme layout.
            int viewRes = name.equals(getString(R.string.order_manage_25)) ? R.layout.cloud_order_button_gray : R.layout.cloud_order_button_theme;
            // Inflates with the parent only for layout parameters and without attaching, because
            // the view is added to the float layout below.
            QMUIRoundButton view = (QMUIRoundButton) getLayoutInflater().inflate(viewRes, (ViewGroup) layout.getParent(), false);
            view.setText(name);
            view.setOnClickListener(v -> {
                // Clicks are dispatched by comparing the button's text with the string resources,
                // so the labels added above and these comparisons must use the same resources.
                if (view.getText().toString().equals(getString(R.string.order_manage_20))) {
                    new DialogUtil(getContext()).two(getString(R.string.order_manage_26), () -> presenter.batchDeliver(item.getOrderNo())).show();
                } else if (view.getText().toString().equals(getString(R.string.order_manage_21))) {
                    // The order number is saved only if the scan screen actually opens.
                    // onFragmentResult reads it for request code 10003.
                    jumpScanFragment(10003, new JumpScanCallback() {
                        @Override
                        public void success() {
                            orderNo = item.getOrderNo();
                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else if (view.getText().toString().equals(getString(R.string.order_manage_22))) {
                    // Starts the scan for request code 10013, whose result goes to the presenter's
                    // scanWriteOff.
                    toScan();
                } else if (view.getText().toString().equals(getString(R.string.order_manage_23))) {
                    new DialogUtil(getContext()).two(TextStyleUtil.redStyle(getString(R.string.order_manage_27), getString(R.string.order_manage_23), 0, getContext()),
                            () -> presenter.generateWriteOffCode(item.getOrderNo())).show();
                } else if (view.getText().toString().equals(getString(R.string.order_manage_24))) {
                    codeDialog(item);
                } else if (view.getText().toString().equals(getString(R.string.order_manage_86))) {
                    new DialogUtil(getContext()).two(getString(R.string.order_manage_89), () -> presenter.preSaleWriteOffCode(item.getOrderNo())).show();
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Builds a new dialog on every call with six one-character fields. Confirm joins them into a
     * code and sends it with the order number. For example, fields 1,2,3,4,5 and an empty sixth
     * give "12345", which is five characters, so a toast is shown and nothing is sent.
     */
    protected void codeDialog(OrderGoods item) {
        QMUIDialog dialog = new CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_code).create();
        ((TextView) dialog.findViewById(R.id.hint)).setText(TextStyleUtil.redStyle(getString(R.string.order_manage_28), getString(R.string.order_manage_29), 0, getContext()));
        EditText code1 = dialog.findViewById(R.id.code1);
        EditText code2 = dialog.findViewById(R.id.code2);
        EditText code3 = dialog.findViewById(R.id.code3);
        EditText code4 = dialog.findViewById(R.id.code4);
        EditText code5 = dialog.findViewById(R.id.code5);
        EditText code6 = dialog.findViewById(R.id.code6);

        // Chains the fields so each one knows its neighbours. The first has no previous field and
        // the last has no next field, so focus stops at both ends.
        initTextWatcher(null, code1, code2);
        initTextWatcher(code1, code2, code3);
        initTextWatcher(code2, code3, code4);
        initTextWatcher(code3, code4, code5);
        initTextWatcher(code4, code5, code6);
        initTextWatcher(code5, code6, null);

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            String code = code1.getText().toString() + code2.getText().toString() + code3.getText().toString()
            + code4.getText().toString() + code5.getText().toString() + code6.getText().toString();
            if (TextUtils.isEmpty(code) || code.length() < 6) {
                toast(R.string.order_manage_30); return;
            }

            presenter.storeWriteOffCode(item.getOrderNo(), code);
        });

        dialog.show();
    }

    /**
     * In beforeTextChanged, count 1 with after 0 means one character is being removed, so focus
     * moves back. Count 0 with after 1 means one character is being typed, so focus moves on. The
     * edit itself still lands in the current field, because focus changes only after the change
     * has been announced.
     */
    private void initTextWatcher(EditText prepare, EditText current, EditText next) {
        current.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after == 0 && count == 1 && prepare != null) {
                    prepare.requestFocus();
                    return;
                }

                if (after == 1 && count == 0 && next != null) {
                    next.requestFocus();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Chooses the detail screen by status: "0" and "11" go to payment, "1" to deliver, "2" to
     * received, "3" and "5" to complete, and anything else to close.
     */
    protected void jumpDetail(OrderGoods item) {
        Bundle bundle = new Bundle();

        QMUIFragment fragment;
        switch (item.getOrderStatus()) {
            case "0":
            case "11":
                fragment = new PaymentDetailFragment(); break;
            case "1":
                fragment = new DeliverDetailFragment(); break;
            case "2":
                fragment = new ReceivedDetailFragment(); break;
            case "3":
            case "5":
                fragment = new CompleteDetailFragment(); break;
            default:
                fragment = new CloseDetailFragment();
        }

        bundle.putString("order_no", item.getOrderNo());
        // `putInt` unboxes the arrival type, so it is only stored when non-null; the detail
        // presenter reads a missing one as 0.
        if (item.getArrivalType() != null) {
            bundle.putInt("arrival_type", item.getArrivalType());
        }
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * 列表
     */
    protected void initRecycler(RecyclerView recycler, OrderGoods order) {
        List<JSONObject> list = new ArrayList<>();
        if (order.getOrderGoodsDTOList() != null && !order.getOrderGoodsDTOList().isEmpty()) {
            String type = order.isDz() ? "定制" : "非定制";
            for (int i = 0; i < order.getOrderGoodsDTOList().size(); i++) {
                JSONObject json = new JSONObject();
                json.put("type", type);
                // Stores the DTO itself. Readers get it back through fastjson's getJSONObject and
                // toJavaObject, which convert it into a fresh OrderGoodsDTO each time.
                json.put("data", order.getOrderGoodsDTOList().get(i));
                list.add(json);
            }
        }

        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(list) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                switch (item.getString("type")) {
                    case "定制":
                        OrderGoodsDTO data = item.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        // The diamond image always uses the same fixed relative path; only the
                        // product image depends on the order's business type.
                        helper.loadCache(R.id.productImage, data.productUrl(order.getBusinessType()), R.mipmap.default_image)
                                .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.productName, data.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(data.getProductSellPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.detailCode, data.getDetailCode())
                                .setText(R.id.productCount, "x" + data.getProductCount())
                                .setText(R.id.goodsText, data.getGoodsText())
                                .setText(R.id.diamondName, data.getParams().getString("diaName"))
                                .setText(R.id.diamondText, data.getParams().getString("diamondText"));
                        break;
                    case "非定制":
                        data = item.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        helper.loadCache(R.id.productImage, data.productUrl(order.getBusinessType()), R.mipmap.default_image)
                                .setText(R.id.productName, data.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(data.getProductSellPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, "x" + data.getProductCount())
                                .setGone(R.id.productPayPrice, false)
                                .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(data.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.goodsText, data.getGoodsText())
                                .setGone(R.id.storeHasStock, data.showStoreStock())
                                .addOnClickListener(R.id.storeHasStock);
                }
            }
        };
        adapter.setMultiTypeDelegate(getMultiTypeDelegate());
        // Tapping a goods row opens the outer order's detail, the same as tapping the order row.
        adapter.setOnItemClickListener((adapter1, view, position) -> jumpDetail(order));
        // Only "store has stock" on a non-custom row reacts; custom rows have no child clicks
        // registered.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            JSONObject json = (JSONObject) adapter1.getItem(position);
            if (json == null) {
                return;
            }

            switch (json.getString("type")) {
                case "非定制":
                    if (view.getId() == R.id.storeHasStock) {
                        selectDialog(json.getJSONObject("data").toJavaObject(OrderGoodsDTO.class));
                    }
            }
        });

        // The tag records that spacing has already been added. Outer rows are recycled with the
        // same nested RecyclerView, so without this check each bind would add another decoration
        // and the gaps would grow.
        if (recycler.getTag() == null) {
            CustomItemDecoration decoration = new CustomItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
            recycler.addItemDecoration(decoration);
            recycler.setTag(decoration);
        }

        // Nested scrolling is turned off so the inner list does not take scroll gestures from the
        // outer list.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Maps the tag "定制" to view type 0 and its layout; every other tag, including "非定制", maps to
     * type 1. Must stay in step with the tags written in initRecycler and read in convert.
     */
    private static MultiTypeDelegate<JSONObject> getMultiTypeDelegate() {
        MultiTypeDelegate<JSONObject> multiTypeDelegate = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject entity) {
                switch (entity.getString("type")) {
                    case "定制": return 0;
                    default: return 1;
                }
            }
        };

        multiTypeDelegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz);
        multiTypeDelegate.registerItemType(1, R.layout.item_home_cloud_order_manage_in);

        return multiTypeDelegate;
    }

    /**
     * The two actions follow the same order as the two button labels: the no-stock choice leads to
     * selectConfirmDialog and the has-stock choice leads to scanDialog.
     */
    protected void selectDialog(OrderGoodsDTO data) {
        if (selectDialog == null) {
            selectDialog = new DialogUtil(getContext()).two(getString(R.string.refund_manage_18), 0, "门店是否有货？", "门店无货",
                    "门店有货", this::selectConfirmDialog, this::scanDialog);
        }
        // Updated on every call, even when the dialog is reused, so the later steps act on the
        // entry tapped most recently.
        orderGoodsDTO = data;
        selectDialog.show();
    }

    /**
     * Cancel reopens the previous choice dialog. Confirm reports no stock for the current entry's
     * id.
     */
    protected void selectConfirmDialog() {
        new DialogUtil(getContext()).two("门店无货", 0, "门店确认无货，货品将由总部发货",
                getString(R.string.cancel), getString(R.string.confirm), () -> selectDialog.show(),
                () -> presenter.confirmNoStock(orderGoodsDTO.getId())).show();
    }

    /**
     * Only an entry with a product count of exactly 1 opens the batch-number dialog. A null count
     * or any other number only shows a toast.
     */
    protected void scanDialog() {
        if (orderGoodsDTO.getProductCount() != null && orderGoodsDTO.getProductCount() == 1) {
            // Built once. The scan button starts request code 10012 and dismisses the dialog on
            // success; onFragmentResult then re-shows it and fills in the scanned batch number
            // through setScanDialog.
            if (scanDialog == null) {
                scanDialog = new CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_scan).create();

                EditText batchNo = scanDialog.findViewById(R.id.batchNo);
                batchNo.setTransformationMethod(new AutoCaseTransformationMethod());

                scanDialog.findViewById(R.id.scan).setOnClickListener(v -> jumpScanFragment(10012, new JumpScanCallback() {
                    @Override
                    public void success() {
                        scanDialog.dismiss();
                    }

                    @Override
                    public void fail() {

                    }
                }));
                scanDialog.findViewById(R.id.cancel).setOnClickListener(v -> scanDialog.dismiss());
                scanDialog.findViewById(R.id.confirm).setOnClickListener(v -> {
                    if (TextUtils.isEmpty(batchNo.getText().toString())) {
                        toast(R.string.order_manage_92); return;
                    }

                    // The presenter answers through checkCompanyNo, which closes this dialog.
                    presenter.checkStyle(batchNo.getText().toString());
                });
            } else {
                // When the dialog is reused, the previous batch number is cleared so it cannot be
                // confirmed for a different entry.
                EditText batchNo = scanDialog.findViewById(R.id.batchNo);
                batchNo.setText(null);
            }

            scanDialog.show();
        } else {
            toast(R.string.order_manage_94);
        }
    }

    /**
     * A scan result that arrives when no batch-number dialog exists is ignored.
     */
    protected void setScanDialog(String data) {
        if (scanDialog == null) {
            return;
        }

        ((EditText) scanDialog.findViewById(R.id.batchNo)).setText(data);
    }

    @Override
    public void setRefreshing(boolean refresh) {
        mRefresh.setRefreshing(refresh);
    }

    /**
     * Syncs the arrival label from the presenter's criteria, the reverse of getArrivalType. "0"
     * and "1" map to the two specific labels; null or any other value shows all.
     */
    @Override
    public void refresh() {
        switch (presenter.getCriteria().getArrivalType() == null ? "-1" : presenter.getCriteria().getArrivalType()) {
            case "0":
                arrivalType.setText(R.string.order_manage_16);
                break;
            case "1":
                arrivalType.setText(R.string.order_manage_17);
                break;
            default:
                arrivalType.setText(R.string.all);
        }
    }

    /**
     * The checkbox starts checked, so the first load reports true.
     */
    @Override
    public boolean getDir() {
        return orderTime.isChecked();
    }

    /**
     * Maps the visible label back to a value by exact name match. It returns null if the types are
     * not loaded yet, the label is empty, or the label matches no name, as with the initial
     * place_select placeholder unless some type has that same name.
     */
    @Override
    public String getOrderType() {
        if (orderTypes != null && !orderTypes.isEmpty() && !TextUtils.isEmpty(orderType.getText().toString())) {
            for (OrderType data : orderTypes) {
                if (orderType.getText().toString().equals(data.getName())) {
                    return data.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Each call replaces the type list and builds a new picker from the type names, in list order.
     * Choosing one sets the label and refreshes, and getOrderType later maps that label back to
     * its value.
     */
    @Override
    public void updateOrderType(List<OrderType> data) {
        orderTypes = data;

        List<String> list = new ArrayList<>();
        data.forEach(item -> list.add(item.getName()));
        orderPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String item) {
                orderType.setText(item);

                mRefresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {

            }
        }, list);
    }

    /**
     * Returns the display label, one of the three picker entries, and not a code, so the caller
     * has to translate it.
     */
    @Override
    public String getArrivalType() {
        return arrivalType.getText().toString();
    }

    @Override
    public void toScan() {
        jumpScanFragment(10013);
    }

    /**
     * After a successful write-off, opens the completed-order detail by order number alone,
     * without an arrival type.
     */
    @Override
    public void writeOffSuccess(String orderNo) {
        CompleteDetailFragment fragment = new CompleteDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("order_no", orderNo);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Changes only the first order whose number matches. Setting mail-to type "2" locally makes
     * setButton replace that row's buttons with the single order_manage_24 button on rebind,
     * without reloading the list.
     */
    @Override
    public void generateWriteOffCode(String orderNo) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getOrderNo().equals(orderNo)) {
                mAdapter.getData().get(i).setMailToType("2");
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Same local update as generateWriteOffCode, but with "3", which leaves only the grey
     * order_manage_25 button.
     */
    @Override
    public void storeWriteOffCode(String orderNo) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getOrderNo().equals(orderNo)) {
                mAdapter.getData().get(i).setMailToType("3");
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * A missing series number, or one that differs from the current entry's, needs the user's
     * confirmation before saving; a match saves at once. Both paths save against orderGoodsDTO,
     * which was set by selectDialog.
     */
    @Override
    public void checkCompanyNo(String companyNo, String seriesNo) {
        scanDialog.dismiss();
        if (TextUtils.isEmpty(seriesNo) || !seriesNo.equals(orderGoodsDTO.getSeriesNo())) {
            new DialogUtil(getContext()).two(getString(R.string.order_manage_93), () -> presenter.confirmSave(orderGoodsDTO.getId(), companyNo)).show();
        } else {
            presenter.confirmSave(orderGoodsDTO.getId(), companyNo);
        }
    }

    @Override
    public void addData(List<OrderGoods> data) {
        mAdapter.addData(data);
    }

    /**
     * A null or empty first page shows the empty view, which itself clears the adapter data,
     * instead of setting an empty list.
     */
    @Override
    public void setNewData(List<OrderGoods> data) {
        if (data == null || data.isEmpty()) {
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    /**
     * Clears the rows so the empty view can show. Tapping the view shows the spinner and retries
     * the first page.
     */
    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });

        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    /**
     * Like the error view, but with the empty-data layout; a tap also retries the first page.
     */
    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });

        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean enable) {
        mAdapter.loadMoreEnd(enable);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    /**
     * Returns no title for this list page.
     */
    @Override
    public String getTitle() {
        return null;
    }
}
