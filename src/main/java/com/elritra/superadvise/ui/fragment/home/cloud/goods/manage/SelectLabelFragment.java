/*
 * Lets the user pick goods labels from a list that the presenter loads and searches, then returns
 * the picked names to the caller. init wires the search box, the save button and the list before
 * the first refresh. The presenter answers through setNewData, the empty views and
 * refreshComplete, while the paging callbacks do nothing because load-more is switched off. Check
 * state lives on each GoodsLabel item: labels the presenter already holds are checked as their
 * rows bind, and save reads these items to build its result. Save sends the checked names as a
 * JSON array string under ResultLabel with code 20001, then pops the fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsLabel;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SelectLabelPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectLabelView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class SelectLabelFragment extends BaseFragment<ISelectLabelView, SelectLabelPresenter>
        implements ISelectLabelView {

    /**
     * Intent extra key for the JSON array string of chosen label names.
     */
    public static final String ResultLabel = "labels";
    /**
     * Result code sent back together with the label list.
     */
    private final static int ResultCode = 20001;

    private TextView mDesc, mHint;
    private EditText mSearch;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private QMUIRoundButton mSave;

    private BaseQuickAdapter<GoodsLabel, BaseViewHolder> mAdapter;

    @Override
    public SelectLabelPresenter initPresenter() {
        return new SelectLabelPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_select_spec;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_96);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        // initSearch sets mDesc's text, but initData then replaces that text and its gravity, so
        // this order decides what mDesc shows. initRecycler must create mAdapter before refresh()
        // can deliver data.
        initSearch();
        initData();
        initRecycler();
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        mSearch = root.findViewById(R.id.zds_search);
        mHint = root.findViewById(R.id.zds_hint);
        mDesc = root.findViewById(R.id.zds_desc);
        mRefresh = root.findViewById(R.id.zds_refresh);
        mRecycler = root.findViewById(R.id.zds_recycler);
        mSave = root.findViewById(R.id.zds_save);
    }

    private void initSearch() {

        mDesc.setText(R.string.goods_manage_100);
        mHint.setText(R.string.goods_manage_101);
        // While the box has focus, the overlay hint is hidden and the field's own hint is shown.
        // When focus leaves with no text typed, the overlay returns and the field hint is cleared,
        // so the two hints do not show together.
        mSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mSearch.setHint(R.string.goods_manage_101);
                if (getActivity() != null) {

                    InputMethodManager m = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                    // toggleSoftInput flips the keyboard's current state rather than forcing it
                    // open.
                    if (m != null) m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (mSearch.getText().toString().isEmpty()) {
                mHint.setVisibility(View.VISIBLE);
                mSearch.setHint(null);
            }
        });
        // Any editor action starts a search, not only the search key. Returning true consumes the
        // action, so the default IME handling does not run.
        mSearch.setOnEditorActionListener((v, actionId, event) -> {

            mRefresh.setRefreshing(true);
            presenter.search();
            return true;
        });
    }

    private void initData() {

        String select = getString(R.string.goods_manage_99);
        mDesc.setGravity(Gravity.START);
        mDesc.setText(select);
        mDesc.setVisibility(View.VISIBLE);

        mSave.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(v -> {


            // Names are collected in list order from every loaded item whose isCheck is true. With
            // nothing checked, an empty JSON array is still sent.
            List<String> data = new ArrayList<>();
            for (int i = 0; i < mAdapter.getData().size(); i++) {

                GoodsLabel item = mAdapter.getData().get(i);
                if (item.isCheck()) data.add(item.getName());
            }
            Intent intent = new Intent();
            intent.putExtra(ResultLabel, JSONArray.toJSONString(data));
            // The result is set before popBackStack so that it is in place when this fragment
            // leaves.
            setFragmentResult(ResultCode, intent);
            popBackStack();
        });
    }

    private void initRecycler() {

        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture shows the spinner itself, so only the presenter call is needed here.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        (mAdapter = new BaseQuickAdapter<GoodsLabel, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_select_label) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsLabel item) {

                // Each name the presenter already holds checks the first row with that name, then
                // is removed from the list. A name therefore checks one item only once, and later
                // rebinds keep the user's changes. The break right after remove stops the for-each
                // loop from going on over the changed list.
                if (presenter.getLabel().size() > 0) {
                    for (String label : presenter.getLabel()) {
                        if (label.equals(item.getName())) {
                            item.setCheck(true);
                            presenter.getLabel().remove(label);
                            break;
                        }
                    }
                }

                // The count text has its literal "%1$d" replaced by the formatted count. The old
                // listener is cleared before setChecked, so a recycled view cannot write this
                // row's state into its previous item. A listener that copies the box state into
                // item.isCheck is then attached.
                helper.setText(R.id.zds_item_count, getString(R.string.goods_manage_98)
                        .replace("%1$d", TextStyleUtil.number(item.getCountProduct())))
                        .setText(R.id.zds_item_check, item.getName())
                        .setOnCheckedChangeListener(R.id.zds_item_check, null)
                        .setChecked(R.id.zds_item_check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked)
                                -> item.setCheck(isChecked))
                        .addOnClickListener(R.id.zds_item_count);
                // When isMultiple is true, this listener replaces the one above. Unchecking is
                // undone when no other bound box is still checked, and checking a box unchecks
                // every other bound box. getViewByPosition only finds rows currently on screen, so
                // items off screen keep their own isCheck.
                if (presenter.isMultiple()) {

                    helper.setOnCheckedChangeListener(R.id.zds_item_check, (buttonView, isChecked) -> {
                        item.setCheck(isChecked);
                        if (!isChecked) {
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                CheckBox check = (CheckBox) mAdapter.getViewByPosition(mRecycler, i, R.id.zds_item_check);

                                if (check != null && check.isChecked()) return;
                            }
                            buttonView.setChecked(true);
                        } else {

                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                CheckBox check = (CheckBox) mAdapter.getViewByPosition(mRecycler, i, R.id.zds_item_check);
                                if (check != null && helper.getAdapterPosition() != i) check.setChecked(false);
                            }
                        }
                    });
                }
            }
        }).setEnableLoadMore(false);
        // Tapping a row or its count label toggles the row's checkbox, which runs the check
        // listener attached in convert; a row without a bound view gives null and is ignored.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {

            GoodsLabel item = (GoodsLabel) adapter.getItem(position);
            if (item != null) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.zds_item_check);
                if (check != null) check.setChecked(!check.isChecked());
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoodsLabel item = (GoodsLabel) adapter.getItem(position);
            if (item != null) {
                CheckBox check = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.zds_item_check);
                if (check != null) check.setChecked(!check.isChecked());
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void setNewData(List<GoodsLabel> data) {
        // Data is set even when empty, which clears old rows. An empty or null result then adds a
        // toast and the empty-data view.
        mAdapter.setNewData(data);
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {

        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are not cleared here, so the adapter shows this error view only when it already
        // holds no data.
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {

        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        view.findViewById(R.id.zds_create).setOnClickListener(v -> presenter.createLabel());

        // isSearch is true when the search box is empty, and then only retry shows. With search
        // text present, retry is hidden and the create button and hint show, the button wired to
        // presenter.createLabel().
        boolean isSearch = TextUtils.isEmpty(getSearch());
        view.findViewById(R.id.zds_click_retry).setVisibility(isSearch ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.zds_create).setVisibility(!isSearch ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.zds_hint).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.zds_create)).setText(R.string.goods_manage_97);
        mAdapter.setEmptyView(view);
    }

    /**
     * This and the other paging callbacks do nothing, because setEnableLoadMore(false) is applied
     * to the adapter when it is created.
     */
    @Override
    public void addData(List<GoodsLabel> data) {

    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {

    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {

    }

    @Override
    public void loadMoreEnd(boolean gone) {

    }

    @Override
    public void loadMoreFail() {

    }

    @Override
    public String getSearch() {
        // Read back by setEmptyDataView; the raw text is returned without trimming.
        return mSearch.getText().toString();
    }

    @Override
    public void clearSearch() {
        // Setting null leaves the box with empty text, so getSearch then returns an empty string.
        mSearch.setText(null);
    }
}
