/*
 * Shows one store's consume records for a chosen date range as a paged list of cards, each with a
 * nested product list and an audit-photo button. The fragment implements IConsumeRecordView, so
 * the presenter pulls the store, date strings and paging cursor from it and pushes rows, totals,
 * empty views and load state back. The start and end date pickers, pull-to-refresh, retry buttons
 * and every return from a child page lead to presenter.refresh(). Cards lead to the member's
 * record page, the upload/review page and order detail. Each of those pages is opened with a
 * request key whose fragment-result listener refreshes this list when a result comes back.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.home.base.consume.record.ConsumeList;
import com.elritra.superadvise.presenter.fragment.home.base.consume.record.ConsumeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IConsumeRecordView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordFragment extends BaseFragment<IConsumeRecordView, ConsumeRecordPresenter> implements IConsumeRecordView {

    /**
     * Each date field has a clickable layout, an arrow that rotates while its picker is open, and
     * a TextView holding the date as yyyy-MM-dd that the presenter reads back through
     * getStartDateStr and getEndDateStr.
     */
    private View mStartDateLayout;
    private View mStartDateArrow;
    private TextView mStartDate;
    private View mEndDateLayout;
    private View mEndDateArrow;
    private TextView mEndDate;
    private View mExplain;
    private TextView mTotal;
    private TextView mCount;
    private TextView mHint;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Set once in initArguments from the "store" JSON argument, returned to the presenter by
     * getStore and re-serialized when opening a member's record page.
     */
    private Store mStore;

    /**
     * Outer list of consume records; its data also supplies the paging cursor in getCursorId.
     */
    private BaseQuickAdapter<Consume, BaseViewHolder> mAdapter;
    /**
     * Created in init and released in onDestroy; the null checks cover a destroy that happens
     * before init has run.
     */
    private CustomDatePicker mStartDatePicker;
    private CustomDatePicker mEndDatePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mStartDatePicker != null) mStartDatePicker.onDestroy();
        if (mEndDatePicker != null) mEndDatePicker.onDestroy();
    }

    @Override
    public ConsumeRecordPresenter initPresenter() {
        return new ConsumeRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.consume_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.consume_record_1);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // The "store" argument must be a JSON string for a Store; it is parsed here and kept for
        // the fragment's lifetime.
        mStore = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mStartDateLayout = view.findViewById(R.id.startDateLayout);
        mStartDateArrow = view.findViewById(R.id.startDateArrow);
        mStartDate = view.findViewById(R.id.startDate);

        mEndDateLayout = view.findViewById(R.id.endDateLayout);
        mEndDateArrow = view.findViewById(R.id.endDateArrow);
        mEndDate = view.findViewById(R.id.endDate);

        mExplain = view.findViewById(R.id.explain);

        mTotal = view.findViewById(R.id.total);
        mCount = view.findViewById(R.id.count);
        mHint = view.findViewById(R.id.hint);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Adds a camera button to the top bar that opens the shared camera page with -2 and this
        // title; its result callback is empty, so a photo taken here does not refresh the list.
        topBar.addRightImageButton(R.mipmap.common_camera, R.id.zds_right).setOnClickListener(v -> jumpCameraPage(-2, "消费记录拍照", (requestKey, result) -> {
        }));
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // 初始化币种列表
        if (Cache.getCurrencyTypeList().isEmpty()) presenter.getCurrencyType(false, false);
        // 说明弹窗
        mExplain.setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.consume_record_explain_dialog));

        // Both pickers are limited to the same range: from DateUtil.getFirstDayOfThreeMonth() up
        // to the current time taken here.
        long l1day = DateUtil.getFirstDayOfThreeMonth();
        long l2day = System.currentTimeMillis();
        // Each picker checks the new date against the other field with DateUtil.reject. A rejected
        // pick only shows a toast. An accepted one writes the text, shows the spinner and
        // refreshes so the list matches the new range.
        mStartDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                if (DateUtil.reject(date, mEndDate.getText().toString())) toast(R.string.toast_8);
                else {
                    mStartDate.setText(date);
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onDismiss() {
                // Closing the picker turns the arrow back with the same 0 to -180 rotation used to
                // set its resting pose.
                mStartDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, l1day, l2day);
        mStartDatePicker.setCanShowPreciseTime(false);
        mStartDatePicker.setScrollLoop(false);
        // The picker opens on the date currently shown in the field, and the arrow turns from -180
        // to 0 while it is open.
        mStartDateLayout.setOnClickListener(v -> {
            mStartDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            mStartDatePicker.show(mStartDate.getText().toString());
        });
        // The same rotation with a zero third argument puts the arrow in its closed pose before
        // any click.
        mStartDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        mEndDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Same check as the start picker with the arguments in the same order, so the new
                // end date is tested against the current start date.
                if (DateUtil.reject(mStartDate.getText().toString(), date)) toast(R.string.toast_9);
                else {
                    mEndDate.setText(date);
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onDismiss() {
                mEndDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, l1day, l2day);
        mEndDatePicker.setCanShowPreciseTime(false);
        mEndDatePicker.setScrollLoop(false);
        mEndDateLayout.setOnClickListener(v -> {
            mEndDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            mEndDatePicker.show(mEndDate.getText().toString());
        });
        mEndDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        // The default range runs from the first day of the current month to today. That is
        // narrower than the picker bounds, which go back to DateUtil.getFirstDayOfThreeMonth().
        mStartDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        mEndDate.setText(DateUtil.long2Str(l2day, "yyyy-MM-dd"));
        // The arrays line up index by index: each of the five text pieces gets the same size, and
        // the two time-limit pieces get the highlight color.
        mHint.setText(TextStyleUtil.style(
                new String[]{"导购上传时限：POS开单后 ", "24小时内", "完成凭证上传\n店长审核时限：导购提交图片后 ", "72小时内", "完成审核"},
                new int[]{R.dimen.sp_11, R.dimen.sp_11, R.dimen.sp_11, R.dimen.sp_11, R.dimen.sp_11},
                new int[]{R.color.consume_record_hint_normal, R.color.consume_record_hint_time, R.color.consume_record_hint_normal, R.color.consume_record_hint_time, R.color.consume_record_hint_normal}, getContext()));
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A swipe already shows the spinner, so this listener calls refresh directly;
        // refreshComplete hides the spinner again.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // Binds each consume record card; the avatar is loaded from a path built from the customer
        // id, with the default avatar as fallback.
        mAdapter = new BaseQuickAdapter<Consume, BaseViewHolder>(R.layout.consume_record_item) {
            @Override
            protected void convert(BaseViewHolder h, Consume item) {
                // posY and posN get opposite flags, so only one of the two follows isSyn. The
                // dotted line's flag is the test size <= 3, the reverse of the "more" footer
                // condition in initRecycler.
                h.loadCache(R.id.avatar, "/m/source/Avatar/" + item.getCustomerId(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.getReceiverName())
                        .setText(R.id.mobile, StringUtil.getDefault(item.getReceiverMobile(), "暂无信息"))
                        .setText(R.id.userName, item.getUserName())
                        .setText(R.id.createDate, DateUtil.str2str(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm"))
                        .setGone(R.id.posY, item.isSyn())
                        .setGone(R.id.posN, !item.isSyn())
                        .addOnClickListener(R.id.posN)
                        .addOnClickListener(R.id.top)
                        .setGone(R.id.dottedLine, item.getDetailList().size() <= 3)
                        .addOnClickListener(R.id.imageButton);
                // The card's button and status label depend on the record's buttonText and
                // imageStatus; see setButton.
                setButton(h, item);
                // Runs on every bind, so the nested list gets a new adapter and the collapsed
                // three-row view each time a card is recycled or notified.
                initRecycler(h.getView(R.id.recycler), item);
            }
        };
        // One listener handles the three child views registered in convert: the card top, the posN
        // badge and the image button; a null item at the position is ignored.
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            Consume item = (Consume) adapter.getItem(position);
            if (item == null) return;

            // The member page needs a customer id, so records without one only show a toast.
            if (view1.getId() == R.id.top) {
                if (StringUtil.isEmpty(item.getCustomerId())) {
                    toast("未选择会员");
                    return;
                }
                // The listener is registered under the same key passed to the child page before it
                // starts. Registering again with that key replaces the previous listener, and
                // tying it to this fragment removes it when the fragment is destroyed.
                getParentFragmentManager().setFragmentResultListener("首页消费记录跳转到会员的消费记录", this, (requestKey, result) -> {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                });
                MemberConsumeRecordFragment fragment = new MemberConsumeRecordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("requestKey", "首页消费记录跳转到会员的消费记录");
                bundle.putString("member_id", item.getCustomerId());
                bundle.putString("store", JSONObject.toJSONString(getStore()));
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else if (view1.getId() == R.id.posN) {
                // The dialog shows the record's remark; its confirm button resubmits the order via
                // pushAppOrder with the order number.
                QMUIDialog dialog = new DialogUtil(getContext()).two(
                        getString(R.string.consume_record_11),
                        getColor(R.color.text_black),
                        item.getRemark(),
                        getString(R.string.cancel),
                        getString(R.string.consume_record_12), null,
                        () -> presenter.pushAppOrder(item.getOrderNo()));
                // The content text is rewritten as the remark plus a "去修改" line, and only that
                // part is clickable; it closes the dialog and opens order detail in edit mode. It
                // needs the dialog's content view, so it runs after the dialog is built and before
                // show.
                LightClickText.setTextLightClick(dialog.findViewById(R.id.content), item.getRemark() + "\n去修改", "去修改",
                        new LightClickText(getColor(R.color.text_money), true, v -> {
                            dialog.dismiss();
                            jumpUpdateOrder(item);
                        })
                );
                dialog.show();
            } else if (view1.getId() == R.id.imageButton) {
                // The image button either urges the photo upload through the presenter, using
                // order number and user id, or opens the upload/review page for every other button
                // text.
                if ("催办".equals(item.buttonText())) {
                    presenter.urgingPhoto(item.getOrderNo(), item.getUserId());
                } else {
                    // 上传审核照片
                    jumpUploadImage(item);
                }
            }
        });
        // Paging: reaching the end calls presenter.load, which appends through addData and reports
        // back through the loadMore methods.
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.addItemDecoration(new CustomItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0));
        mRecycler.setAdapter(mAdapter);

        // The first load runs when init finishes, so every listener and adapter is in place before
        // data arrives.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Configures a card's status label and action button from its buttonText; each known text
     * shows imageLayout with its own button colors, and any other text hides it.
     */
    private void setButton(BaseViewHolder h, Consume item) {
        TextView tv_state = (TextView) h.getView(R.id.imageText);
        QMUIRoundButton btn_function = (QMUIRoundButton) h.getView(R.id.imageButton);
        String imageStatus = item.imageStatus();
        // Three flags from imageStatus feed only the "查看审核照片" case; the other cases use timeOut
        // for their label.
        boolean isUnqualified = StringUtil.isEquals(imageStatus, "审核不合格");
        boolean isQualified   = StringUtil.isEquals(imageStatus, "审核合格");
        boolean isReviewed    = StringUtil.isEquals(imageStatus, "待审核");
        boolean timeOut       = item.isTimeOut();
        String buttonText = item.buttonText();
        switch (buttonText) {
            case "上传审核照片":
                h.setGone(R.id.imageLayout, true);
                setQMUIButton(btn_function, "上传审核照片", Color.parseColor("#3E80F1"), Color.parseColor("#3E80F1"), Color.WHITE);
                // The label text is always "已超时"; timeOut is the last argument here and in the
                // "催办" and "审核" cases.
                setTextView(tv_state, "已超时", Color.parseColor("#FF1111"), timeOut);
                break;
            case "修改审核照片":
                h.setGone(R.id.imageLayout, true);
                setQMUIButton(btn_function, "修改审核照片", Color.parseColor("#FF1111"), Color.parseColor("#FF1111"), Color.WHITE);
                setTextView(tv_state, "审核不合格", Color.parseColor("#FF1111"), true);
                break;
            case "催办":
                h.setGone(R.id.imageLayout, true);
                setQMUIButton(btn_function, "催办", Color.parseColor("#3E80F1"), Color.parseColor("#3E80F1"), Color.WHITE);
                setTextView(tv_state, "已超时", Color.parseColor("#FF1111"), timeOut);
                break;
            case "查看审核照片":
                h.setGone(R.id.imageLayout, true);
                // Unqualified and pending both give orange, qualified gives green, and any other
                // status gives blue. For example "审核合格" gives green with the label "已审核".
                int color = isUnqualified ? Color.parseColor("#BF5E11") : isReviewed ? Color.parseColor("#BF5E11") : isQualified ? Color.parseColor("#169870") : Color.parseColor("#3E80F1");
                // Status text is remapped for display: "待审核" stays, "审核合格" becomes "已审核", and
                // "审核不合格" becomes "待导购修改". Any other status keeps its text, and the flag passed
                // with it is false.
                if (isReviewed) {
                    imageStatus = "待审核";
                } else if (isQualified) {
                    imageStatus = "已审核";
                } else if (isUnqualified) {
                    imageStatus = "待导购修改";
                }
                setTextView(tv_state, imageStatus, color, isUnqualified || isQualified || isReviewed);
                setQMUIButton(btn_function, "查看审核照片", color, color, Color.WHITE);
                break;
            case "审核":
                h.setGone(R.id.imageLayout, true);
                setQMUIButton(btn_function, "审核", Color.parseColor("#3E80F1"), Color.parseColor("#3E80F1"), Color.WHITE);
                setTextView(tv_state, "已超时", Color.parseColor("#FF1111"), timeOut);
                break;
            default:
                // Any other buttonText hides the whole image area.
                h.setGone(R.id.imageLayout, false);
                break;
        }
    }

    /**
     * Fills a card's nested product list. With more than three items it starts collapsed to the
     * first three and adds a footer that toggles between three and all.
     */
    private void initRecycler(RecyclerView recycler, Consume item) {
        List<ConsumeList> detailList = item.getDetailList();
        // Subtotals use the default currency's symbol. It is read on each bind, so notifying the
        // outer adapter, as initCurrencyTypePicker does, picks up a newly loaded currency list.
        CurrencyType currencyType = CurrencyType.defaultObject();

        // Original and reward points rows are shown only when the item allows it. Only items that
        // are still normal get the white "退货" button and its click; returned items show "已退货" with
        // no click.
        BaseQuickAdapter<ConsumeList, BaseViewHolder> in_adapter = new BaseQuickAdapter<ConsumeList, BaseViewHolder>(R.layout.consume_record_item_in) {
            @Override
            protected void convert(BaseViewHolder h, ConsumeList item) {
                h.loadCache(R.id.image, MyBuild.imageUrl(item.getCompanyNo()), R.mipmap.default_image)
                        .setText(R.id.productName, item.getProductName())// 商品名
                        .setText(R.id.subTotal, TextStyleUtil.priceStyle(currencyType.getSymbol_native(), item.getSubtotal(), R.dimen.sp_12, ConsumeRecordFragment.this.getContext())) // 小计(本地货币价)
                        .setText(R.id.original, "+" + item.getOriginal().toString()) // 原始积分
                        .setGone(R.id.original, item.showOriginal()) // 是否显示原始积分
                        .setGone(R.id.originalLabel, item.showOriginal()) // 是否显示原始积分
                        .setText(R.id.pointStoreValue, "+" + item.getAddPointStoreValue().toString()) // 奖励积分
                        .setGone(R.id.pointStoreValue, item.showPointStore()) // 是否显示奖励积分
                        .setGone(R.id.pointStoreLabel, item.showPointStore()) // 是否显示奖励积分
                        .setText(R.id.returnGoods, item.isNormal() ? "退货" : "已退货") // "退货"or"已退货"
                        .setBackgroundRes(R.id.returnGoods, item.isNormal() ? R.drawable.consume_record_return : R.drawable.consume_record_normal);
                if (item.isNormal()) {
                    h.setTextColor(R.id.returnGoods, Color.WHITE)
                     .addOnClickListener(R.id.returnGoods);
                }
            }
        };
        // Tapping any product row opens order detail read-only for the whole consume record, not
        // just that product.
        in_adapter.setOnItemClickListener((adapter, view, position) -> {
            ConsumeList item1 = (ConsumeList) adapter.getItem(position);
            if (item1 == null) return;
            jumpOrderDetail(item);
        });
        in_adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ConsumeList item1 = (ConsumeList) adapter.getItem(position);
            if (item1 == null) return;
            if (view.getId() == R.id.returnGoods) {
                // Asks for confirmation first; returnGoods gets the single product, and
                // returnSuccess refreshes the list afterwards.
                new DialogUtil(getContext()).two(getString(R.string.consume_record_13), () -> presenter.returnGoods(item1)).show();
            }
        });
        /**
         * 超过3个时显示展开更多
         */
        if (detailList.size() > 3) {
            // The footer is inflated once per bind. The toggle state lives in its own text: while
            // it reads consume_record_14 the list is collapsed.
            View more = getLayoutInflater().inflate(R.layout.consume_record_item_more, (ViewGroup) recycler.getParent(), false);
            TextView tv_more = more.findViewById(R.id.more);
            ImageView arrow = more.findViewById(R.id.arrow);
            tv_more.setText(R.string.consume_record_14);
            more.setOnClickListener(v -> {
                // Expanding shows the full list and turns the arrow from 0 to -180. For example,
                // with five items the footer changes from three rows to five.
                if (getString(R.string.consume_record_14).equals(tv_more.getText().toString())) {
                    tv_more.setText(R.string.consume_record_15);
                    in_adapter.setNewData(detailList);
                    arrow.startAnimation(AnimUtil.init(0, -180, 200));
                    // The listener reapplies the arrow's final angle with no delay when the view
                    // is attached again, so the arrow matches the expanded or collapsed state
                    // after the list is scrolled or redrawn.
                    arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            arrow.startAnimation(AnimUtil.init(0, -180, 0));
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                        }
                    });
                } else {
                    tv_more.setText(R.string.consume_record_14);
                    // Collapsing goes back to the first three items as a subList view of the same
                    // detail list.
                    in_adapter.setNewData(detailList.subList(0, 3));
                    arrow.startAnimation(AnimUtil.init(-180, 0, 200));
                    arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            arrow.startAnimation(AnimUtil.init(-180, 0, 0));
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                        }
                    });
                }
            });
            in_adapter.setFooterView(more);
            in_adapter.setFooterViewAsFlow(true);
        }
        // Nested scrolling is turned off so the inner list does not scroll separately inside the
        // outer card list.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(in_adapter);
        // The start state matches the footer: collapsed to three when there are more than three,
        // otherwise all items and no footer.
        if (detailList.size() > 3) {
            in_adapter.setNewData(detailList.subList(0, 3));
        } else {
            in_adapter.setNewData(detailList);
        }
    }


    // 点击查看图片
    // 点击审核
    private void jumpUploadImage(Consume item) {
        // Records with an empty image status do not open the upload/review page.
        if (StringUtil.isEmpty(item.imageStatus())) return;
        // Same result pattern as the member page: a result under this key refreshes the list. The
        // whole record goes to the child page as JSON under "consume".
        getParentFragmentManager().setFragmentResultListener("消费记录跳转到上传图片页", this, (requestKey, result) -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        UploadFragment fragment = new UploadFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestKey", "消费记录跳转到上传图片页");
        bundle.putString("consume", JSONObject.toJSONString(item));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * 商品条目点击跳转到订单详情
     */
    private void jumpOrderDetail(Consume item1) {
        // Read-only detail: no request key is passed and no result listener is set, so returning
        // from here does not refresh the list.
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consume_item", JSONObject.toJSONString(item1));
        bundle.putBoolean("is_update_order", false);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * 提示修改订单的文本点击跳转
     */
    private void jumpUpdateOrder(Consume item) {
        // Edit-mode detail, reached from the posN dialog link; a result under this key refreshes
        // the list, since the order may have changed.
        getParentFragmentManager().setFragmentResultListener("首页消费记录跳转到订单详情", this, (requestKey, result) -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("requestKey", "首页消费记录跳转到订单详情");
        bundle.putString("consume_item", JSONObject.toJSONString(item));
        bundle.putBoolean("is_update_order", true);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /***
     * 以下为重写的接口方法
     */
    @Override
    public void addData(List<Consume> data) {
        // Appends a page from presenter.load after the rows already shown; getCursorId then
        // returns the new last row's id.
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<Consume> data) {
        // A null or empty first page shows a toast and the empty-data view. That view clears the
        // adapter, so no rows from an earlier date range stay on screen.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Network-error empty view: its retry button shows the spinner and reloads. The adapter is
        // cleared first so the empty view can show.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the no-data layout, which also offers retry.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    /**
     * Hides the spinner that each refresh call turns on.
     */
    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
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
    public Store getStore() {
        return mStore;
    }

    @Override
    public String getStartDateStr() {
        return mStartDate.getText().toString();
    }

    @Override
    public String getEndDateStr() {
        return mEndDate.getText().toString();
    }

    @Override
    public String getCursorId() {
        // Paging cursor: the id of the last record loaded, or an empty string when none are loaded
        // yet.
        List<Consume> data = mAdapter.getData();
        if (data.isEmpty()) return "";
        return data.get(data.size() - 1).getId();
    }

    @Override
    public void initCurrencyTypePicker(boolean isLimitRecovery) {
        // Rebinds every loaded card so the nested subtotals read the currency again; the boolean
        // argument is not used here.
        mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
    }

    /**
     * The presenter passes already formatted strings for the total and count fields.
     */
    @Override
    public void updateTop(String total, String count) {
        mTotal.setText(total);
        mCount.setText(count);
    }

    @Override
    public void returnSuccess() {
        // After a return, or after a resubmitted order in synSuccess, the list is reloaded for the
        // current date range with the spinner shown.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void synSuccess() {
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }
}
