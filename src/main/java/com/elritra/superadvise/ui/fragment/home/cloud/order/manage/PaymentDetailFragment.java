/*
 * Shows the detail of an order awaiting payment and lets its price be edited in place. The save
 * button's label is the mode state: successData sets it to Edit, setEditStyle sets it to Save and
 * rebinds the Goods rows, and convert then makes the payTotal field read-only or editable. A Save
 * press builds one of two requests: a flat map with one order-level price for isDz orders, or a
 * JSON body of per-goods prices otherwise. editSuccess asks the presenter to refresh. successTime
 * runs a once-per-second countdown whose remaining seconds are kept in the presenter.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.model.home.cloud.order.manage.PageData;
import com.elritra.superadvise.model.home.cloud.order.manage.PageType;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.PaymentDetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IPaymentDetailView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

/**
 * 云上接单-订单管理：待付款详情
 */
public class PaymentDetailFragment extends DetailFragment<IPaymentDetailView, PaymentDetailPresenter> implements IPaymentDetailView {

    private TextWatcher textWatcher;

    @Override
    public PaymentDetailPresenter initPresenter() {
        // The presenter receives this fragment's argument bundle.
        return new PaymentDetailPresenter(getArguments());
    }

    @Override
    protected void initData() {
        super.initData();
        // This is the starting title; successData may switch it to order_manage_76 when the status
        // is "11".
        title.setText(R.string.order_manage_4);
        explain.setVisibility(View.VISIBLE);
        scan.setVisibility(View.GONE);
        //修改
        save.setOnClickListener(v -> {
            OrderDetail orderDetail = presenter.getOrderDetail();
            // The label acts as the mode flag. Save means the fields are editable and this press
            // submits. Any other label, such as Edit from successData, means this press enters
            // edit mode.
            if (Save.equals(save.getText().toString())) {
                // isDz orders send a single order-level price read from the Goods row's payTotal
                // field; all other orders send a price for each non-gift goods row.
                if (orderDetail.isDz()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "ishop");
                    map.put("shopOrderNo", presenter.getOrderNo());
                    // orderNo is read from the outOrderNo param of the first goods entry, so the
                    // goods list needs at least one entry here.
                    map.put("orderNo", orderDetail.getOrderGoodsDTOList().get(0).getParams().getString("outOrderNo"));
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        PageData pageData = adapter.getData().get(i);
                        if (PageType.Goods == pageData.getType()) {
                            EditText price = adapter.getViewByPosition(recycler, i, R.id.payTotal);
                            // The price is added only when the field is bound and its value
                            // differs from payTotal. For example, 99.00 against 99 compares equal
                            // under compareTo, so successData leaves edit mode and the method
                            // returns before editPrice.
                            if (price != null && new BigDecimal(price.getText().toString()).compareTo(orderDetail.getPayTotal()) != 0) {
                                map.put("price", price.getText().toString());
                            } else {
                                successData();
                                return;
                            }
                        }
                    }
                    // Reached only when every Goods row passed the check above, so the map then
                    // carries the new price.
                    presenter.editPrice(map);
                } else {
                    JSONArray list = new JSONArray();
                    BigDecimal orderAmount = BigDecimal.ZERO;
                    OrderGoodsDTO item;
                    JSONObject jo;
                    // Each row not typed 赠品 adds one entry. Its EditText can only be read while
                    // the row's view is bound; if it is unbound, the whole save stops and the
                    // label stays Save.
                    for (int i = 0; i < adapterGoods.getData().size(); i++) {
                        if (!adapterGoods.getData().get(i).getString("type").equals("赠品")) {
                            item = adapterGoods.getData().get(i).getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                            jo = new JSONObject();
                            EditText productPayPrice = adapterGoods.getViewByPosition(recyclerGoods, i, R.id.productPayPrice);
                            if (productPayPrice == null) return;
                            // orderAmount adds up count × typed unit price for each row. For
                            // example, 2 × 9.50 plus 1 × 3 gives 22.00.
                            orderAmount = orderAmount.add(new BigDecimal(item.getProductCount()).multiply(new BigDecimal(productPayPrice.getText().toString())));
                            jo.put("id", item.getId());
                            jo.put("productPayPrice", productPayPrice.getText().toString());
                            list.add(jo);
                        }
                    }
                    // With no priceable rows there is nothing to send, so edit mode simply ends.
                    if (list.isEmpty()) {
                        successData();
                        return;
                    }
                    JSONObject object = new JSONObject();
                    object.put("orderNo", presenter.getOrderNo());
                    object.put("goodsList", list);
                    object.put("orderPayAmount", orderAmount.toString());
                    // The body holds orderNo, goodsList (each entry an id and a productPayPrice
                    // string) and orderPayAmount, all serialized into one JSON string.
                    presenter.editPrice(JSONArray.toJSONString(object));
                }
            } else {
                // When entering edit mode, hasGift orders first show a dialog with the fixed
                // message and pass setEditStyle to it as the callback; other orders switch
                // straight away.
                if (orderDetail.hasGift()) {
                    new DialogUtil(getContext())
                            .one("\u8be5\u8ba2\u5355\u5305\u542b\u8d60\u54c1\u3002\u5982\u679c\u4fee\u6539\u540e\u7684\u4ef7\u683c\u4f4e\u4e8e\u539f\u4ef7\uff0c\u8ba2\u5355\u5c06\u65e0\u6cd5\u7ee7\u7eed\u83b7\u5f97\u8d60\u54c1\u3002\u8bf7\u6ce8\u610f\uff0c\u8d60\u54c1\u4fe1\u606f\u4e00\u65e6\u79fb\u9664\uff0c\u518d\u6b21\u6539\u4ef7\u540e\u65e0\u6cd5\u6062\u590d\u8d60\u54c1\u3002", this::setEditStyle)
                            .show();
                } else {
                    setEditStyle();
                }
            }
        });
    }

    /**
     * Sets the Save label and then rebinds only the Goods rows, so convert runs again for them and
     * rebuilds the price field under the new mode.
     */
    private void setEditStyle() {
        save.setText(Save);
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getType() == PageType.Goods) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    protected BaseQuickAdapter<PageData, BaseViewHolder> getAdapter() {
        // Rows are bound by their PageType. Every branch reads the presenter's current
        // OrderDetail, so that detail has to be loaded before any row binds.
        return new BaseQuickAdapter<PageData, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder holder, PageData item) {
                OrderDetail orderDetail = presenter.getOrderDetail();
                switch (item.getType()) {
                    case Goods:
                        holder.setText(R.id.title, item.getTitle());
                        int color, text;
                        // "3" and "5" share the green color and exchange_record_6. "0", "1", "2"
                        // and "11" each get their own label in amber, and any other status falls
                        // back to order_manage_7.
                        switch (orderDetail.getOrderStatus()) {
                            case "0":
                                color = Color.parseColor("#FFC95A01");
                                text = R.string.order_manage_4;
                                break;
                            case "1":
                                color = Color.parseColor("#FFC95A01");
                                text = R.string.order_manage_5;
                                break;
                            case "2":
                                color = Color.parseColor("#FFC95A01");
                                text = R.string.order_manage_6;
                                break;
                            case "3":
                            case "5":
                                color = Color.parseColor("#FF249900");
                                text = R.string.exchange_record_6;
                                break;
                            case "11":
                                color = Color.parseColor("#FFC95A01");
                                text = R.string.order_manage_18;
                                break;
                            default:
                                color = Color.parseColor("#FFC95A01");
                                text = R.string.order_manage_7;
                                break;
                        }
                        holder.setTextColor(R.id.orderStatus, color).setText(R.id.orderStatus, getString(text));
                        // The start date comes from the first goods entry, formatted as MM-dd
                        // HH:mm and prefixed with order_manage_19; whether the status is "11" is
                        // passed to setGone.
                        holder.setGone(R.id.balanceStartDateLayout, "11".equals(orderDetail.getOrderStatus()))
                                .setText(R.id.balanceStartDate, getString(R.string.order_manage_19)
                                        + DateUtil.date2Str(orderDetail.getOrderGoodsDTOList().get(0).getBalanceStartDate(), "MM-dd HH:mm"));
                        holder.setText(R.id.coupon, TextStyleUtil.priceStyle("-¥", orderDetail.getCouponMoneyTotal(), 0, getContext()))
                                .setText(R.id.pointDiscount, TextStyleUtil.priceStyle("-¥", orderDetail.getPointMoneyTotal(), 0, getContext()))
                                .setText(R.id.countPreAmount, TextStyleUtil.priceStyle("¥", orderDetail.getDiscountMoneyTotal(), 0, getContext()));
                        // The hint appears when the point money is positive or the discount points
                        // are positive. xx becomes the point count and yy the money; otherwise the
                        // hint is cleared.
                        if ((orderDetail.getPointMoneyTotal() != null && orderDetail.getPointMoneyTotal().compareTo(BigDecimal.ZERO) > 0) || (orderDetail.getDiscountPoint() != null && orderDetail.getDiscountPoint().intValue() > 0)) {
                            holder.setText(R.id.pointDiscountHint, getString(R.string.order_manage_60)
                                    .replace("xx", TextStyleUtil.number(orderDetail.getDiscountPoint()))
                                    .replace("yy", TextStyleUtil.price(orderDetail.getPointMoneyTotal())));
                        } else {
                            holder.setText(R.id.pointDiscountHint, null);
                        }
                        // The advance and balance amounts and their labels all pass the same test
                        // (isYs and a non-empty preTradeNo) to setGone. The balance label's text
                        // depends on whether the status is "11".
                        holder.setText(R.id.advanceAmount, TextStyleUtil.priceStyle("¥", orderDetail.getAdvanceAmount(), 0, getContext()))
                                .setGone(R.id.advanceAmount, orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo()))
                                .setGone(R.id.advanceAmountLabel, orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo()))
                                .setText(R.id.balanceAmount, TextStyleUtil.priceStyle("¥", orderDetail.getBalanceAmount(), 0, getContext()))
                                .setText(R.id.balanceAmountLabel, "11".equals(orderDetail.getOrderStatus()) ? R.string.order_manage_58 : R.string.order_manage_59)
                                .setGone(R.id.balanceAmount, orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo()))
                                .setGone(R.id.balanceAmountLabel, orderDetail.isYs() && !TextUtils.isEmpty(orderDetail.getPreTradeNo()));
                        holder.setText(R.id.productCount, getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(orderDetail.goodsCount())));
                        // The styled price is set first; for isDz orders the branch below
                        // overwrites it.
                        holder.setText(R.id.payTotal, TextStyleUtil.priceStyle(orderDetail.getPayTotal(), R.dimen.sp_11, getContext()));
                        EditText price = holder.getView(R.id.payTotal);
                        if (orderDetail.isDz()) {
                            // In edit mode the field gets the plain toString of payTotal so it can
                            // be typed over; otherwise it shows the styled price again.
                            price.setText(isEdit() ? orderDetail.getPayTotal().toString() : TextStyleUtil.priceStyle(orderDetail.getPayTotal(), R.dimen.sp_11, getContext()));
                            if (isEdit()) {
                                price.setFocusableInTouchMode(true);
                                price.setFocusable(true);
                                price.setBackgroundColor(Color.parseColor("#fff1f1f1"));
                                // A rebind first detaches the watcher it added before. The field
                                // keeps the latest watcher so the non-edit bind can detach it.
                                price.removeTextChangedListener(textWatcher);
                                textWatcher = new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public void afterTextChanged(Editable editable) {
                                        // All checks below read str, which is the text as it was
                                        // before any change made in this pass.
                                        String str = editable.toString();
                                        // An emptied field becomes "0".
                                        if (str.isEmpty()) {
                                            editable.append("0");
                                        }
                                        int index = str.indexOf(".");
                                        if (index != -1) {
                                            // A leading dot gets a zero in front, so ".5" becomes
                                            // "0.5".
                                            if (str.startsWith(".") && index == 0) {
                                                editable.insert(0, "0");
                                            }
                                            // A leading zero is dropped only when the dot is past
                                            // index 1. So "05.5" (dot at 2) becomes "5.5", while
                                            // "0.5" (dot at 1) stays as it is.
                                            if (str.startsWith("0") && str.length() > 1 && index > 1) {
                                                editable.delete(0, 1);
                                            }
                                            // More than two decimals: the character at index+3 is
                                            // removed. For "12.345" the dot is at 2 with three
                                            // decimals, so the character at 5 goes, leaving
                                            // "12.34".
                                            if (str.length() - index - 1 > 2) {
                                                editable.delete(index + 3, index + 4);
                                            }
                                        } else {
                                            // Without a dot, "05" becomes "5", while a lone "0"
                                            // stays.
                                            if (str.startsWith("0") && str.length() > 1) {
                                                editable.delete(0, 1);
                                            }
                                        }
                                        // setText would fire this watcher again, so the watcher is
                                        // detached around the call. The cursor is then clamped
                                        // because deletions may have shortened the text.
                                        price.removeTextChangedListener(this);
                                        int cusorPosition = price.getSelectionEnd();
                                        price.setText(editable);
                                        price.addTextChangedListener(this);
                                        price.setSelection(Math.min(editable.length(), cusorPosition));
                                    }
                                };
                                price.addTextChangedListener(textWatcher);
                            } else {
                                price.setFocusableInTouchMode(false);
                                price.setFocusable(false);
                                price.setBackgroundColor(0);
                                price.removeTextChangedListener(textWatcher);
                            }
                        }
                        holder.setGone(R.id.refund, false);
                        // The nested goods list is rebuilt from the order detail on every Goods
                        // bind.
                        initRecyclerGoods(holder.getView(R.id.recycler), orderDetail);
                        break;
                    case Gift:
                        holder.setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(orderDetail.getGiftCount())));
                        initRecyclerGift(holder.getView(R.id.recyclerGift), orderDetail);
                        break;
                    case Info:
                        // addOnClickListener sends taps on the copy button to the adapter's
                        // item-child click listener.
                        holder.setImageResource(R.id.zds_item_image, R.mipmap.goods_address)
                                .setText(R.id.zds_item_name, orderDetail.getName())
                                .setText(R.id.zds_item_phone, orderDetail.getMobile())
                                .setText(R.id.zds_item_address, orderDetail.getAddress())
                                .addOnClickListener(R.id.zds_copy);
                        break;
                    case Item:
                        holder.setText(R.id.zds_item_title, item.getTitle());
                        // Each Item row's entries are looked up in the presenter's item data by
                        // the row's title.
                        initRecyclerItem(holder.getView(R.id.zds_item_recycler), presenter.getItemData().get(item.getTitle()));
                        break;
                    case Remark:
                        holder.setText(R.id.zds_item_remark, orderDetail.getRemark());
                        break;
                }
            }
        };
    }

    @Override
    public void successData() {
        OrderDetail orderDetail = presenter.getOrderDetail();
        // Resetting the label to Edit takes the fragment out of edit mode. The click handler also
        // calls this method to leave edit mode without sending a request. The save layout shows
        // only for isGj orders.
        saveLayout.setVisibility(orderDetail.isGj() ? View.VISIBLE : View.GONE);
        save.setText(Edit);
        title.setText("11".equals(orderDetail.getOrderStatus()) ? R.string.order_manage_76 : R.string.order_manage_4);
        super.successData();
    }

    @Override
    public void successTime() {
        // A remaining time of zero shows the fixed message without starting a timer.
        if (presenter.getPayTime() != 0) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Each tick reads the remaining seconds from the presenter, and the UI-thread
                    // step below writes back one less, so the presenter holds the countdown state.
                    long payTime = presenter.getPayTime();
                    long millis = payTime * 1000;
                    // Seconds are split into days, hours, minutes and seconds by successive
                    // division and remainder. For example, 90061 s gives 1 day, then 3,661,000 ms
                    // left gives 1 hour, then 61,000 ms gives 1 minute and 1 second.
                    int day = (int) (millis / (24 * 60 * 60 * 1000));
                    millis %= 24 * 60 * 60 * 1000;
                    int hour = (int) (millis / (60 * 60 * 1000));
                    millis %= 60 * 60 * 1000;
                    int minute = (int) (millis / (60 * 1000));
                    millis %= 60 * 1000;
                    int seconds = (int) (millis / 1000);
                    // The resource must hold four "xx" placeholders, filled in order as day, hour,
                    // minute and second. It is read through the view, which works after detach.
                    String time = explain.getResources().getString(R.string.order_manage_75)
                            .replaceFirst("xx", String.valueOf(day))
                            .replaceFirst("xx", String.valueOf(hour))
                            .replaceFirst("xx", String.valueOf(minute))
                            .replaceFirst("xx", String.valueOf(seconds));
                    // Ticks that arrive after the fragment has lost its activity update nothing.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // At zero the countdown ends: the task stops and shows the fixed
                            // message, as a zero remaining time does.
                            if (payTime <= 0) {
                                cancel();
                                explain.setText(R.string.order_manage_74);
                                return;
                            }
                            explain.setText(time);
                            presenter.setPayTime(payTime - 1);
                        });
                    }
                }
            };
            // The first run waits until the next whole wall-clock second (at 300 ms past a second
            // it waits 700 ms), then repeats every 1000 ms.
            timer.schedule(task, 1000 - new Date().getTime() % 1000, 1000);
        } else {
            explain.setText(R.string.order_manage_74);
        }
    }

    @Override
    public void editSuccess() {
        // Once an edit is accepted, the presenter is asked to refresh.
        presenter.refresh();
    }
}
