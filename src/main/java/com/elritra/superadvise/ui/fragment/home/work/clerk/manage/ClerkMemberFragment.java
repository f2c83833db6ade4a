/*
 * Shows a paged list of the members tied to one clerk, with a phone-number search box, and opens a
 * member's detail page on tap. The arguments carry the clerk and the store as JSON strings. init
 * looks up the views, parses the arguments, builds the list and then starts a first refresh
 * through the presenter. The IMemberListView callbacks fill or append to the adapter, switch to
 * the empty or error views, and drive the pull-to-refresh and load-more indicators. getMobile and
 * getClerkDetail supply the search number and the clerk through the view interface.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkMemberPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**所有会员*/
public class ClerkMemberFragment extends BaseFragment<IMemberListView, ClerkMemberPresenter> implements IMemberListView {
    /**
     * Clerk whose members are listed, parsed from the clerk_detail argument and returned by
     * getClerkDetail.
     */
    private ClerkDetail detail;
    /**
     * Store parsed from the store argument; it is serialized again into the arguments of each
     * member detail page.
     */
    private Store store;

    @Override
    public ClerkMemberPresenter initPresenter() {
        return new ClerkMemberPresenter();
    }


    @Override
    public String getTitle() {
        return getString(R.string.mine_member_1);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }


    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views are looked up first because initData attaches listeners and the adapter to them.
        findViewById(rootView);
        initArguments();
        initData();
        // Shows the spinner for the first load, since no pull gesture started it; refreshComplete
        // hides it again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }


    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private void findViewById(View rootView) {
        // areaCodeView comes from the base class; getMobile reads it together with search.
        areaCodeView = rootView.findViewById(R.id.areaCode);
        search = rootView.findViewById(R.id.search);
        hint = rootView.findViewById(R.id.hint);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        // Without arguments, detail and store stay null.
        if (bundle == null) {
            return;
        }
        // Both objects arrive as JSON strings under these keys; ClerkUpdateFragment forwards its
        // own arguments here unchanged.
        detail = JSONObject.parseObject(bundle.getString("clerk_detail")).toJavaObject(ClerkDetail.class);
        store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    private void initData() {
        // The hint TextView works as a placeholder over the search box, and the same text moves
        // into the EditText's own hint while the box has focus.
        hint.setText(R.string.hint_15);
        search.setInputType(InputType.TYPE_CLASS_PHONE);
        search.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the overlay is hidden and the soft keyboard is toggled open.
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_15);
                if (getActivity() != null) {
                    InputMethodManager service = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (service != null) {
                        service.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                // On blur the overlay returns only if nothing was typed, so an entered number is
                // never covered by the hint.
                if (TextUtils.isEmpty(search.getText().toString())) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, such as search or done on the keyboard, reloads the first page for
        // the current number; returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        setAreaMobilePicker();

        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture already shows the spinner, so only the presenter is called here.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.clerk_manage_member_item) {

            @Override
            protected void convert(BaseViewHolder helper, MemberDetail item) {
                // topLine is hidden on every row except adapter position 0, so only the first item
                // draws it; the source text gets a string resource as its prefix.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.from, getString(R.string.clerk_manage_18) + item.dataFrom())
                        .setText(R.id.gradeName, item.getMemberGradeName())
                        .setGone(R.id.topLine, !(helper.getAdapterPosition() == 0));
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // getItem gives null for a position outside the data, and the tap is then ignored.
            MemberDetail item = (MemberDetail) adapter.getItem(position);
            if (item == null) {
                return;
            }
            MemberDetailFragment fragment = new MemberDetailFragment();
            Bundle bundle = new Bundle();
            // The detail page gets the member id and this list's store, serialized back to JSON.
            bundle.putString("member_id", item.getMembership_id());
            bundle.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list asks the presenter for the next page; addData appends it,
        // and loadMoreComplete, loadMoreEnd or loadMoreFail update the footer.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }


    @Override
    public void addData(List<MemberDetail> data) {
        // Appends rows after the existing ones, whereas setNewData replaces them.
        adapter.addData(data);
    }

    private BaseQuickAdapter<MemberDetail, BaseViewHolder> adapter;

    @Override
    public void setNewData(List<MemberDetail> data) {
        // A null or empty page shows a toast and the empty-data view instead of an empty list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the list's parent without attaching it, so it takes that parent's
        // layout params while the adapter owns the view.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data makes the adapter show the empty view, and the title count drops to 0.
        adapter.setNewData(null);
        updateTitle("0");
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // Same as the error view but with the no-data layout; its retry control also restarts the
        // refresh with the spinner on.
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        updateTitle("0");
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }
    @Override
    public void refreshComplete() {
        // Stops the spinner, whether init, a pull, an editor action or a retry started it.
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
    public String getMobile() {
        // Joins the area code picker and the search text into one number.
        return AreaCode.areaMobile(areaCodeView, search);
    }

    @Override
    public ClerkDetail getClerkDetail() {
        return detail;
    }

    /**
     * Adds a count in full-width parentheses to the page title on the top bar, e.g. text "0" gives
     * the title followed by （0）.
     */
    @Override
    public void updateTitle(String text) {
        // Before the view exists or after it is gone there is no top bar to change.
        if (getView() == null) {
            return;
        }
        ((QMUITopBarLayout) getView().findViewById(R.id.zds_status_bar)).setTitle(getTitle() + "（" + text + "）");
    }

}
