/*
 * Shows one order's detail as a vertical list of typed sections: address info, goods with a price
 * summary, gifts, grouped label/value items and a remark. It also offers pull-to-refresh, remark
 * editing, after-sales entry, logistics tracking and a push to POS. init binds the views, builds
 * the outer adapter and asks the presenter to refresh, and the presenter answers through
 * successData, which fills the adapter from presenter.getData(). Each section reads the shared
 * OrderDetail from the presenter when it is bound, and the goods, gift and item sections build
 * nested lists. Results from child fragments come back through onFragmentResult and lead to a
 * refresh or a scan delivery.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.LogPicker;
import com.elritra.superadvise.model.home.cloud.order.manage.ItemData;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.model.home.cloud.order.manage.PageData;
import com.elritra.superadvise.model.home.cloud.order.manage.PageType;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.DetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IDetailView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Abstract base for the order detail screen. Subclasses fix the view and presenter types and can
 * override the protected hooks: initData, findViewById, getAdapter and the init* builders.
 */
public abstract class DetailFragment<V extends IDetailView, P extends DetailPresenter<V>> extends BaseFragment<V, P>
        implements IDetailView {

    public TextView title;
    public TextView explain;
    public QMUIRoundButton scan;
    public SwipeRefreshLayout refresh;
    public RecyclerView recycler;
    public ConstraintLayout saveLayout;
    public QMUIRoundButton save;
    public ConstraintLayout bottomLayout;
    public QMUIRoundButton logButton;
    public QMUIRoundButton dzButton;

    /**
     * Outer adapter; each PageData row is one section, and its layout is chosen by the row's
     * PageType.
     */
    public BaseQuickAdapter<PageData, BaseViewHolder> adapter;
    /**
     * Nested adapter for the goods rows. It is rebuilt every time the Goods section is bound, so
     * it always belongs to the latest binding.
     */
    public BaseQuickAdapter<JSONObject, BaseViewHolder> adapterGoods;
    /**
     * The nested goods RecyclerView last passed to initRecyclerGoods; the price watcher reads its
     * children to sum the totals.
     */
    public RecyclerView recyclerGoods;
    /**
     * Created on the first gift binding only; later bindings just replace its data.
     */
    public BaseQuickAdapter<OrderGift, BaseViewHolder> adapterGift;

    public QMUITopBarLayout topBar;

    /**
     * Button labels with fallback text; findViewById replaces them with the localized strings.
     * isEdit compares the save button's text against Save.
     */
    public String Save = "保存";
    public String Edit = "改价";

    /**
     * Request code for the remark editor; a matching result refreshes the order.
     */
    public static final int RequestCode = 10001;
    public static final int RequestCodeAfter = 10002;

    /**
     * Request code for PushPOSFragment; a matching result refreshes the order with the spinner
     * shown.
     */
    private final int codePushPOS = 10004;

    /**
     * Public so subclasses can schedule work on it; onDestroy cancels it, which stops its
     * background thread.
     */
    public final Timer timer = new Timer();

    /**
     * Cancels the timer and disposes of the logistics picker, if one was ever shown, so neither
     * outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (logPicker != null) logPicker.onDestroy();
    }

    /**
     * Routes child fragment results by request code and result code.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // No Intent means nothing is handled, even when a request code matches.
        if (data == null) return;
        if (requestCode == RequestCode && resultCode == 20001) {
            presenter.refresh();
        } else if (requestCode == codePushPOS && resultCode == 20001) {
            refresh.setRefreshing(true);
            presenter.refresh();
        } else if (requestCode == 10003 && resultCode == 20000) {
            String bacode = data.getStringExtra("scan_result");
            JSONObject o = new JSONObject();
            o.put("orderNo", presenter.getOrderDetail().getOrderNo());
            o.put("expressNo", bacode);
            o.put("expressName", "");
            presenter.scanDeliver(o.toJSONString());
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage_detail;
    }

    /**
     * Keeps the top bar so successData can later rebuild its right-hand button.
     */
    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
    }

    @Override
    public String getTitle() {
        return getString(R.string.consume_record_18);
    }

    /**
     * findViewById must run before initRecycler, which configures the refresh layout and the
     * recycler. The spinner is switched on before the first presenter.refresh so the initial load
     * shows progress.
     */
    @Override
    protected void init(View rootView) {
        super.init(rootView);

        findViewById(rootView);

        initRecycler();

        setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Besides binding the views, this loads the localized Save and Edit labels that isEdit depends
     * on.
     */
    protected void findViewById(View rootView) {
        title = rootView.findViewById(R.id.zds_title);
        explain = rootView.findViewById(R.id.zds_explain);
        scan = rootView.findViewById(R.id.zds_scan);
        refresh = rootView.findViewById(R.id.zds_refresh);
        recycler = rootView.findViewById(R.id.zds_recycler);
        saveLayout = rootView.findViewById(R.id.zds_bottom_layout);
        save = rootView.findViewById(R.id.zds_save);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        logButton = rootView.findViewById(R.id.logButton);
        dzButton = rootView.findViewById(R.id.dzButton);

        Save = getString(R.string.save);
        Edit = getString(R.string.order_manage_56);
    }

    /**
     * Builds the outer adapter. Each row type draws from presenter.getOrderDetail() at bind time,
     * so the presenter must hold a loaded detail before data reaches this adapter.
     */
    protected BaseQuickAdapter<PageData, BaseViewHolder> getAdapter() {
        return new BaseQuickAdapter<PageData, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, PageData item) {
                OrderDetail detail = presenter.getOrderDetail();
                switch (item.getType()) {
                    case Info:
                        // The copy control is registered as a child click; the handler in
                        // initRecycler copies address, name and phone.
                        helper.setImageResource(R.id.zds_item_image, R.mipmap.goods_address)
                                .setText(R.id.zds_item_name, detail.getName())
                                .setText(R.id.zds_item_phone, detail.getMobile())
                                .setText(R.id.zds_item_address, detail.getAddress())
                                .addOnClickListener(R.id.zds_copy);
                        break;
                    case Remark:
                        helper.setText(R.id.zds_item_remark, detail.getRemark());
                        break;
                    // Goods section: order status label and colour, balance start date, discounts,
                    // advance and balance amounts, item count, pay total, and the nested goods
                    // list.
                    case Goods:
                        helper.setText(R.id.title, item.getTitle());
                        int orderStatusColor;
                        String orderStatus;
                        // Maps the order status code to a label. Codes "3" and "5" share one label
                        // and a different colour from the rest, and any unlisted code falls to the
                        // default label.
                        switch (detail.getOrderStatus()) {
                            case "0":
                                orderStatusColor = Color.parseColor("#FFC95A01");
                                orderStatus = getString(R.string.order_manage_4);
                                break;
                            case "1":
                                orderStatusColor = Color.parseColor("#FFC95A01");
                                orderStatus = getString(R.string.order_manage_5);
                                break;
                            case "2":
                                orderStatusColor = Color.parseColor("#FFC95A01");
                                orderStatus = getString(R.string.order_manage_6);
                                break;
                            case "3":
                            case "5":
                                orderStatusColor = Color.parseColor("#FF249900");
                                orderStatus = getString(R.string.exchange_record_6);
                                break;
                            case "11":
                                orderStatusColor = Color.parseColor("#FFC95A01");
                                orderStatus = getString(R.string.order_manage_18);
                                break;
                            default:
                                orderStatusColor = Color.parseColor("#FFC95A01");
                                orderStatus = getString(R.string.order_manage_7);
                                break;
                        }
                        helper.setTextColor(R.id.orderStatus, orderStatusColor)
                                .setText(R.id.orderStatus, orderStatus);
                        // The balance start date comes from the first goods line only, and is
                        // blank without one. It is written as MM-dd HH:mm after the prefix, and
                        // its row's visibility depends on status "11".
                        Date balanceStartDate = detail.getOrderGoodsDTOList() == null || detail.getOrderGoodsDTOList().isEmpty()
                                ? null : detail.getOrderGoodsDTOList().get(0).getBalanceStartDate();
                        helper.setGone(R.id.balanceStartDateLayout, "11".equals(detail.getOrderStatus()))
                                .setText(R.id.balanceStartDate, getString(R.string.order_manage_19) + DateUtil.date2Str(balanceStartDate, "MM-dd HH:mm"));

                        // Coupon and points discounts get a "-¥" prefix, while the discount total
                        // gets a plain "¥".
                        helper.setText(R.id.coupon, TextStyleUtil.priceStyle("-¥", detail.getCouponMoneyTotal(), 0, getContext()))
                                .setText(R.id.pointDiscount, TextStyleUtil.priceStyle("-¥", detail.getPointMoneyTotal(), 0, getContext()))
                                .setText(R.id.countPreAmount, TextStyleUtil.priceStyle("¥", detail.getDiscountMoneyTotal(), 0, getContext()));
                        // The points hint appears when either the points money is above zero or
                        // the points count is above zero. Its template has the "xx" placeholder
                        // replaced by the points count and "yy" by the money; otherwise the text
                        // is cleared.
                        if ((detail.getPointMoneyTotal() != null && detail.getPointMoneyTotal().compareTo(BigDecimal.ZERO) > 0) ||
                                (detail.getDiscountPoint() != null && detail.getDiscountPoint() > 0)) {
                            helper.setText(R.id.pointDiscountHint, getString(R.string.order_manage_60)
                                    .replace("xx", TextStyleUtil.number(detail.getDiscountPoint()))
                                    .replace("yy", TextStyleUtil.price(detail.getPointMoneyTotal()))
                            );
                        } else {
                            helper.setText(R.id.pointDiscountHint, null);
                        }
                        // The advance and balance rows and their labels all get the same
                        // visibility flag, built from isYs() and a non-empty preTradeNo. The
                        // balance label switches wording when the status is "11".
                        helper.setText(R.id.advanceAmount, TextStyleUtil.priceStyle("¥", detail.getAdvanceAmount(), 0, getContext()))
                                .setGone(R.id.advanceAmount, detail.isYs() && !TextUtils.isEmpty(detail.getPreTradeNo()))
                                .setGone(R.id.advanceAmountLabel, detail.isYs() && !TextUtils.isEmpty(detail.getPreTradeNo()))
                                .setText(R.id.balanceAmount, TextStyleUtil.priceStyle("¥", detail.getBalanceAmount(), 0, getContext()))
                                .setText(R.id.balanceAmountLabel, "11".equals(detail.getOrderStatus()) ? R.string.order_manage_58 : R.string.order_manage_59)
                                .setGone(R.id.balanceAmount, detail.isYs() && !TextUtils.isEmpty(detail.getPreTradeNo()))
                                .setGone(R.id.balanceAmountLabel, detail.isYs() && !TextUtils.isEmpty(detail.getPreTradeNo()));

                        helper.setText(R.id.productCount, getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(detail.goodsCount())));
                        helper.setText(R.id.payTotal, TextStyleUtil.priceStyle(detail.getPayTotal(), R.dimen.sp_11, getContext()));
                        helper.setGone(R.id.refund, false)
                                .addOnClickListener(R.id.refund);
                        // The goods list is rebuilt on every bind of this section, so it always
                        // reflects the current detail and edit mode.
                        initRecyclerGoods(helper.getView(R.id.recycler), detail);
                        break;
                    case Gift:
                        // The "xx" placeholder in the count template becomes the gift count.
                        helper.setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(detail.getGiftCount())));
                        initRecyclerGift(helper.getView(R.id.recyclerGift), detail);
                        break;
                    // Item section: the row title is also the key into presenter.getItemData() for
                    // that group's label/value pairs.
                    case Item:
                        helper.setText(R.id.zds_item_title, item.getTitle());
                        initRecyclerItem(helper.getView(R.id.zds_item_recycler),
                                presenter.getItemData().get(item.getTitle()));
                        break;
                }
            }
        };
    }

    /**
     * Creates the outer adapter, registers the view types and click handlers, and wires
     * pull-to-refresh to presenter.refresh.
     */
    protected void initRecycler() {
        adapter = getAdapter();
        MultiTypeDelegate<PageData> delegate = getDelegate();
        adapter.setMultiTypeDelegate(delegate);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            PageData item = (PageData) adapter.getItem(position);
            // Only Remark rows react to a row tap. The remark editor gets the order number and
            // current remark, and returns under RequestCode.
            if (item != null && item.getType() == PageType.Remark) {
                RemarkFragment remarkFragment = new RemarkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", presenter.getOrderDetail().getOrderNo());
                bundle.putString("remark", presenter.getOrderDetail().getRemark());
                remarkFragment.setArguments(bundle);
                startFragmentForResult(remarkFragment, RequestCode);
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            PageData item = (PageData) adapter.getItem(position);
            if (item == null) return;

            if (view.getId() == R.id.zds_copy) {
                // Copied text is address, name and mobile, joined by single spaces.
                copyToClipboard(presenter.getOrderDetail().getAddress()
                        + " " + presenter.getOrderDetail().getName()
                        + " " + presenter.getOrderDetail().getMobile());

            } else if (view.getId() == R.id.refund) {
                // The order-level refund button opens after-sales at index 0, with isStoreGoods
                // false.
                AfterFragment afterFragment = new AfterFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                bundle.putBoolean("isStoreGoods", false);
                bundle.putString("order_no", presenter.getOrderDetail().getOrderNo());
                afterFragment.setArguments(bundle);
                startFragmentForResult(afterFragment, RequestCodeAfter);
            }
        });
        refresh.setColorSchemeColors(getColor(R.color.color_theme));
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A 10dp gap between sections, applied through the item decoration.
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.dp_10);
        CustomItemDecoration itemDecoration = new CustomItemDecoration(0, spaceHeight, 0);
        recycler.addItemDecoration(itemDecoration);
        recycler.setAdapter(adapter);
    }

    /**
     * Uses the PageType ordinal as the view type, so every type that can appear in the data needs
     * a layout registered here. All five types are registered.
     */
    private static MultiTypeDelegate<PageData> getDelegate() {
        MultiTypeDelegate<PageData> delegate = new MultiTypeDelegate<PageData>() {
            @Override
            protected int getItemType(PageData item) {
                return item.getType().ordinal();
            }
        };
        delegate.registerItemType(PageType.Info.ordinal(), R.layout.item_home_cloud_order_manage_detail_info);
        delegate.registerItemType(PageType.Goods.ordinal(), R.layout.cloud_order_manage_detail_item_goods);
        delegate.registerItemType(PageType.Gift.ordinal(), R.layout.after_sales_detail_gift);
        delegate.registerItemType(PageType.Item.ordinal(), R.layout.item_home_cloud_order_manage_detail_item);
        delegate.registerItemType(PageType.Remark.ordinal(), R.layout.item_home_cloud_order_manage_detail_remark);
        return delegate;
    }

    /**
     * Wraps each goods line in a JSONObject whose "type" is picked once per order from isDz().
     * Every line in an order therefore uses the same layout, and a null or empty goods list gives
     * an empty nested list.
     */
    protected void initRecyclerGoods(RecyclerView recycler, OrderDetail detail) {
        List<JSONObject> data = new ArrayList<>();
        if (detail.getOrderGoodsDTOList() != null && !detail.getOrderGoodsDTOList().isEmpty()) {
            String dz = detail.isDz() ? "定制" : "非定制";
            for (int i = 0; i < detail.getOrderGoodsDTOList().size(); i++) {
                JSONObject o = new JSONObject();
                o.put("type", dz);
                o.put("data", detail.getOrderGoodsDTOList().get(i));
                data.add(o);
            }
        }

        adapterGoods = new BaseQuickAdapter<JSONObject, BaseViewHolder>(data) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject jsonObject) {
                // The detail is read again from the presenter at bind time, not taken from the
                // method argument.
                OrderDetail detail = presenter.getOrderDetail();
                switch (jsonObject.getString("type")) {
                    case "定制":
                        // The wrapped goods object is converted back into an OrderGoodsDTO for
                        // each bind.
                        OrderGoodsDTO orderGoodsDTO = jsonObject.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        helper.loadCache(R.id.productImage,
                                orderGoodsDTO.productUrl(detail.getBusinessType()),
                                R.mipmap.default_image)
                                .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.productName, orderGoodsDTO.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(orderGoodsDTO.getProductSellPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.detailCode, orderGoodsDTO.getDetailCode())
                                .setText(R.id.productCount, "x" + orderGoodsDTO.getProductCount())
                                .setText(R.id.goodsText, orderGoodsDTO.getGoodsText())

                                .setText(R.id.diamondName, orderGoodsDTO.getParams().getString("diaName"))
                                .setText(R.id.diamondText, orderGoodsDTO.getParams().getString("diamondText"))

                        ;

                        break;
                    case "非定制":
                        // Non-dz lines show the pay price, the refund button and the custom goods
                        // text. The pay price's visibility flag depends on status "0".
                        OrderGoodsDTO orderGoodsDTO1 = jsonObject.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        helper.loadCache(R.id.productImage,
                                orderGoodsDTO1.productUrl(detail.getBusinessType()),
                                R.mipmap.default_image)
                                .setText(R.id.productName, orderGoodsDTO1.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(orderGoodsDTO1.getProductSellPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, "x" + orderGoodsDTO1.getProductCount())
                                .setGone(R.id.productPayPrice, "0".equals(detail.getOrderStatus()))
                                .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(orderGoodsDTO1.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.goodsText, orderGoodsDTO1.customGoodsText(getContext(), detail.getBusinessType()))
                                .setGone(R.id.refund, orderGoodsDTO1.isShowReturnFlag())
                                .addOnClickListener(R.id.refund);
                        // In edit mode the pay price is written as a bare decimal so the EditText
                        // can be changed and parsed. Otherwise it is styled with a currency
                        // format.
                        helper.setText(R.id.productPayPrice, isEdit() ? orderGoodsDTO1.getProductPayPrice().toString()
                                : TextStyleUtil.priceStyle(orderGoodsDTO1.getProductPayPrice(), R.dimen.sp_11, getContext()));

                        if (isEdit()) {
                            EditText editText = helper.getView(R.id.productPayPrice);
                            // The watcher is stored in the view's tag so it can be removed and
                            // re-added around its own setText call.
                            editText.setTag(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // input is captured once before any edits, so every check
                                    // below uses the original text and the original dot index k.
                                    String input = s.toString();
                                    // An empty field gets "0" appended, so the total never has an
                                    // empty string to parse.
                                    if (input.isEmpty()) {
                                        s.append("0");
                                    }
                                    int k = input.indexOf(".");
                                    if (k != -1) {
                                        // A leading dot gets a zero in front; for example ".5"
                                        // becomes "0.5".
                                        if (input.startsWith(".") && k == 0) {
                                            s.insert(0, "0");
                                        }
                                        // Drops one leading zero when the dot is past index 1. For
                                        // example, "05.3" has k=2, so it becomes "5.3", while
                                        // "0.5" has k=1 and is left alone.
                                        if (input.startsWith("0")) {
                                            if (input.length() > 1 && k > 1) {
                                                s.delete(0, 1);
                                            }
                                        }
                                        // Keeps at most two decimals by deleting the character at
                                        // k+3. For example, "1.234" has k=1 and 5-1-1=3 digits
                                        // after the dot, so index 4 goes and it becomes "1.23".
                                        if (input.length() - k - 1 > 2) {
                                            s.delete(k + 3, k + 4);
                                        }
                                    }
                                    // The watcher is detached while the text is set back, or
                                    // setText would call afterTextChanged again and loop. The
                                    // cursor is then restored, capped at the new length.
                                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                                    int cursor = editText.getSelectionEnd();
                                    editText.setText(s);
                                    editText.addTextChangedListener((TextWatcher) editText.getTag());
                                    editText.setSelection(Math.min(s.length(), cursor));

                                    // Recomputes the pay total shown on each Goods section from
                                    // the prices currently typed in. The sum is count × price over
                                    // the goods rows whose views are attached, ignoring "¥" and
                                    // commas. For example, 2 × 10.50 plus 1 × 3 gives 24.00.
                                    for (int i = 0; i < adapter.getData().size(); i++) {
                                        if (adapter.getData().get(i).getType().equals(PageType.Goods)) {
                                            BigDecimal total = BigDecimal.ZERO;
                                            for (int j = 0; j < adapterGoods.getData().size(); j++) {
                                                if (!adapterGoods.getData().get(j).getString("type").equals("赠品")) {
                                                    OrderGoodsDTO dto = adapterGoods.getData().get(j).getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                                                    // getViewByPosition returns null for rows with no
                                                    // attached view, and those rows are left out of the
                                                    // sum.
                                                    EditText et = (EditText) adapterGoods.getViewByPosition(recyclerGoods, j, R.id.productPayPrice);
                                                    if (et != null) {
                                                        BigDecimal count = new BigDecimal(dto.getProductCount());
                                                        BigDecimal price = new BigDecimal(et.getText().toString().replaceAll("[¥,]", ""));
                                                        total = total.add(count.multiply(price));
                                                    }
                                                }
                                            }
                                            TextView txt = (TextView) adapter.getViewByPosition(DetailFragment.this.recycler, i, R.id.payTotal);
                                            if (txt != null) {
                                                txt.setText(TextStyleUtil.priceStyle(total, R.dimen.sp_11, getContext()));
                                            }
                                        }
                                    }
                                }
                            });
                            // Attaches the watcher stored in the tag.
                            editText.addTextChangedListener((TextWatcher) editText.getTag());
                        }

                        break;
                }

            }
        };
        // View type 0 is the dz layout and 1 the regular one. The regular layout is chosen by
        // isEdit() when this adapter is built, so a change of edit mode shows up only once the
        // Goods section is bound again.
        MultiTypeDelegate<JSONObject> delegate = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject o) {
                return "定制".equals(o.getString("type")) ? 0 : 1;
            }
        };
        delegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz);
        delegate.registerItemType(1, isEdit() ? R.layout.item_home_cloud_order_manage_in_edit : R.layout.item_home_cloud_order_manage_in);
        adapterGoods.setMultiTypeDelegate(delegate);
        // The per-line refund opens after-sales with the line's position, its store-goods flag and
        // its own order number, under RequestCodeAfter.
        adapterGoods.setOnItemChildClickListener((adapter, view, position) -> {
            JSONObject item = (JSONObject) adapter.getItem(position);
            if (item == null) return;
            OrderGoodsDTO orderGoodsDTO = item.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
            if (view.getId() == R.id.refund) {
                AfterFragment afterFragment = new AfterFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putBoolean("isStoreGoods", orderGoodsDTO.isStoreGoods());
                bundle.putString("order_no", orderGoodsDTO.getOrderNo());
                afterFragment.setArguments(bundle);
                startFragmentForResult(afterFragment, RequestCodeAfter);
            }
        });
        recyclerGoods = recycler;
        // The spacing decoration is stored in the recycler's tag. Rebinding the same view then
        // does not stack another 4dp gap each time.
        if (recyclerGoods.getTag() == null) {
            int spaceHeight = getResources().getDimensionPixelSize(R.dimen.dp_4);
            CustomItemDecoration itemDecoration = new CustomItemDecoration(0, spaceHeight, 0);
            recyclerGoods.addItemDecoration(itemDecoration);
            recyclerGoods.setTag(itemDecoration);
        }

        recyclerGoods.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerGoods.setAdapter(adapterGoods);
    }

    protected void initRecyclerGift(RecyclerView recycler, OrderDetail detail) {
        // On first use this sets up the adapter, layout manager and decoration on the given
        // recycler. Later calls only swap in the order's gift list.
        if (adapterGift == null) {
            adapterGift = new BaseQuickAdapter<OrderGift, BaseViewHolder>(R.layout.after_sales_detail_gift_item) {
                @Override
                protected void convert(BaseViewHolder helper, OrderGift item) {
                    helper.loadCache(R.id.image, item.imageUrl(), R.mipmap.default_image)
                            .setText(R.id.number, getString(R.string.order_manage_95) + (helper.getAdapterPosition() + 1))
                            .setText(R.id.name, item.getGiftName())
                            .setText(R.id.count, "x" + item.getGiftNum())
                            .setText(R.id.text, item.getGiftText(getContext()));

                    TextView price = helper.getView(R.id.price);

                    // The original price always gets strike-through. It is shown only when
                    // showGiftPrice() is true.
                    price.setVisibility(item.showGiftPrice() ? View.VISIBLE : View.GONE);
                    price.setText(TextStyleUtil.priceStyle(item.giftPrice(), R.dimen.sp_11, getContext()));
                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            };
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int spaceHeight = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int spaceWidth = getResources().getDimensionPixelSize(R.dimen.dp_15);
            recycler.addItemDecoration(new CustomItemDecoration(spaceWidth, spaceHeight, spaceWidth));
            recycler.setAdapter(adapterGift);
        }
        adapterGift.setNewData(detail.getOrderGiftList());
    }

    /**
     * A new adapter is made on every bind for the given label/value pairs.
     */
    protected void initRecyclerItem(RecyclerView recycler, List<ItemData> data) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        recycler.setAdapter(new BaseQuickAdapter<ItemData, BaseViewHolder>(
                R.layout.item_home_cloud_order_manage_detail_item_in, data) {
            @Override
            protected void convert(BaseViewHolder helper, ItemData item) {
                helper.setText(R.id.zds_item_label, item.getLabel()).setText(R.id.zds_item_value, item.getValue());
                TextView value = helper.getView(R.id.zds_item_value);
                // Values are start-aligned only for the one label matching that string resource;
                // all others are end-aligned.
                value.setGravity(getString(R.string.subscribe_message_24).equals(item.getLabel()) ?
                        Gravity.START : Gravity.END);
            }
        });
    }

    /**
     * Edit mode means the save button is visible and shows the Save label.
     */
    protected boolean isEdit() {
        return save.getVisibility() == View.VISIBLE
                && Save.equals(save.getText().toString());
    }

    /**
     * Called after the presenter loads the order. initData runs first as a hook, then the bottom
     * buttons are set: the bar is shown when the order is dz or has logistics. Only after
     * presenter.initData has built the rows are they handed to the adapter.
     */
    @Override
    public void successData() {
        initData();
        final OrderDetail orderDetail = presenter.getOrderDetail();
        presenter.getArrivalType();
        bottomLayout.setVisibility(orderDetail.isDz() || orderDetail.showLog() ? View.VISIBLE : View.GONE);
        logButton.setVisibility(orderDetail.showLog() ? View.VISIBLE : View.GONE);
        logButton.setOnClickListener(v -> presenter.logistics());
        dzButton.setVisibility(orderDetail.isDz() ? View.VISIBLE : View.GONE);

        presenter.initData();
        this.adapter.setNewData(presenter.getData());

        // Right buttons are cleared first so repeated refreshes do not add a duplicate push
        // button.
        topBar.removeAllRightViews();
        if (StringUtil.isEquals(orderDetail.getIsPush(), "1")) {
            // The push button appears only when isPush equals "1". PushPOSFragment gets this
            // fragment's own arguments, and its result comes back under codePushPOS.
            topBar.addRightTextButton(R.string.order_manage_57, R.id.zds_right)
                    .setOnClickListener(v -> {
                        PushPOSFragment pushPOSFragment = new PushPOSFragment();
                        pushPOSFragment.setArguments(getArguments());
                        startFragmentForResult(pushPOSFragment, codePushPOS);
                    });
        }
    }

    protected void initData() {
        // 子类可覆盖，默认不做处理
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refresh.setRefreshing(refreshing);
    }

    /**
     * The most recent picker shown; onDestroy disposes of it.
     */
    private LogPicker logPicker;

    @Override
    public void logSuccess(final String logNumber, final List<JSONObject> data) {
        logPicker = new LogPicker(getContext(), new LogPicker.Callback() {
            @Override
            public void setLogNumber(TextView logNumberText) {
                logNumberText.setText(getString(R.string.exchange_record_20, logNumber));
            }

            @Override
            public void onCopy() {
                copyToClipboard(logNumber);
            }

            @Override
            public void initRecycler(RecyclerView recycler) {
                recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.exchange_record_log_item, data) {
                    @Override
                    protected void convert(BaseViewHolder helper, JSONObject item) {
                        // Each entry is drawn as a timeline point: the first one is checked, and
                        // the upper and lower connector lines depend on whether the entry is first
                        // or last in the list.
                        helper.setText(R.id.AcceptStation, item.getString("acceptAddress") + " " + item.getString("remark"))
                                .setText(R.id.AcceptTime, item.getString("acceptTime"))
                                .setChecked(R.id.check, helper.getAdapterPosition() == 0)
                                .setGone(R.id.lineUp, helper.getAdapterPosition() > 0)
                                .setGone(R.id.lineDown, helper.getAdapterPosition() < data.size() - 1)
                        ;
                    }
                });
            }

            @Override
            public void dismiss() {
            }
        });
        logPicker.show();
    }
}
