/*
 * Shows a searchable, pull-to-refresh, paged list of exchange records for one store, and
 * subclasses choose which record page it is and whether it is a member view. The presenter loads
 * the data and calls back into setNewData, addData, the load-more methods and the empty-view
 * methods. Each raw JSONObject row is turned into an ActivityRecord or an Exchange, depending on
 * currentPage. Taps on a row open member management, place a call, copy a waybill or ask the
 * presenter for logistics. showOrder opens a write-off dialog whose confirm goes to
 * presenter.scanWriteOff, and writeOffSuccess closes that dialog and forces a refresh.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.LogPicker;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.exchange.record.ActivityRecord;
import com.elritra.superadvise.model.home.base.exchange.record.Exchange;
import com.elritra.superadvise.model.home.base.exchange.record.PointOrderDetail;
import com.elritra.superadvise.presenter.fragment.home.base.exchange.record.ListPresenter;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IListView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public abstract class ListFragment<V extends IListView, P extends ListPresenter<V>> extends BaseFragment<V, P> implements IListView {

    /**
     * Store the list belongs to; set in initArguments and passed on as JSON when the member manage
     * page is opened.
     */
    private Store mStore;
    /**
     * Optional listener asked once in init for a scanned code to search; when it is null no
     * initial search is made.
     */
    private Callback mCallback;

    private TextView hint;
    private EditText search;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    /**
     * Kept so that cancel and writeOffSuccess can dismiss the dialog built in showOrder; it stays
     * null until showOrder first runs.
     */
    private QMUIDialog dialogWriteOff;

    /**
     * Lets the host hand over a scan result; initComplete is called after the list is set up, and
     * a null or empty return skips the scan search.
     */
    public interface Callback {
        String initComplete();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.exchange_record_list_fragment;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);
        // The "store" argument holds a Store serialized as JSON text, the same form this class
        // writes when it opens the member manage page; without that argument the current store
        // from the user cache is used.
        if (arguments != null && arguments.containsKey("store")) {
            mStore = JSONObject.parseObject(arguments.getString("store")).toJavaObject(Store.class);
        } else {
            mStore = UserInfo.getCache().currentStore();
        }
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        // Forces the search bar visible, whatever the shared layout sets.
        view.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);

        areaCodeView = view.findViewById(R.id.areaCode);
        hint = view.findViewById(R.id.hint);
        search = view.findViewById(R.id.search);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // initData must come first because it creates the adapter, refresh layout and listeners,
        // and the view methods the presenter calls after scanSearch rely on them.
        initData();
        if (mCallback != null) {
            String scanResult = mCallback.initComplete();
            if (!TextUtils.isEmpty(scanResult)) {
                presenter.scanSearch(scanResult);
            }
        }
    }

    private void initData() {
        hint.setText(isMember() ? R.string.hint_7 : R.string.hint_8);

        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus the separate hint label is hidden and its text moves into the EditText's own
        // hint. On blur the label returns only if nothing was typed, so typed text is never
        // covered by it.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(isMember() ? R.string.hint_7 : R.string.hint_8);
                if (getActivity() == null) return;
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // toggleSoftInput flips the keyboard state; it does not force the keyboard
                    // open.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, whatever its actionId, starts a refresh with the spinner shown;
        // returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        // Only non-member pages get the area code picker, which search(false) reads through
        // AreaCode.areaMobile.
        if (!isMember()) {
            setAreaMobilePicker();
        }

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.exchange_record_item) {

            @Override
            protected void convert(BaseViewHolder holder, JSONObject item) {
                // Rows on the exchange_record_4 page are activity records and every other page
                // parses rows as Exchange, so the JSON keys read here and in the click handler
                // differ by page.
                if (currentPage(getString(R.string.exchange_record_4))) {
                    ActivityRecord record = item.toJavaObject(ActivityRecord.class);

                    // The avatar, name and grade header is filled and made clickable only on
                    // non-member pages, which matches the setGone flag given to topLayout below.
                    if (!isMember()) {
                        holder.loadCache(R.id.avatar, record.getHeadimg(), R.mipmap.default_avatar)
                                .setText(R.id.name, record.name())
                                .setText(R.id.memberGradeName, record.gradeName())
                                .addOnClickListener(R.id.topLayout);
                    }
                    // Activity records have no write-off start date, so that row is hidden (flag
                    // false) and the update date fills the end date. A missing logistics number
                    // shows the exchange_record_14 text and hides the copy button.
                    holder.setGone(R.id.topLayout, !isMember())
                            .setText(R.id.customerMobile, record.getMobile())
                            .addOnClickListener(R.id.customerMobile)
                            .setText(R.id.address, record.getAddress())
                            .setText(R.id.payDateLabel, R.string.exchange_record_19)
                            .setText(R.id.payDate, DateUtil.date2Str(record.getCreate_date(), "yyyy-MM-dd HH:mm:ss", getString(R.string.none)))
                            .setGone(R.id.writeOffStartDateLayout, false)
                            .setText(R.id.writeOffEndDate, DateUtil.date2Str(record.getUpdate_date(), "yyyy-MM-dd HH:mm:ss", getString(R.string.none)))
                            .setText(R.id.waybill, TextUtils.isEmpty(record.getLogistics_number()) ? getString(R.string.exchange_record_14) : record.getLogistics_number())
                            .setText(R.id.copyOrSee, R.string.exchange_record_16)
                            .setGone(R.id.copyOrSee, !TextUtils.isEmpty(record.getLogistics_number()))
                            .addOnClickListener(R.id.copyOrSee);
                    // Each bind gives the inner list a new layout manager and an adapter that
                    // holds only this record.
                    initRecycler(holder.getView(R.id.recycler), record);
                } else {
                    Exchange exchange = item.toJavaObject(Exchange.class);

                    if (!isMember()) {
                        holder.loadCache(R.id.avatar, exchange.getAvatar(), R.mipmap.default_avatar)
                                .setText(R.id.name, exchange.name())
                                .setText(R.id.memberGradeName, exchange.getMemberGradeName())
                                .addOnClickListener(R.id.topLayout);
                    }
                    // copyOrSee is labelled exchange_record_16 when order_from is empty and
                    // exchange_record_15 otherwise. This matches the click handler, which copies
                    // the waybill in the first case and asks the presenter for logistics in the
                    // second. The button is hidden when there is no waybill.
                    holder.setGone(R.id.topLayout, !isMember())
                            .setText(R.id.customerMobile, exchange.getCustomer_mobile())
                            .addOnClickListener(R.id.customerMobile)
                            .setText(R.id.address, exchange.getAddress())
                            .setText(R.id.payDate, exchange.payDate())
                            .setText(R.id.writeOffStartDate, exchange.verifyStart())
                            .setGone(R.id.writeOffStartDateLayout, true)
                            .setText(R.id.writeOffEndDate, exchange.verifyEnd())
                            .setText(R.id.waybill, TextUtils.isEmpty(exchange.getWaybill()) ? getString(R.string.exchange_record_14) : exchange.getWaybill())
                            .setText(R.id.copyOrSee, TextUtils.isEmpty(exchange.getOrder_from()) ? R.string.exchange_record_16 : R.string.exchange_record_15)
                            .setGone(R.id.copyOrSee, !TextUtils.isEmpty(exchange.getWaybill()))
                            .addOnClickListener(R.id.copyOrSee);
                    // The parent order's status is passed down, so every product line of the order
                    // shows the same status.
                    initRecycler(holder.getView(R.id.recycler), exchange.getPointOrderDetails(), exchange.getOrder_status());
                }
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end asks the presenter for the next page, which arrives through addData
        // and the loadMore methods.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Rows are read here as raw JSONObject, so the keys are chosen per page instead of
            // using the parsed models.
            JSONObject jsonObject = (JSONObject) adapter.getItem(position);
            if (jsonObject != null) {
                if (view.getId() == R.id.topLayout) {
                    if (!isMember()) {
                        ExchangeRecordMemberManageFragment fragment = new ExchangeRecordMemberManageFragment();
                        Bundle bundle = new Bundle();
                        // Activity records identify the member by membership_id and other pages by
                        // customer_id. The type is the page string, tested as exchange_record_4,
                        // then exchange_record_3, and otherwise exchange_record_2.
                        bundle.putString("member_id", jsonObject.getString(currentPage(getString(R.string.exchange_record_4)) ? "membership_id" : "customer_id"));
                        bundle.putString("type", getString(currentPage(getString(R.string.exchange_record_4)) ? R.string.exchange_record_4 : currentPage(getString(R.string.exchange_record_3)) ? R.string.exchange_record_3 : R.string.exchange_record_2));
                        bundle.putString("store", JSONObject.toJSONString(getStore()));
                        fragment.setArguments(bundle);
                        startFragmentForResult(fragment, 10000);
                    }
                } else if (view.getId() == R.id.customerMobile) {
                    // The phone key is "mobile" for activity records and "customer_mobile"
                    // otherwise.
                    call(jsonObject.getString(currentPage(getString(R.string.exchange_record_4)) ? "mobile" : "customer_mobile"));
                } else if (view.getId() == R.id.copyOrSee) {
                    // Activity records can only copy their logistics number. For Exchange rows the
                    // same empty-order_from test used for the label decides between copying and a
                    // logistics lookup.
                    if (currentPage(getString(R.string.exchange_record_4))) {
                        ActivityRecord record = jsonObject.toJavaObject(ActivityRecord.class);
                        if (!TextUtils.isEmpty(record.getLogistics_number())) {
                            copyToClipboard(record.getLogistics_number());
                        }
                    } else {
                        Exchange exchange = jsonObject.toJavaObject(Exchange.class);
                        if (!TextUtils.isEmpty(exchange.getWaybill())) {
                            if (TextUtils.isEmpty(exchange.getOrder_from())) {
                                copyToClipboard(exchange.getWaybill());
                            } else {
                                presenter.logistics(exchange.getOrder_no());
                            }
                        }
                    }
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int left = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int top = getResources().getDimensionPixelSize(R.dimen.dp_15);
        recycler.addItemDecoration(new CustomItemDecoration(0, left, top));
        recycler.setAdapter(adapter);
    }

    /**
     * Fills a row's inner list with its order's product lines; setNestedScrollingEnabled(false)
     * stops the inner list from scrolling separately inside the outer one.
     */
    private void initRecycler(RecyclerView recycler, List<PointOrderDetail> details, String order_status) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(new BaseQuickAdapter<PointOrderDetail, BaseViewHolder>(R.layout.exchange_record_item_in, details) {

            @Override
            protected void convert(BaseViewHolder holder, PointOrderDetail detail) {
                // The price text joins points and money. Value 200 with money 12.5 gives "200" +
                // exchange_record_18 + "+¥12.50", money 1234.5 alone gives "¥1,234.50", and null
                // or zero in both leaves the text empty. Money is compared with compareTo, so 0.00
                // also counts as zero.
                String value = "";
                if (detail.getProduct_value() != null && detail.getProduct_value() != 0) {
                    value = detail.getProduct_value() + getString(R.string.exchange_record_18);
                }
                if (detail.getProduct_money() != null && detail.getProduct_money().compareTo(BigDecimal.ZERO) != 0) {
                    if (!TextUtils.isEmpty(value)) {
                        value += "+";
                    }
                    value += "¥" + new DecimalFormat(",##0.00").format(detail.getProduct_money());
                }

                holder.loadCache(R.id.image, detail.getImages(), R.mipmap.default_image)
                        .setText(R.id.productName, detail.getProduct_name())
                        .setText(R.id.orderStatus, order_status)
                        .setText(R.id.number, "x" + detail.getNumber())
                        .setText(R.id.productValue, value);
            }
        });
    }

    /**
     * Shows one activity record as a one-row inner list. The status is exchange_record_6 when
     * is_receive is true and exchange_record_5 otherwise, and the value text is cleared.
     */
    private void initRecycler(RecyclerView recycler, ActivityRecord item) {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setNestedScrollingEnabled(false);
        recycler.setAdapter(new BaseQuickAdapter<ActivityRecord, BaseViewHolder>(R.layout.exchange_record_item_in, Collections.singletonList(item)) {

            @Override
            protected void convert(BaseViewHolder holder, ActivityRecord item) {
                holder.loadCache(R.id.image, item.getUrlImg(), R.mipmap.default_image)
                        .setText(R.id.productName, item.getProduct_name())
                        .setText(R.id.orderStatus, item.isIs_receive() ? R.string.exchange_record_6 : R.string.exchange_record_5)
                        .setText(R.id.number, "x" + item.getNumber())
                        .setText(R.id.productValue, null);
            }
        });
    }

    @Override
    public void addData(List<JSONObject> list) {
        // Appends the next page; the footer state is set separately through loadMoreComplete,
        // loadMoreEnd or loadMoreFail.
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<JSONObject> list) {
        // A null or empty page shows a toast and the empty-data view, which also clears the old
        // rows; otherwise the list is replaced.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Both empty views have a retry button that shows the spinner and runs the presenter
        // refresh again. The data is cleared before setEmptyView so that the adapter shows the
        // empty view.
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        inflate.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    @Override
    public void setEmptyDataView() {
        View inflate = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        inflate.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(inflate);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        // Turns the adapter's load-more footer on or off, as decided by the presenter.
        adapter.setEnableLoadMore(isEnable);
    }

    @Override
    public void refreshComplete() {
        // Stops the pull-to-refresh spinner started by a swipe, an editor action, a retry button
        // or refresh(boolean).
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void refresh(boolean update) {
        // Does nothing until initData has built the adapter. After that it reloads when update is
        // true or when the list is empty, so a page that already shows rows is kept unless update
        // is forced.
        if (adapter != null && (update || adapter.getData().isEmpty())) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public Store getStore() {
        return mStore;
    }

    @Override
    public String search(boolean isScanCode) {
        // Scanned codes are searched exactly as typed; manual searches go through
        // AreaCode.areaMobile with the area code view and the search box.
        return isScanCode ? search.getText().toString() : AreaCode.areaMobile(areaCodeView, search);
    }

    @Override
    public void showLog(JSONObject jsonObject) {
        // Expects a "waybill" string and a "params" array whose entries hold AcceptStation and
        // AcceptTime.
        final String waybill = jsonObject.getString("waybill");
        final List<JSONObject> params = jsonObject.getJSONArray("params").toJavaList(JSONObject.class);
        LogPicker picker = new LogPicker(getContext(), new LogPicker.Callback() {
            @Override
            public void setLogNumber(TextView logNumber) {
                logNumber.setText(getString(R.string.exchange_record_20, waybill));
            }

            @Override
            public void onCopy() {
                copyToClipboard(waybill);
            }

            @Override
            public void initRecycler(RecyclerView recycler) {
                recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.exchange_record_log_item, params) {
                    @Override
                    protected void convert(BaseViewHolder holder, JSONObject data) {
                        // The first entry is checked and has no line above it, and the last has no
                        // line below it. With three entries, entry 0 shows only lineDown, entry 1
                        // shows both lines and entry 2 shows only lineUp; a single entry shows
                        // neither.
                        holder.setText(R.id.AcceptStation, data.getString("AcceptStation"))
                                .setText(R.id.AcceptTime, data.getString("AcceptTime"))
                                .setChecked(R.id.check, holder.getAdapterPosition() == 0)
                                .setGone(R.id.lineUp, holder.getAdapterPosition() > 0)
                                .setGone(R.id.lineDown, holder.getAdapterPosition() < params.size() - 1);
                    }
                });
            }

            @Override
            public void dismiss() {

            }
        });
        picker.show();
    }

    @Override
    public void showOrder(JSONObject jsonObject) {
        // The dialog is built in activity-record mode when this is the exchange_record_4 page, and
        // its actions lead back into this fragment and its presenter.
        dialogWriteOff = new DialogUtil(getContext()).exchangeOrder(jsonObject, currentPage(getString(R.string.exchange_record_4)), new DialogUtil.ExchangeOrderCallback() {
            @Override
            public void cancel() {
                dialogWriteOff.dismiss();
            }

            @Override
            public void confirm(String customerName, String mobile, boolean isSign) {
                // A write-off is requested only when isSign is false; when isSign is true the
                // dialog stays open and nothing is sent.
                if (!isSign) {
                    presenter.scanWriteOff(customerName, mobile);
                }
            }

            @Override
            public void call(String mobile) {
                // The qualified call runs the fragment's call method, so this callback method does
                // not call itself.
                ListFragment.this.call(mobile);
            }

            @Override
            public void copy(String order_no) {
                copyToClipboard(order_no);
            }

            @Override
            public void log(String order_no) {
                presenter.logistics(order_no);
            }
        });
        dialogWriteOff.show();
    }

    @Override
    public void writeOffSuccess() {
        // The check is needed because showOrder may never have run; refresh(true) then reloads
        // even when rows are present.
        if (dialogWriteOff != null) {
            dialogWriteOff.dismiss();
        }
        refresh(true);
    }
}
