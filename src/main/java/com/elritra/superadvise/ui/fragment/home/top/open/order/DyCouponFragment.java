/*
 * Lists coupons page by page through the presenter, lets the user check some of them, and hands
 * the checked ones back to the calling fragment as a JSON string. The arguments carry a customer
 * mobile and a JSON array of strings, which the presenter reads back through getCustomerMobile and
 * getSelected. The presenter drives the main list through refresh/load and calls back into
 * setNewData, addData and the loadMore methods. A typed code or a scan result is searched by the
 * presenter and lands in scanSuccess: a single hit is verified directly, while several hits fill a
 * dialog whose confirm button calls verify. verifySuccess closes that dialog and reloads the list.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.util.dialog.CustomDialogBuilder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.DyCouponScan;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.DyCouponPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IDyCouponView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

public class DyCouponFragment extends BaseFragment<IDyCouponView, DyCouponPresenter> implements IDyCouponView {
    /**
     * Used both as the argument key for the incoming JSON array of strings and as the result extra
     * for the outgoing JSON array of checked DyCoupon items.
     */
    public static final String KeySelectDyCoupon = "select_doyin_coupon_list";
    public static final String KeyCustomerMobile = "customer_mobile";
    public static final int CodeSelectCoupon = 10001;
    /**
     * Result code passed to setFragmentResult when the user confirms a selection.
     */
    public static final int CodeResult = 20000;

    private EditText mInput;
    private View mScan;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private View mSearch;
    private View mCancel;
    private View mConfirm;
    /**
     * Parsed from the argument in initArguments and handed unchanged to the presenter through
     * getSelected.
     */
    private List<String> mSelected;
    private BaseQuickAdapter<DyCoupon, BaseViewHolder> mAdapter;
    private String mCustomerMobile;
    /**
     * Adapter for the scan dialog; it is only filled by scanSuccess when more than one scanned
     * coupon comes back.
     */
    private BaseQuickAdapter<DyCouponScan, BaseViewHolder> mAdapterDialog;
    RecyclerView mRecyclerDialog;
    private QMUIDialog mDialog;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 10003:
                    String result = data.getStringExtra("scan_result");
                    presenter.searchByScan(result);
                    break;
            }
        }
    }

    @Override
    public DyCouponPresenter initPresenter() {
        return new DyCouponPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_dy_coupon_fragment;
    }

    @Override
    public String getTitle() {
        return "本地生活优惠券列表";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mCustomerMobile = arguments.getString(KeyCustomerMobile);

        String selectStr = arguments.getString(KeySelectDyCoupon);
        // The argument string is parsed as a JSON array and converted to a list of strings.
        mSelected = JSONArray.parseArray(selectStr).toJavaList(String.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mSearch = view.findViewById(R.id.search);
        mInput = view.findViewById(R.id.input);
        mScan = view.findViewById(R.id.scan);

        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);

        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The search button and every editor action on the input both run searchByCode, which
        // reads the text back through getInputText; returning true consumes the action.
        mSearch.setOnClickListener(v -> {
            presenter.searchByCode();
        });
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            presenter.searchByCode();
            return true;
        });
        mScan.setOnClickListener(v -> {
            jumpScanFragment(10003);
        });

        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });

        mAdapter = new BaseQuickAdapter<DyCoupon, BaseViewHolder>(R.layout.open_order_dy_coupon_item) {
            @Override
            protected void convert(BaseViewHolder helper, DyCoupon item) {
                // The enable flag is recomputed on every bind against the first checked coupon's
                // id, so recycled rows match the current selection.
                item.setEnable(item.checkEnable(getCouponId()));
                // The old listener is removed before setChecked, otherwise restoring a recycled
                // row's state would fire the previous item's listener.
                helper.setImageResource(R.id.icon, item.isEnable() ? R.mipmap.coupon_label_dj : R.mipmap.coupon_label_dj2)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // Checking a disabled row reverts the box and shows the toast instead
                            // of selecting it; any successful check or uncheck re-runs
                            // updateOtherIcon, because the reference id from getCouponId may have
                            // changed.
                            if (isChecked) {
                                if (item.isEnable()) {
                                    item.setCheck(true);
                                    updateOtherIcon();
                                } else {
                                    buttonView.setChecked(false);
                                    item.setCheck(false);
                                    toast("不同类型优惠券不可一起使用");
                                }
                            } else {
                                item.setCheck(false);
                                updateOtherIcon();
                            }
                        });

                helper.setText(R.id.couponName, item.getCouponName())
                        .setText(R.id.couponCode, getText("优惠券编码", item.getCouponCode()))
                        .setText(R.id.redeemTime, getText("优惠券核销时间", DateUtil.date2Str(item.getRedeemTime(), "yyyy-MM-dd HH:mm:ss")))
                        .setText(R.id.usageInstructions, getText("是否和店内优惠同享", item.isUsageInstructions() ? "否" : "是"))
                        .setTextColor(R.id.usageInstructions, getColor(item.isUsageInstructions() ? R.color.text_money : R.color.text_black));

                TextView switchText = helper.getView(R.id.switchText);
                View switchArrow = helper.getView(R.id.switchArrow);
                View switchContent = helper.getView(R.id.switchContent);
                helper.getView(R.id.switchLayout).setOnClickListener(v -> {
                    // The current open flag decides the direction: the two rotation angles passed
                    // to AnimUtil are swapped between collapsing and expanding, and the label,
                    // visibility and flag flip to match.
                    boolean check = item.isOpen();

                    // 动画
                    Animation animation = AnimUtil.init(check ? 0 : -180, !check ? 0 : -180, 200);
                    switchArrow.startAnimation(animation);

                    // 文字
                    switchText.setText(check ? "展开" : "收起");

                    // 子View
                    switchContent.setVisibility(check ? View.GONE : View.VISIBLE);

                    // 标识
                    item.setOpen(!check);
                });
                // Text and visibility are restored from the item's open flag on each bind because
                // row views are reused.
                switchText.setText(item.isOpen() ? "收起" : "展开");
                switchContent.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);

                // 子列表
                initRecyclerIn(helper.getView(R.id.recyclerIn), item);
            }

            // Walks all data and updates every item's enable flag against the first checked id,
            // for example the id of the only checked coupon, or null once everything is unchecked.
            // The icon is swapped only for rows whose view is currently found; rows without a view
            // pick up the new flag in convert.
            private void updateOtherIcon() {
                String couponId = getCouponId();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    DyCoupon item = mAdapter.getData().get(i);
                    ImageView icon = (ImageView) mAdapter.getViewByPosition(mRecycler, i, R.id.icon);

                    // 刷新状态
                    boolean enable = item.checkEnable(couponId);
                    if (item.isEnable() != enable) {
                        item.setEnable(enable);

                        // 更新UI
                        if (icon != null) {
                            icon.setImageResource(item.isEnable() ? R.mipmap.coupon_label_dj : R.mipmap.coupon_label_dj2);
                        }
                    }
                }
            }
        };

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end calls presenter.load; the outcome comes back through
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(() -> {
            presenter.load();
        }, mRecycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        int dp10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(dp10, dp10, dp10));
        mRecycler.setAdapter(mAdapter);

        mCancel.setOnClickListener(v -> {
            popBackStack();
        });
        mConfirm.setOnClickListener(v -> {
            // Collects every checked coupon and notes whether any of them carries the usage flag
            // that marks it as not combinable with in-store offers.
            List<DyCoupon> selected = new ArrayList<>();
            boolean conflict = false;

            for (DyCoupon item : mAdapter.getData()) {
                if (item.isCheck()) {
                    selected.add(item);

                    if (item.isUsageInstructions()) {
                        conflict = true;
                    }
                }
            }
            // Confirming with nothing checked only shows a toast and sets no result.
            if (selected.isEmpty()) {
                toast("请选择优惠券");
                return;
            }
            // With a conflict, the result is set and the page closed only after the user accepts
            // the two-button dialog; otherwise both happen at once.
            if (conflict) {
                new DialogUtil(getContext())
                        .two("选中的优惠券不与店内优惠同享, 是否继续使用?", () -> {
                            Intent data = new Intent();
                            data.putExtra(KeySelectDyCoupon, JSONArray.toJSONString(selected));
                            setFragmentResult(CodeResult, data);
                            popBackStack();
                        }).show();
            } else {
                Intent data = new Intent();
                data.putExtra(KeySelectDyCoupon, JSONArray.toJSONString(selected));
                setFragmentResult(CodeResult, data);

                popBackStack();
            }
        });

        // 初始化Dialog
        mDialog = new CustomDialogBuilder(getContext())
                .setLayout(R.layout.open_order_dy_coupon_dialog)
                .create();

        // 关闭
        mDialog.findViewById(R.id.cancel)
                .setOnClickListener(v -> {
                    mDialog.dismiss();
                });
        mDialog.findViewById(R.id.confirm)
                .setOnClickListener(v -> {
                    // Gathers the checked scanned coupons and sends them to verify; the dialog
                    // stays open until verifySuccess dismisses it.
                    List<DyCouponScan> selected = new ArrayList<>();
                    for (DyCouponScan item : mAdapterDialog.getData()) {
                        if (item.isCheck()) {
                            selected.add(item);
                        }
                    }
                    if (selected.isEmpty()) {
                        toast("请选择要核销的优惠券");
                        return;
                    }
                    presenter.verify(selected);
                });

        // 初始化List
        mAdapterDialog = new BaseQuickAdapter<DyCouponScan, BaseViewHolder>(R.layout.open_order_dy_coupon_dialog_item) {
            @Override
            protected void convert(BaseViewHolder helper, DyCouponScan item) {
                helper.setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // Toggles the stored flag instead of copying isChecked. This stays in
                            // step because the listener is removed while the bound state is
                            // restored, so each user change flips the flag exactly once.
                            item.setCheck(!item.isCheck());
                        });

                helper.setText(R.id.platformName, item.getPlatformText())
                        .setText(R.id.name, item.getPlatformSkuName())
                        .setText(R.id.code, getText("优惠券编码", item.getPlatformTicketCode()))
                        .setText(R.id.remark, getText("备注", item.getCustomerMobile()));
            }
        };
        // A row tap flips the checkbox, whose listener then flips the item flag; if the row's view
        // is not found, the tap changes nothing.
        mAdapterDialog.setOnItemClickListener((adapter, view1, position) -> {
            DyCouponScan data = mAdapterDialog.getItem(position);

            CheckBox check = (CheckBox) mAdapterDialog.getViewByPosition(mRecyclerDialog, position, R.id.check);
            if (check != null) {
                check.setChecked(!data.isCheck());
            }
        });
        // Assigned after the click listener above is installed; the listener only reads the field
        // when a row is tapped, which happens later.
        mRecyclerDialog = mDialog.findViewById(R.id.recyclerDialog);

        int dp12 = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mRecyclerDialog.addItemDecoration(new CustomItemDecoration(dp12, dp10, dp12));
        mRecyclerDialog.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerDialog.setAdapter(mAdapterDialog);

        // The first load shows the spinner and asks the presenter for a fresh page.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 第一个选中的优惠券id
     */
    private String getCouponId() {
        for (DyCoupon item : mAdapter.getData()) {
            if (item.isCheck()) {
                return item.getCouponId();
            }
        }
        return null;
    }

    /**
     * Builds twelve label/value rows for the expandable detail section and gives the inner
     * recycler a new adapter on every bind of the outer row.
     */
    private void initRecyclerIn(RecyclerView recycler, DyCoupon item) {
        List<JSONObject> data = new ArrayList<>();
        data.add(getJSONOObject("平台", item.getPlatformText()));
        data.add(getJSONOObject("核销方式", item.getVerifyFromText()));
        data.add(getJSONOObject("核销人", item.getVerifyUserName()));
        data.add(getJSONOObject("核销数量", "1"));
        data.add(getJSONOObject("优惠金额", item.getDiscountText()));
        data.add(getJSONOObject("备注", item.getTicketMobile()));
        data.add(getJSONOObject("关联订单", item.getPosOrderInfo().getOrderNo()));
        data.add(getJSONOObject("真实姓名(用户昵称)", item.getPosOrderInfo().getRealName()));
        data.add(getJSONOObject("顾客手机", item.getPosOrderInfo().getMobile()));
        data.add(getJSONOObject("开单时间", DateUtil.date2Str(item.getPosOrderInfo().getPayDate(), "yyyy-MM-dd")));
        data.add(getJSONOObject("优惠券开始时间", item.getStartDate()));
        data.add(getJSONOObject("优惠券结束时间", item.getEndDate()));

        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.open_order_dy_coupon_item_text, data) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                String label = item.getString("label");
                String value = item.getString("value");

                helper.setText(R.id.text, getText(label, value));
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        // The tag marks that the decoration has already been added, so a reused inner recycler
        // does not stack one more decoration on every bind.
        if (recycler.getTag() == null) {
            int dp15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
            CustomItemDecoration ItemDecoration = new CustomItemDecoration(dp15, 0, 0);
            recycler.addItemDecoration(ItemDecoration);
            recycler.setTag(ItemDecoration);
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Each detail row is a JSONObject holding "label" and "value", read back by the inner
     * adapter's convert.
     */
    private JSONObject getJSONOObject(String label, String value) {
        JSONObject object = new JSONObject();
        object.put("label", label);
        object.put("value", value);
        return object;
    }

    /**
     * Joins key and value with one space and passes the value to TextStyleUtil with text_black;
     * for example "Remark" and "138" give "Remark 138", with the value part coloured.
     */
    private SpannableString getText(String key, String value) {
        String str = key + " " + value;
        return TextStyleUtil.setTextColor(str, value, R.color.text_black, getContext());
    }

    @Override
    public void addData(List<DyCoupon> list) {
        // Appends a further page from the presenter to the existing rows.
        mAdapter.addData(list);
    }

    @Override
    public void setNewData(List<DyCoupon> list) {
        // An empty or null first page shows a toast and the empty-data view instead of replacing
        // the list.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            mAdapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The retry button shows the spinner and refreshes; setNewData(null) clears the rows so
        // the adapter's empty view can appear.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Same mechanism as the error view, with the empty-data layout and the same retry action.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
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
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void refreshComplete() {
        // Only stops the pull-to-refresh spinner; the list content is set separately through
        // setNewData.
        mRefresh.setRefreshing(false);
    }

    @Override
    public String getCustomerMobile() {
        return mCustomerMobile;
    }

    @Override
    public List<String> getSelected() {
        return mSelected;
    }

    @Override
    public String getInputText() {
        // Read by the presenter when searchByCode runs from the search button or the editor
        // action.
        return mInput.getText().toString();
    }

    @Override
    public void scanSuccess(List<DyCouponScan> list) {
        // No hits shows a toast, exactly one is verified at once without the dialog, and two or
        // more fill the dialog so the user can pick.
        if (list == null || list.isEmpty()) {
            toast("未获取到可用的优惠券");
        } else if (list.size() == 1) {
            presenter.verify(list);
        } else {
            // 弹出对话框
            mAdapterDialog.setNewData(list);
            mDialog.show();
        }
    }

    @Override
    public void verifySuccess() {
        // 关闭窗口
        mDialog.dismiss();

        // 刷新
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }
}
