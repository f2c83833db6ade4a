/*
 * Manages stores in two tabs chosen by a radio group: linked companies, each expandable to show
 * its nested stores, and unlinked stores shown in a flat list. StoreListPresenter owns both lists
 * (getCompanyData, getStoreData) and works out the selected store. It reads the active tab and the
 * search text through isRelate and getSearch, and pushes results back through updateData, the
 * empty views and refreshComplete. One store can be selected at a time in each tab, and the
 * buttons under the list open the commission, registration or linking screen for it. A successful
 * link reported by RelationFragment clears the other tab and reloads the current one.
 */
package com.elritra.superadvise.ui.fragment.mine.account.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.model.mine.account.manage.Company;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.presenter.fragment.mine.account.manage.StoreListPresenter;
import com.elritra.superadvise.ui.fragment.mine.bank.RegisterFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.CommissionFragment;
import com.elritra.superadvise.view.fragment.mine.account.manage.IStoreListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class StoreListFragment extends BaseFragment<IStoreListView, StoreListPresenter> implements IStoreListView {

    /**
     * Reacts only to the linking screen started by the relation button. The request code must be
     * this class's codeRelation and the result code must be RelationFragment.codeRelation; a null
     * Intent is ignored.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == codeRelation && resultCode == RelationFragment.codeRelation) {
                // 关联成功
                if (isRelate()) {
                    // 刷新未关联
                    adapterNot.setNewData(new ArrayList<>());
                } else {
                    // 刷新已关联
                    adapterYes.setNewData(new ArrayList<>());
                }
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    @Override
    public StoreListPresenter initPresenter() {
        return new StoreListPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_account_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.company_account_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // 自动刷新
        refresh.setRefreshing(true);
        // The opening load goes through first(); all later reloads go through refresh().
        presenter.first();
    }

    private EditText search;
    private TextView hint;
    private RadioGroup group;
    private SwipeRefreshLayout refresh;
    private RecyclerView recyclerYes;
    private RecyclerView recyclerNot;
    private QMUIRoundButton company;
    private QMUIRoundButton store;
    private QMUIRoundButton create;
    private QMUIRoundButton relation;

    private void findViewById(View view) {
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        group = view.findViewById(R.id.group);
        refresh = view.findViewById(R.id.refresh);
        recyclerYes = view.findViewById(R.id.recyclerYes);
        recyclerNot = view.findViewById(R.id.recyclerNot);
        company = view.findViewById(R.id.company);
        store = view.findViewById(R.id.store);
        create = view.findViewById(R.id.create);
        relation = view.findViewById(R.id.relation);
    }

    private BaseQuickAdapter<Company, BaseViewHolder> adapterYes;
    private BaseQuickAdapter<RelateStore, BaseViewHolder> adapterNot;

    /**
     * Sets up search, tab switching, refresh, both adapters and the four buttons. The radio group
     * is set to the linked tab before its listener is attached, because the listener reads
     * adapterYes and adapterNot, and these are only created further down. For the same reason, the
     * visibility for the starting tab is set by hand at the end.
     */
    private void initData() {
        // 搜索框
        search.setOnFocusChangeListener((v, hasFocus) -> {
            // While the field has focus, the separate hint label is hidden and the field shows its
            // own hint. When focus leaves, the label comes back only if nothing was typed.
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_2);

                if (getActivity() != null) {
                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open.
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        // Any editor action starts a search. The presenter reads the query back through getSearch,
        // and returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            // 搜索
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
        group.check(R.id.relate);
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // The linked tab shows its company list with the company and store buttons; the other
            // tab shows the store list with the create and relation buttons. A tab whose adapter
            // is empty is reloaded on arrival, so a tab filled earlier keeps its rows until the
            // user pulls to refresh.
            boolean isRelate = checkedId == R.id.relate;
            recyclerYes.setVisibility(isRelate ? View.VISIBLE : View.GONE);
            company.setVisibility(isRelate ? View.VISIBLE : View.GONE);
            store.setVisibility(isRelate ? View.VISIBLE : View.GONE);
            recyclerNot.setVisibility(isRelate ? View.GONE : View.VISIBLE);
            create.setVisibility(isRelate ? View.GONE : View.VISIBLE);
            relation.setVisibility(isRelate ? View.GONE : View.VISIBLE);

            BaseQuickAdapter<?, ?> select = isRelate ? adapterYes : adapterNot;
            if (select.getItemCount() == 0) {
                // 自动刷新
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });
        // 刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // 公司
        (adapterYes = new BaseQuickAdapter<Company, BaseViewHolder>(R.layout.account_manage_item_relate) {
            @Override
            protected void convert(BaseViewHolder helper, Company item) {
                // The store count falls back to 0 when getTotal() is null. For a company, the
                // check flag acts as the expanded state, and the nested list's visibility is bound
                // from it on every bind.
                helper.setText(R.id.corname, item.showName())
                        .setText(R.id.total, (item.getTotal() == null ? 0 : item.getTotal().intValue()) + "家")
                        .setGone(R.id.recyclerIn, item.isCheck())
                        .addOnClickListener(R.id.item);
                // 初始化档口
                initRecycler(helper.getView(R.id.recyclerIn), item.getAccountCorporates());
            }
        }).setOnItemChildClickListener((adapter, view, position) -> {
            Company item = (Company) adapter.getItem(position);
            if (item != null) {
                int id = view.getId();
                if (id == R.id.item) {
                    // 整个点击事件 -- 需要自己展开/收起 (箭头和子列表)
                    View arrow = adapter.getViewByPosition(recyclerYes, position, R.id.arrow);
                    View recyclerIn = adapter.getViewByPosition(recyclerYes, position, R.id.recyclerIn);
                    // If the row is off screen these lookups return null, and the tap changes
                    // nothing, not even the expanded flag.
                    if (arrow != null && recyclerIn != null) {

                        if (item.isCheck()) {
                            recyclerIn.setVisibility(View.GONE);

                            // Collapsing rotates the arrow from 90 to 0 with a duration of 200;
                            // expanding runs from 0 to 90.
                            Animation arrowAnim = AnimUtil.init(90, 0, 200);
                            arrow.startAnimation(arrowAnim);
                            arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    // When the arrow is attached to a window again, the final
                                    // angle is applied with zero duration, so the arrow keeps the
                                    // end orientation of this animation.
                                    arrow.startAnimation(AnimUtil.init(90, 0, 0));
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {

                                }
                            });
                        } else {
                            recyclerIn.setVisibility(View.VISIBLE);

                            Animation arrowAnim = AnimUtil.init(0, 90, 200);
                            arrow.startAnimation(arrowAnim);
                            arrow.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    arrow.startAnimation(AnimUtil.init(0, 90, 0));
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {

                                }
                            });
                        }
                        // 切换展开状态
                        item.setCheck(!item.isCheck());
                    }
                }
            }
        });
        recyclerYes.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerYes.setVisibility(View.VISIBLE);
        recyclerYes.setAdapter(adapterYes);
        // 档口
        (adapterNot = new BaseQuickAdapter<RelateStore, BaseViewHolder>(R.layout.common_select_store_item) {
            @Override
            protected void convert(BaseViewHolder helper, RelateStore item) {
                // Clearing the check listener before setChecked stops a recycled row's old
                // listener from changing another store's flag.
                helper.setText(R.id.departmentCode, item.getDepartmentCode())
                        .setText(R.id.storeCode, item.getStoreCode())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartmentName())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // 档口
                            item.setCheck(isChecked);
                            // Same single-choice rule as the company list, but applied over
                            // presenter.getStoreData(). Loop indexes are used as adapter
                            // positions, so the redraws line up only when that list is the one
                            // updateData last gave adapterNot.
                            if (isChecked) {
                                // 选中了 -- 需要将其他选中项去除
                                for (int i = 0; i < presenter.getStoreData().size(); i++) {
                                    RelateStore temp = presenter.getStoreData().get(i);
                                    // RelateStore.eq picks out the tapped store itself, which is
                                    // the one entry left checked.
                                    if (temp.isCheck() && !RelateStore.eq(temp, item)) {
                                        temp.setCheck(false);
                                        adapterNot.notifyItemChanged(i);
                                    }
                                }
                            } else {
                                // 取消了 -- 需要判断是否需要重新选中
                                boolean all = true;
                                for (int i = 0; i < presenter.getStoreData().size(); i++) {
                                    RelateStore temp = presenter.getStoreData().get(i);
                                    if (temp.isCheck()) {
                                        all = false;
                                        break;
                                    }
                                }
                                // Unchecking the only checked store turns it back on, so once a
                                // store is chosen the tab keeps one selected.
                                if (all) {
                                    // 实际上需要选中
                                    item.setCheck(true);
                                    buttonView.setChecked(true);
                                }
                            }
                        });
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Tapping a row flips its visible check box and runs the listener above. Off-screen
            // rows return null and nothing happens.
            RelateStore item = (RelateStore) adapter.getItem(position);
            if (item != null) {
                // 总按钮 阴影获取到 / 直接控制
                CheckBox box = ((CheckBox) adapter.getViewByPosition(recyclerNot, position, R.id.check));
                if (box != null) {
                    box.setChecked(!box.isChecked());
                }
            }
        });
        recyclerNot.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recyclerNot.addItemDecoration(new CustomItemDecoration(dp_10));
        recyclerNot.setVisibility(View.GONE);
        recyclerNot.setAdapter(adapterNot);
        // 剩下的工具
        company.setVisibility(View.VISIBLE);
        company.setOnClickListener(v -> {
            // The presenter is asked for the selection in the linked tab. A null answer means
            // there is no store to act on, and the button does nothing.
            RelateStore selectStore = presenter.getSelectStore(true);
            if (selectStore == null) {
                return;
            }
            // 佣金
            CommissionFragment fragment = new CommissionFragment();
            Bundle bundle = new Bundle();
            // The chosen store is passed as a fastjson string under KeyStore, and the opened
            // screen reads it from its arguments.
            bundle.putString(KeyStore, JSONObject.toJSONString(selectStore));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        store.setVisibility(View.VISIBLE);
        store.setOnClickListener(v -> {

        });
        create.setVisibility(View.GONE);
        create.setOnClickListener(v -> {
            RelateStore selectStore = presenter.getSelectStore(false);
            if (selectStore == null) {
                return;
            }
            // Registration needs a store code, so a store without one is refused with a toast
            // before RegisterFragment opens.
            if (TextUtils.isEmpty(selectStore.getStoreCode())) {
                toast(R.string.company_account_2);
                return;
            }
            // 注册
            RegisterFragment fragment = new RegisterFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KeyStore, JSONObject.toJSONString(selectStore));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        relation.setVisibility(View.GONE);
        relation.setOnClickListener(v -> {
            RelateStore selectStore = presenter.getSelectStore(false);
            if (selectStore == null) {
                return;
            }
            // 关联
            RelationFragment fragment = new RelationFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KeyStore, JSONObject.toJSONString(selectStore));
            fragment.setArguments(bundle);
            // Started for a result with codeRelation, so onFragmentResult can recognise this
            // request and reload after a successful link.
            startFragmentForResult(fragment, codeRelation);
        });
    }

    /**
     * Fills one company's nested store list. Selection here spans all companies: checking a store
     * clears every other checked store in every company's getAccountCorporates() list, and
     * unchecking the last checked store checks it again. Example: with store 2 of company 0
     * checked, checking store 1 of company 3 clears company 0's index 2 and redraws that row if
     * company 0's nested list is on screen.
     */
    private void initRecycler(RecyclerView recycler, List<RelateStore> dataAll) {
        BaseQuickAdapter<RelateStore, BaseViewHolder> adapter = new BaseQuickAdapter<RelateStore, BaseViewHolder>(R.layout.common_select_store_item, dataAll) {
            @Override
            protected void convert(BaseViewHolder helper, RelateStore item) {
                helper.setText(R.id.departmentCode, item.getDepartmentCode())
                        .setText(R.id.storeCode, item.getStoreCode())
                        .setGone(R.id.storeCode, item.showNew())
                        .setGone(R.id.storeNew, item.showNew())
                        .setText(R.id.departmentName, item.getDepartmentName())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // 档口
                            item.setCheck(isChecked);
                            if (isChecked) {
                                // 选中了 -- 需要将其他选中项去除
                                for (int i = 0; i < presenter.getCompanyData().size(); i++) {
                                    List<RelateStore> temps = presenter.getCompanyData().get(i).getAccountCorporates();
                                    if (temps != null && !temps.isEmpty()) {
                                        for (int j = 0; j < temps.size(); j++) {
                                            if (!RelateStore.eq(temps.get(j), item)) {
                                                if (temps.get(j).isCheck()) {
                                                    temps.get(j).setCheck(false);
                                                    // Another company's row is redrawn only if its
                                                    // nested RecyclerView is attached. Rows off screen
                                                    // pick up the cleared flag at their next bind,
                                                    // because convert reads isCheck().
                                                    RecyclerView temp = (RecyclerView) adapterYes.getViewByPosition(recyclerYes, i, R.id.recyclerIn);
                                                    if (temp != null && temp.getAdapter() != null)
                                                        temp.getAdapter().notifyItemChanged(j);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // 取消了 -- 需要判断是否需要重新选中
                                boolean all = true;
                                for (int i = 0; i < presenter.getCompanyData().size(); i++) {
                                    List<RelateStore> temps = presenter.getCompanyData().get(i).getAccountCorporates();
                                    if (temps != null && !temps.isEmpty()) {
                                        for (int j = 0; j < temps.size(); j++) {
                                            if (temps.get(j).isCheck()) {
                                                all = false;
                                                // The break leaves only the inner loop, so the scan
                                                // goes on through the remaining companies. The
                                                // result is the same, since all stays false.
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (all) {
                                    // 实际上需要选中
                                    item.setCheck(true);
                                    buttonView.setChecked(true);
                                }
                            }
                        });
            }
        };
        adapter.setOnItemClickListener((adapter2, view, position) -> {
            RelateStore item = (RelateStore) adapter2.getItem(position);
            if (item != null) {
                // 总按钮 阴影获取到 / 直接控制
                CheckBox box = ((CheckBox) adapter2.getViewByPosition(recycler, position, R.id.check));
                if (box != null) {
                    box.setChecked(!box.isChecked());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer list.
        recycler.setNestedScrollingEnabled(false);
        // The tag marks a RecyclerView that already has its spacing decoration. initRecycler runs
        // on every bind of a recycled row, and without this guard a new decoration would be added
        // on each bind and the gaps would keep growing.
        if (recycler.getTag() == null) {
            recycler.setTag("1");
            int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
            recycler.addItemDecoration(new CustomItemDecoration(dp_10));
        }
        recycler.setAdapter(adapter);
    }

    @Override
    public boolean isRelate() {
        // The presenter uses this to choose which list to load. It follows the radio group's
        // checked button.
        return group.getCheckedRadioButtonId() == R.id.relate;
    }

    @Override
    public String getSearch() {
        return search.getText().toString();
    }

    @Override
    public void code201() {
        // Switches to the unlinked tab. The checked-change listener then shows that list and
        // reloads it if it is empty.
        group.check(R.id.notRelate);
    }

    @Override
    public void updateData(boolean isYes) {
        // Passes the presenter's current list to the matching adapter. The selection loops above
        // index that same presenter list.
        if (isYes) {
            adapterYes.setNewData(presenter.getCompanyData());
        } else {
            adapterNot.setNewData(presenter.getStoreData());
        }
    }

    @Override
    public void setEmptyErrorView(boolean isYes) {
        // Picks the tab named by isYes for the network-error view. Clearing that adapter first
        // lets its empty view show, and retry reloads through refresh().
        RecyclerView select = isYes ? recyclerYes : recyclerNot;
        View footView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) select.getParent(), false);
        footView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        if (isYes) {
            adapterYes.setNewData(new ArrayList<>());
            adapterYes.setEmptyView(footView);
        } else {
            adapterNot.setNewData(new ArrayList<>());
            adapterNot.setEmptyView(footView);
        }
    }

    @Override
    public void setEmptyDataView(boolean isYes) {
        RecyclerView select = isYes ? recyclerYes : recyclerNot;
        // Same as setEmptyErrorView, but with the no-data layout.
        View footView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) select.getParent(), false);
        footView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        if (isYes) {
            adapterYes.setNewData(new ArrayList<>());
            adapterYes.setEmptyView(footView);
        } else {
            adapterNot.setNewData(new ArrayList<>());
            adapterNot.setEmptyView(footView);
        }
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Request code for the linking screen, kept separate from the result code that
     * RelationFragment returns.
     */
    private final int codeRelation = 10001;
    /**
     * Bundle key for the selected store's JSON, used by each of the three screens opened above.
     */
    public static final String KeyStore = "store";
    public static final String keyStore = "store";
}
