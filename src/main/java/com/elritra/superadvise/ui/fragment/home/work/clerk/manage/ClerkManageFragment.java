/*
 * Shows a store's clerks in a paged list with pull-to-refresh and load-more, driven by
 * ClerkManagePresenter through the IClerkManageView callbacks. The presenter gets the search text
 * and store through getName and getStore. It answers with setNewData, addData, the empty or error
 * views and the load-more state methods. The add, update and change-store screens all return
 * result code 20000, and that triggers a refresh. A check mode, offered only when UserInfo reports
 * isDzOrJms, shows a checkbox on each row and a next button that sends the checked clerks to
 * SelectStoreFragment. Deleting first goes through presenter.check, then code110 either deletes
 * the clerk or explains why it cannot.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkManagePresenter;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkManageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ClerkManageFragment extends BaseFragment<IClerkManageView, ClerkManagePresenter> implements IClerkManageView {
    /**
     * When true, rows show checkboxes, tapping a row toggles its box instead of opening the
     * editor, and the next button is visible.
     */
    private boolean checkModel = false;
    private EditText search;
    private TextView hint;
    private TextView add;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View next;
    /**
     * Items are ClerkDetail objects whose isCheck flag holds the selection, so checked state stays
     * with the data when rows are recycled.
     */
    private BaseQuickAdapter<ClerkDetail, BaseViewHolder> adapter;
    private QMUITopBarLayout topBarView;
    private Store store;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10001 is the add screen, 10002 the update screen and 10008 the change-store screen. All
        // three refresh only on result 20000, and 10008 also leaves check mode because the moved
        // clerks no longer belong to this store.
        if (requestCode == 10001 && resultCode == 20000) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }else if(requestCode == 10002 && resultCode == 20000){
            refresh.setRefreshing(true);
            presenter.refresh();
        }else if(requestCode == 10008 && resultCode == 20000){
            setRightView(false);
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public ClerkManagePresenter initPresenter() {
        return new ClerkManagePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.clerk_manage_1);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The same arguments are later passed unchanged to ClerkAddFragment, which reads the same
        // "store" key.
        store = JSONObject.parseObject(arguments.getString("store"), Store.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        add = view.findViewById(R.id.add);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        next = view.findViewById(R.id.next);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The top bar is kept so setRightView can rebuild its right-hand button each time the mode
        // changes.
        topBarView = topBar;
        // Only these users get the button that switches to check mode.
        if (UserInfo.getCache().isDzOrJms()) {
            setRightView(false);
        }
    }

    private void setRightView(boolean model) {
        checkModel = model;
        // The old right button is removed first, so each toggle leaves exactly one button.
        topBarView.removeAllRightViews();
        next.setVisibility(checkModel ? View.VISIBLE : View.GONE);
        // The label reads "cancel" in check mode and "change store" otherwise, and tapping it
        // flips the mode.
        topBarView.addRightTextButton(checkModel ? "取消" : "变更门店", R.id.right).setOnClickListener(v -> {
            setRightView(!checkModel);
            // Rebinding every row makes convert apply the new mode's checkbox visibility and arrow
            // icon.
            adapter.notifyItemRangeChanged(0, adapter.getData().size());
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        hint.setText(R.string.hint_9);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_9);
                if (null != getActivity()) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != imm) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                if (search.getText().toString().isEmpty()) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        // Any editor action on the search field starts a new first-page load, and the presenter
        // picks up the text through getName.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        add.setOnClickListener((v) -> {
            ClerkAddFragment addFragment = new ClerkAddFragment();
            // The store arguments are passed on as they are, so the add screen gets the same
            // "store" JSON.
            addFragment.setArguments(getArguments());
            startFragmentForResult(addFragment, 10001);
        });
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<ClerkDetail, BaseViewHolder>(R.layout.clerk_manage_item) {
            @Override
            protected void convert(BaseViewHolder helper, ClerkDetail item) {
                // The checked-change listener is cleared before setChecked, so restoring a
                // recycled row's state cannot fire the previous item's listener and overwrite the
                // wrong clerk's flag.
                helper.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.check, checkModel)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (v, isChecked) -> {
                            item.setCheck(isChecked);
                        })
                        .setText(R.id.name, item.getRealname())
                        .setText(R.id.count, getString(R.string.clerk_manage_3).replace("xx", String.valueOf(item.getCount_membership())))
                        .addOnClickListener(R.id.content)
                        .addOnClickListener(R.id.delete)
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0);
                // The right arrow suggests a row opens the editor, so it is hidden in check mode,
                // where a tap only toggles the checkbox.
                TextView count = helper.getView(R.id.count);
                count.setCompoundDrawablesWithIntrinsicBounds(0, 0, checkModel ? 0 : R.mipmap.arrow_gray_right, 0);
            }
        };
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ClerkDetail clerk = this.adapter.getItem(position);
            if (clerk != null) {
                if (view1.getId() == R.id.delete) {
                    // The delete tap only asks the presenter to check first; the position is
                    // carried along to code110 and deleteSuccess.
                    presenter.check(clerk.getId(), position);
                } else if (view1.getId() == R.id.content) {
                    if (checkModel) {
                        // Toggling the box fires the listener set in convert, which updates
                        // item.isCheck. getViewByPosition can return null when the row's view is
                        // not found, and then nothing happens.
                        CheckBox checkBox = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                        if (checkBox != null) {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    } else {
                        ClerkUpdateFragment updateFragment = new ClerkUpdateFragment();
                        Bundle arguments = new Bundle();
                        // The editor gets the clerk and the store as JSON strings, and a 20000
                        // result for request 10002 refreshes this list.
                        arguments.putString("clerk_detail", JSONObject.toJSONString(clerk));
                        arguments.putString("store", JSONObject.toJSONString(store));
                        updateFragment.setArguments(arguments);
                        startFragmentForResult(updateFragment, 10002);
                    }
                }
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        next.setOnClickListener(v -> {
            List<ClerkDetail> selectClerk = new ArrayList<>();
            // The selection is read from the data flags, so rows scrolled off screen still count.
            for(ClerkDetail cd :adapter.getData()){
                if(cd.isCheck()) selectClerk.add(cd);
            }
            if(selectClerk.isEmpty()) {
                // The toast asks the user to pick at least one clerk; with none picked,
                // SelectStoreFragment is not opened.
                toast("请选择店员");
                return;
            }
            SelectStoreFragment selectStoreFragment = new SelectStoreFragment();
            Bundle arguments = new Bundle();
            arguments.putString("clerk_data", JSONArray.toJSONString(selectClerk));
            arguments.putString("clerk_store", JSONObject.toJSONString(store));
            selectStoreFragment.setArguments(arguments);
            startFragmentForResult(selectStoreFragment, 10008);
        });

        // The spinner is shown by hand because the first load is started here, not by a swipe.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<ClerkDetail> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<ClerkDetail> data) {
        // A null or empty first page shows a toast and switches to the empty view, which also
        // clears any earlier rows.
        if (null == data || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        // The parent is passed only for layout parameters (attach is false); the adapter shows the
        // view itself as its empty view.
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so the adapter actually shows the empty view instead of old rows.
        adapter.setNewData(null);
        adapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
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
    public String getName() {
        return search.getText().toString();
    }

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    public void code110(JSONObject data, String clerkId, int position) {
        // Each count falls back to 0 when data is null, and in that case no delete happens,
        // because canDelete is checked only on non-null data.
        int m = data==null?0:data.getIntValue("memberTotal");
        int f = data==null?0:data.getIntValue("friendTotal");
        int r = data==null?0:data.getIntValue("remainTotal");
        if(null != data && data.getBooleanValue("canDelete")) {
            presenter.delete(clerkId, position);
            return;
        }
        int rid = R.string.clerk_manage_22;
        // The three "xx" placeholders are filled in order: friends, then members, then remaining.
        // For example, f=3, m=5, r=10 puts 3, 5 and 10 into the first, second and third "xx".
        String content = getString(rid).replaceFirst("xx", String.valueOf(f))
                .replaceFirst("xx",String.valueOf(m))
                .replaceFirst("xx",String.valueOf(r));
        // The added text says that friend and member relationships must be transferred and the SMS
        // count reclaimed before the account can be deleted.
        content += "\n\n" + "需将好友/会员关系进行转移,短信条数进行回收,才可进行账号删除";
        new DialogUtil(getContext()).one(getString(R.string.clerk_manage_5), Color.parseColor("#EC4E4E"), content, null).show();
    }

    @Override
    public void deleteSuccess(int position) {
        // Uses the position captured when delete was tapped, so the row is removed without
        // reloading the list.
        adapter.remove(position);
    }
}
