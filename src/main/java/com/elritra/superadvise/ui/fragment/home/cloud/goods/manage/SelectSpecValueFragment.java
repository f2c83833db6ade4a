/*
 * Lists the spec values that the presenter loads, lets the user tick any of them, and returns the
 * ticked ones as a spec group in JSON through a fragment result. init wires the views, the search
 * box, the save button and the list, then starts a refresh; the presenter answers through
 * setNewData, the empty-view methods and refreshComplete. Each value's tick lives on the SpecValue
 * object's own check flag, so it survives scrolling and is what save collects. For request codes
 * 10002 and 10025, values already in the presenter's spec group are ticked the first time each
 * object is bound.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecValue;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SelectSpecValuePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectSpecValueView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class SelectSpecValueFragment extends BaseFragment<ISelectSpecValueView, SelectSpecValuePresenter> implements ISelectSpecValueView {

    /**
     * Intent extra key under which checkSuccess stores the selected group as JSON.
     */
    static final String ResultGroup = "result_group";
    /**
     * Result code passed to setFragmentResult on every successful return.
     */
    public final static int ResultCode = 20001;

    private EditText mSearch;
    private TextView mHint;
    private TextView mDesc;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private QMUIRoundButton mSave;
    private BaseQuickAdapter<SpecValue, BaseViewHolder> mAdapter;
    /**
     * Identity-based set, so it does not rely on SpecValue.equals, marking objects whose preset
     * tick was already applied. Because of this, later user toggles are not overwritten on rebind,
     * while new objects from a refresh get preset again.
     */
    private final Set<SpecValue> mPreset = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public SelectSpecValuePresenter initPresenter() {
        // The presenter reads its inputs from this fragment's arguments.
        return new SelectSpecValuePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_select_spec;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_102);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        //获取控件
        findViewById(view);
        //初始化搜索框
        initSearch();
        initData();
        //初始化列表
        initRecycler();
        //开始刷新
        mRefresh.setRefreshing(true);
        // Comes after initRecycler because the presenter's callbacks, such as setNewData, use
        // mAdapter.
        presenter.refresh();
    }

    /**
     * 获取控件
     * @param view
     */
    private void findViewById(View view) {
        mSearch = view.findViewById(R.id.zds_search);
        mHint = view.findViewById(R.id.zds_hint);
        mDesc = view.findViewById(R.id.zds_desc);
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mSave = view.findViewById(R.id.zds_save);
    }

    /**
     * 初始化搜索框
     */
    private void initSearch() {
        //设置描述
        mDesc.setText(R.string.goods_manage_108);
        mHint.setText(R.string.goods_manage_109);
        //设置搜索点击
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the overlay hint is hidden and its text moves into the field's own hint.
            if (hasFocus) {
                //输入框获取焦点
                mHint.setVisibility(View.GONE);
                mSearch.setHint(R.string.goods_manage_109);
                //打开键盘
                if (getActivity() != null) {
                    InputMethodManager systemService = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (systemService != null) {
                        systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                //无焦点
                if (mSearch.getText().toString().isEmpty()) {
                    mHint.setVisibility(View.VISIBLE);
                    mSearch.setHint(null);
                }
            }
        });

        // Any editor action starts a search with the spinner shown; returning true consumes the
        // action.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.search();
            return true;
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //显示保存
        mSave.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(v -> {
            // Scans the adapter's whole data list, not only the visible rows, because check state
            // is kept on the models.
            List<SpecValue> data = new ArrayList<>();
            for (SpecValue specValue : mAdapter.getData()) {
                if (specValue.isCheck()) {
                    data.add(specValue);
                }
            }
            // With nothing ticked, only a toast is shown and no result is returned.
            if (data.isEmpty()) {
                toast(R.string.goods_manage_107);
            } else {
                // In update mode the selection goes to the presenter's check; otherwise the result
                // is returned at once.
                if (presenter.isUpdate()) {
                    presenter.check(data);
                } else {
                    checkSuccess(data);
                }
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initRecycler() {
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        (mAdapter = new BaseQuickAdapter<SpecValue, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_spec_value) {
            @Override
            protected void convert(BaseViewHolder helper, SpecValue specValue) {
                // 已选规格组中存在相同 id（或无 id 时相同值）的规格值则勾选
                if ((getTargetRequestCode() == 10002
                        || getTargetRequestCode() == 10025)
                && specValue.getDictid().equals(presenter.getSpecName().getId())
                && mPreset.add(specValue)) {
                    List<SpecValue> specValues = presenter.getSpecGroup().getSpecValues();
                    boolean all = false;
                    for (SpecValue value : specValues) {
                        // An existing entry without an id matches by value text; otherwise ids are
                        // compared. For example, an entry with an empty id and value "Red" ticks
                        // the item "Red", and an entry with id "5" ticks the item with id "5".
                        if ((TextUtils.isEmpty(value.getId()) && value.getValue().equals(specValue.getValue())) || specValue.getId().equals(value.getId())) {
                            all = true;
                            break;
                        }
                    }
                    // Also writes false when nothing matched, but this happens only on the
                    // object's first bind.
                    specValue.setCheck(all);
                }
                // The old listener is removed before setChecked, so a recycled row's listener
                // cannot write this state into the previous item. After that, the listener for
                // this item is attached. The divider's visibility depends on whether this is the
                // last row.
                helper.setText(R.id.zds_item_check, specValue.getValue())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, specValue.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (compoundButton, b) -> specValue.setCheck(b))
                        .setGone(R.id.zds_item_line, helper.getAdapterPosition() != mAdapter.getData().size() - 1);
            }
        }).setEnableLoadMore(false);
        // A tap on the row flips the checkbox, and the checkbox listener then updates the model's
        // flag.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SpecValue item = (SpecValue) adapter.getItem(position);
            if (item == null) return;
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.zds_item_check);
            checkBox.setChecked(!checkBox.isChecked());
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setNewData(List<SpecValue> list) {
        mAdapter.setNewData(list);
        // A null or empty result shows a toast and the empty-data view.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Network error view whose retry button restarts the refresh with the spinner shown.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so the adapter shows the empty view.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        empty.findViewById(R.id.zds_create).setOnClickListener(v -> presenter.createSpecValue());
        // search is true when the search box is empty. With no search text, retry is shown and
        // create and hint are hidden. While searching, retry is hidden and the create button,
        // which calls presenter.createSpecValue, is shown together with the hint.
        boolean search = TextUtils.isEmpty(getSearch());
        empty.findViewById(R.id.zds_click_retry).setVisibility(!search ? View.GONE : View.VISIBLE);
        empty.findViewById(R.id.zds_create).setVisibility(!search ? View.VISIBLE : View.GONE);
        empty.findViewById(R.id.zds_hint).setVisibility(search ? View.GONE : View.VISIBLE);
        TextView textView = empty.findViewById(R.id.zds_create);
        textView.setText(R.string.goods_manage_106);
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(empty);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public String getSearch() {
        return mSearch.getText().toString();
    }

    @Override
    public void clearSearch() {
        mSearch.setText(null);
    }

    @Override
    public void checkSuccess(List<SpecValue> data) {
        // The returned group pairs the presenter's spec name with only the ticked values.
        Intent intent = new Intent();
        SpecGroup group = new SpecGroup();
        group.setSpecName(presenter.getSpecName());
        group.setSpecValues(data);
        // For 10025, the presenter's current group is included under "spec_group_select" and one
        // fragment is popped. For 10002, the same extras are sent and two fragments are popped.
        // For 10001, only the new group is sent and two fragments are popped. Any other request
        // code sets no result and pops nothing.
        switch (getTargetRequestCode()) {
            case 10025:
                intent.putExtra("spec_group_select", JSONObject.toJSONString(presenter.getSpecGroup()));
                intent.putExtra(ResultGroup, JSONObject.toJSONString(group));
                setFragmentResult(ResultCode, intent);
                popBackStack();
                break;
            case 10002: {
                intent.putExtra("spec_group_select", JSONObject.toJSONString(presenter.getSpecGroup()));
                intent.putExtra(ResultGroup, JSONObject.toJSONString(group));
                setFragmentResult(ResultCode, intent);
                popBackStack();
                popBackStack();
                break;
            }
            case 10001: {
                intent.putExtra(ResultGroup, JSONObject.toJSONString(group));
                setFragmentResult(ResultCode, intent);
                popBackStack();
                popBackStack();
                break;
            }
        }
    }
}
