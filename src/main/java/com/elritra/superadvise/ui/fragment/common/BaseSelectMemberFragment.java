/*
 * Shows a pageable, searchable list of members from BaseSelectMemberPresenter and returns the
 * chosen members to the calling fragment as JSON through setFragmentResult. init binds the views,
 * then initData wires the search box, swipe refresh, adapter and bottom buttons, and then the
 * first page is requested. The presenter reports back through the IBaseSelectMemberView methods
 * (setNewData, addData, the load-more and empty-view methods, updateTitle) and reads isAll and
 * getMobile. In single mode a row tap returns one member; in multiple mode the check flag stored
 * on each MemberDetail is collected on confirm. When isCoupon is true, two send buttons replace
 * the confirm bar and return coupon-send parameters together with the current Search filter.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.presenter.fragment.common.BaseSelectMemberPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.view.fragment.common.IBaseSelectMemberView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Abstract base for member pickers; subclasses may override getTitle and isCoupon, and the layout
 * is shared with BaseSelectStoreFragment.
 */
public abstract class BaseSelectMemberFragment extends BaseFragment<IBaseSelectMemberView, BaseSelectMemberPresenter> implements IBaseSelectMemberView {

    /**
     * Holds the view returned by topBar.setTitle; updateTitle rewrites its text and allSend parses
     * the member count back out of it.
     */
    private com.qmuiteam.qmui.qqface.QMUIQQFaceView title;
    private TextView hint;
    private EditText search;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<MemberDetail, BaseViewHolder> adapter;
    private View bottomLayout, confirm, bottomLayout2, pathSend, allSend;
    private CheckBox all;

    /**
     * Result code that back() sends with every result, and the same 20001 that onFragmentResult
     * expects from the screen fragment.
     */
    public static final int codeMember = 20001;
    public static final String keyMember = "result";
    /**
     * keyCouponParams and keySearch are filled only by the pathSend and allSend buttons.
     */
    public static final String keyCouponParams = "send_coupon_params";
    public static final String keySearch = "search";
    /**
     * Request code for the ScreenFragment opened by jumpSearch, matched in onFragmentResult.
     */
    private final int codeSearch = 10001;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a non-null result for codeSearch replaces the filter; the "screen" extra is parsed
        // into Search and a fresh first page is requested.
        if (data != null && requestCode == codeSearch && resultCode == 20001) {
            presenter.setScreen(JSONObject.parseObject(data.getStringExtra("screen"), Search.class));
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightImageButton(R.mipmap.member_screen, R.id.zds_right).setOnClickListener(v -> jumpSearch());
        title = topBar.setTitle(getTitle());
    }

    @Override
    public BaseSelectMemberPresenter initPresenter() {
        // The presenter gets this fragment's arguments, the same bundle back() checks for "store".
        return new BaseSelectMemberPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_multiple_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.maintain_record_8);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Order matters: views must be bound before initData attaches listeners, and the adapter
        // must exist before the refresh results arrive.
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        areaCodeView = view.findViewById(R.id.areaCode);
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        all = view.findViewById(R.id.all);
        confirm = view.findViewById(R.id.confirm);
        bottomLayout2 = view.findViewById(R.id.bottomLayout2);
        pathSend = view.findViewById(R.id.pathSend);
        allSend = view.findViewById(R.id.allSend);
    }

    private void initData() {
        hint.setText(R.string.hint_10);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // The hint TextView is an overlay; on focus it is hidden and its text moves into the
        // field's own hint, and it returns only when focus leaves an empty field.
        search.setOnFocusChangeListener((view, isFocus) -> {
            if (isFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_10);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (search.getText().toString().isEmpty()) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        // Any editor action, whatever actionId or event, starts a refresh from the first page;
        // returning true consumes the action.
        search.setOnEditorActionListener((TextView textView, int actionId, KeyEvent event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        setAreaMobilePicker();

        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture already shows the spinner, so only presenter.refresh is needed;
        // refreshComplete hides it.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.mine_member_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, final MemberDetail item) {
                // Binds one row; the divider's visibility depends on whether the row is first, and
                // the check box's on isMultiple.
                helper.loadCache(R.id.avatar, item.getHeadimgurl(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.source, item.dataFrom2())
                        .setText(R.id.registerDate, item.registerDate())
                        .setGone(R.id.exclusiveMember, item.isExclusiveMember())
                        .setGone(R.id.check, isMultiple());
                // A grade resource of 0 means no icon, so the image is not set.
                int iconGrade = item.gradeRes();
                if (iconGrade != 0)
                    helper.setImageResource(R.id.grade, iconGrade);

                // In multiple mode, avatar and name become child click targets for the detail
                // page. The listener is cleared before setChecked so that binding a recycled row
                // does not fire the previous item's listener and write its state into the wrong
                // MemberDetail.
                if (isMultiple())
                    helper.addOnClickListener(R.id.avatar)
                            .addOnClickListener(R.id.name)
                            .setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isCheck())
                            .setOnCheckedChangeListener(R.id.check, (b, is) -> item.setCheck(is));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Requests the next page; the results come back through addData and the loadMore* methods.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // A row tap returns that member only in single mode; multiple mode selects with the check
        // box and confirm.
        adapter.setOnItemClickListener((a, view, position) -> {
            MemberDetail item = (MemberDetail) a.getItem(position);
            if (item != null && !isMultiple()) {
                Intent intent = new Intent();
                intent.putExtra(keyMember, JSONObject.toJSONString(item));
                back(intent);
            }
        });
        // Child clicks open the member's detail page instead of selecting it, and only in multiple
        // mode.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            MemberDetail item = (MemberDetail) a.getItem(position);
            if (item != null && isMultiple())
                switch (view.getId()) {
                    case R.id.avatar:
                    case R.id.name:
                        jumpMemberDetail(item);
                        break;
                }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        bottomLayout.setVisibility(isMultiple() ? View.VISIBLE : View.GONE);
        // Select-all sets the flag on every item loaded so far, not on pages not yet fetched, then
        // redraws the range so the boxes match; isAll exposes this box's state.
        all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            all.setText(isChecked ? "取消全选" : "全选");
            for (MemberDetail member : adapter.getData())
                member.setCheck(isChecked);
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
        // Returns every checked member as a JSON array; with nothing checked the array is empty,
        // since this button has no guard.
        confirm.setOnClickListener(v -> {
            JSONArray array = new JSONArray();
            for (MemberDetail member : adapter.getData())
                if (member.isCheck())
                    array.add(member);

            Intent intent = new Intent();
            intent.putExtra(keyMember, array.toJSONString());
            back(intent);
        });
        // Coupon mode hides the confirm bar even in multiple mode and shows only pathSend and
        // allSend.
        bottomLayout2.setVisibility(isCoupon() ? View.VISIBLE : View.GONE);
        if (isCoupon())
            bottomLayout.setVisibility(View.GONE);
        // Sends to the explicitly checked members. Ids and mobiles are added in the same loop, so
        // index i in both refers to the same member. An empty selection stops at a toast before
        // the dialog opens.
        pathSend.setOnClickListener(v -> {
            JSONArray membership_ids = new JSONArray();
            List<String> mobiles = new ArrayList<>();
            for (MemberDetail member : adapter.getData())
                if (member.isCheck()) {
                    membership_ids.add(member.getId());
                    mobiles.add(member.getMobile());
                }
            if (membership_ids.isEmpty()) {
                toast("请选择会员");
                return;
            }
            // Parameters are built only in the dialog's confirm callback; for example, three
            // checked members give count 3 and three ids.
            new DialogUtil(getContext()).two("发送会员数量：" + membership_ids.size() + "个\n" +
                    "请确定是否发送？", () -> {
                JSONObject params = new JSONObject();
                params.put("send_type", "2");
                params.put("store_id", Store.id(presenter.getStore()));
                params.put("membership_ids", membership_ids);
                params.put("count", membership_ids.size());
                params.put("mobiles", mobiles);

                Intent intent = new Intent();
                intent.putExtra(keyCouponParams, params.toJSONString());
                intent.putExtra(keySearch, JSONObject.toJSONString(presenter.getScreen()));
                back(intent);
            }).show();
        });
        // Sends to every member the current filter matches. The count is all the digits left in
        // the title text, so a title "Members（25）" yields "25"; the guard stops only on exactly
        // "0".
        allSend.setOnClickListener(v -> {
            Pattern pattern = Pattern.compile("[^0-9]");
            String count = pattern.matcher(title.getText()).replaceAll("").trim();
            if ("0".equals(count)) {
                toast("没有可发放的会员");
                return;
            }
            new DialogUtil(getContext()).two("发送会员数量：" + count + "个\n" +
                    "请确定是否发送？", () -> {
                // Starts from the filter's coupon map and then sets the send fields. mobile comes
                // from the search field's tag, which only getMobile writes, so it is the text
                // captured at the last getMobile call.
                JSONObject params = presenter.getScreen().couponParamsMap(presenter.getStore());
                params.put("send_type", "1");
                params.put("store_id", Store.id(presenter.getStore()));
                params.put("mobile", AreaCode.areaMobile(areaCodeView, (String) search.getTag()));
                // count is a String here but an int in pathSend.
                params.put("count", count);

                Intent intent = new Intent();
                intent.putExtra(keyCouponParams, params.toJSONString());
                intent.putExtra(keySearch, JSONObject.toJSONString(presenter.getScreen()));
                back(intent);
            }).show();
        });
    }

    /**
     * The result is set before popping so the previous fragment receives it. A non-empty "store"
     * argument pops a second fragment as well. Nothing happens once the fragment is detached.
     */
    public void back(Intent intent) {
        if (getActivity() != null) {
            setFragmentResult(codeMember, intent);
            popBackStack();
            if (getArguments() != null) {
                String store = getArguments().getString("store");
                if (!TextUtils.isEmpty(store))
                    popBackStack();
            }
        }
    }

    /**
     * Passes the current store ids and filter as JSON for the screen fragment; its answer arrives
     * in onFragmentResult under codeSearch.
     */
    private void jumpSearch() {
        ScreenFragment fragment = new ScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_ids", Store.id(presenter.getStore()));
        bundle.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeSearch);
    }

    private void jumpMemberDetail(MemberDetail item) {
        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("member_id", item.getId());
        // Passes only the first store of the presenter's list, so that list must not be empty.
        bundle.putString("store", JSONObject.toJSONString(presenter.getStore().get(0)));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void addData(List<MemberDetail> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<MemberDetail> list) {
        // A null or empty page shows a toast and the empty view; setEmptyDataView clears the rows
        // itself.
        if (list == null || list.isEmpty()) {
            toast("暂无数据");
            setEmptyDataView();
        } else
            adapter.setNewData(list);
    }

    @Override
    public void setEmptyErrorView() {
        // setNewData(null) clears the rows so the empty view can show; retry reloads from the
        // first page.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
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
    public boolean isAll() {
        return all.isChecked();
    }

    @Override
    public String getMobile() {
        // Copies the current text into the tag before building the number; allSend reuses this
        // tag.
        search.setTag(search.getText().toString());
        return AreaCode.areaMobile(areaCodeView, search);
    }

    @Override
    public void updateTitle(String count) {
        // For example, title "Members" and count "25" give "Members（25）", the form allSend parses.
        title.setText(StringUtil.connect("", getTitle(), "（", count, "）"));
    }

    /**
     * Default false; coupon pickers override it to show the send buttons.
     */
    protected boolean isCoupon() {
        return false;
    }
}
