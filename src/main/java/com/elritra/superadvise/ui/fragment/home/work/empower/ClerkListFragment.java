/*
 * Shows a searchable, paged list of clerks and opens StoreListFragment for the clerk the user
 * taps. init looks up the views, wires the search box, swipe refresh and adapter, then starts the
 * first refresh. ClerkListPresenter loads the data and answers through the IClerkListView methods:
 * setNewData, addData, the load-more hooks and the empty views. A tapped clerk is serialized into
 * StoreListFragment's arguments, and that screen is started for a result. When it returns
 * codeEmpowerBack, this list refreshes.
 */
package com.elritra.superadvise.ui.fragment.home.work.empower;

import android.content.Context;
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
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.work.empower.ClerkListPresenter;
import com.elritra.superadvise.view.fragment.home.work.empower.IClerkListView;

import java.util.List;

public class ClerkListFragment extends BaseFragment<IClerkListView, ClerkListPresenter> implements IClerkListView {

    /**
     * Argument key under which the tapped clerk is stored as a fastjson string when
     * StoreListFragment is started.
     */
    public static final String keyClerkDetail = "clerk_detail";
    /**
     * Request code for the StoreListFragment result; onFragmentResult acts only when this and
     * StoreListFragment.codeEmpowerBack both match.
     */
    private static final int codeStoreList = 10001;
    private EditText search;
    private TextView hint;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<ClerkDetail, BaseViewHolder> adapter;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // StoreListFragment.empowerSuccess sends a non-null Intent, so its result passes this
        // check; a result with null data is ignored.
        if (data != null) {
            // Any other request code or result code leaves the list unchanged.
            if (requestCode == codeStoreList && resultCode == StoreListFragment.codeEmpowerBack) {
                // 授权返回
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public ClerkListPresenter initPresenter() {
        // The presenter is built from this fragment's arguments exactly as the caller set them.
        return new ClerkListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.empower_1);
    }

    @Override
    protected void init(View base) {
        super.init(base);
        // The views must be looked up before initData, which reads every one of them.
        findViewById(base);
        initData();
        // setRefreshing(true) is needed for a refresh started from code; a user swipe shows the
        // spinner by itself, which is why the swipe listener only calls presenter.refresh.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    public void findViewById(View base) {
        search = base.findViewById(R.id.search);
        hint = base.findViewById(R.id.hint);
        refresh = base.findViewById(R.id.refresh);
        recycler = base.findViewById(R.id.recycler);
    }

    public void initData() {
        hint.setText(R.string.hint_9);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        // On focus the overlay hint is hidden and its text moves into the EditText hint, then the
        // soft keyboard is toggled.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_9);
                if (getActivity() != null) {
                    InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im != null) {
                        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                // If the box loses focus while holding text, the overlay stays hidden so it
                // doesn't cover the query; only an empty box restores it.
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action, such as the keyboard's search key, restarts loading with the current
        // text; returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<ClerkDetail, BaseViewHolder>(R.layout.empower_clerk_item) {
            @Override
            protected void convert(BaseViewHolder helper, ClerkDetail item) {
                // The separator's setGone gets false for the first row (position 0) and true for
                // every later row; the avatar is bound from getHeadimg with default_avatar passed
                // as the default resource.
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.getRealname())
                        .setGone(R.id.line, helper.getAdapterPosition() != 0);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Passing recycler ties the load-more trigger to this list, so presenter.load runs when
        // the user scrolls to the footer.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ClerkDetail item = adapter.getItem(position);
            // getItem returns null for a position outside the data, such as the load-more footer,
            // so such clicks are ignored.
            if (item == null) {
                return;
            }
            jumpStoreList(item);
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    private void jumpStoreList(ClerkDetail model) {
        StoreListFragment fragment = new StoreListFragment();
        Bundle bundle = new Bundle();
        // The whole clerk travels as a JSON string under keyClerkDetail; StoreListFragment hands
        // its arguments to StoreListPresenter.
        bundle.putString(keyClerkDetail, JSONObject.toJSONString(model));
        fragment.setArguments(bundle);
        // Starting for a result with codeStoreList is what lets onFragmentResult refresh this list
        // after a successful grant.
        startFragmentForResult(fragment, codeStoreList);
    }


    @Override
    public void addData(List<ClerkDetail> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<ClerkDetail> data) {
        // A null or empty result shows the empty-data view, and that view also clears the
        // adapter's old rows.
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent for its layout params but not
        // attached; the adapter hosts it as the empty view.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared first because the adapter shows its empty view only when there are
        // no rows.
        adapter.setNewData(null);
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
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started by init, the editor action, a swipe or a retry button.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // gone true removes the load-more footer; false leaves its end state visible.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public String getSearch() {
        // Raw search text, an empty string when nothing is typed.
        return search.getText().toString();
    }
}
