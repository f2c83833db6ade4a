/*
 * Lists members with a search box, a filter screen and paged loading through the presenter, which
 * calls back into the view methods here. The top bar's filter button opens `ScreenFragment` with
 * the store ids and the current filter as JSON. A matching result is parsed back into a `Search`,
 * handed to the presenter and followed by a refresh. Tapping a row opens the member's detail page,
 * and the title shows a count through `updateTitle`.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberListPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class MemberListFragment extends BaseFragment<IMemberListView, MemberListPresenter> implements IMemberListView {
    private QMUITopBarLayout topBar;

    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<MemberDetail, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 10004 with result 20001 is handled. The "screen" extra is the filter JSON
        // and is parsed into `Search` before the refresh.
        if (data == null)
            return;
        if (requestCode == 10004 && resultCode == 20001) {
            String screen = data.getStringExtra("screen");
            presenter.setScreen(JSONObject.parseObject(screen, Search.class));
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public MemberListPresenter initPresenter() {
        return new MemberListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
        // This adds the filter button, which opens the filter screen.
        topBar.addRightImageButton(R.mipmap.member_screen, R.id.zds_right)
                .setOnClickListener(v -> jumpSearch());
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        search = root.findViewById(R.id.search);
        areaCodeView = root.findViewById(R.id.areaCode);
        hint = root.findViewById(R.id.hint);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {
        hint.setText(R.string.hint_10);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus, the overlay hint is hidden, its text moves into the EditText's own hint, and
        // the soft keyboard is toggled. On blur with empty text, the overlay hint comes back.
        search.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_10);
                if (getActivity() != null) {
                    InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                    if (manager != null)
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Every editor action starts a refresh whatever its `actionId`. Returning true consumes
        // the event, and no search text is passed here.
        search.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        setAreaMobilePicker();

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.mine_member_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, MemberDetail item) {
                // Rows show the avatar, falling back to a default image, along with name, source,
                // register date and grade. The `check` view is given the value false, and
                // `setGone` for the line depends on whether the row is the first.
                helper.loadCache(R.id.avatar, item.getHeadimgurl(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.source, item.dataFrom2())
                        .setText(R.id.registerDate, item.registerDate())
                        .setGone(R.id.exclusiveMember, item.isExclusiveMember())
                        .setGone(R.id.check, false)
                        .setImageResource(R.id.grade, item.gradeRes());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Rows without an item are ignored; any other row opens its detail page.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MemberDetail item = (MemberDetail) adapter.getItem(position);
            if (item == null)
                return;
            jumpMemberDetail(item);
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    private void jumpSearch() {
        ScreenFragment fragment = new ScreenFragment();
        Bundle args = new Bundle();
        // The presenter's stores are passed as ids, and the current filter is serialized so that
        // the filter screen receives it.
        args.putString("store_ids", Store.id(presenter.getStore()));
        args.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
        fragment.setArguments(args);
        startFragmentForResult(fragment, 10004);
    }

    private void jumpMemberDetail(MemberDetail member) {
        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle args = new Bundle();
        args.putString("member_id", member.getId());
        // Only the first store of `presenter.getStore()` is sent, so that list must hold at least
        // one entry.
        args.putString("store", JSONObject.toJSONString(presenter.getStore().get(0)));
        fragment.setArguments(args);
        startFragment(fragment);
    }

    @Override
    public void addData(List<MemberDetail> newData) {
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<MemberDetail> newData) {
        // An empty or null first page shows a toast and the empty-data view instead of an empty
        // list.
        if (newData == null || newData.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        // The count in the title is reset to "0" whenever the list is cleared, here and in
        // `setEmptyDataView`.
        updateTitle("0");
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        updateTitle("0");
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        adapter.setEnableLoadMore(enableLoadMore);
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
    public String getMobile() {
        // The mobile number is built by `AreaCode.areaMobile` from the area code view and the
        // search box text.
        return AreaCode.areaMobile(areaCodeView, search);
    }

    @Override
    public void updateTitle(String hint) {
        // Appends the value in full-width brackets: a hint of "0" gives the title followed by
        // "（0）".
        topBar.setTitle(getTitle() + "（" + hint + "）");
    }

    @Override
    public ClerkDetail getClerkDetail() {
        // This screen supplies no clerk, so it always returns null.
        return null;
    }
}
