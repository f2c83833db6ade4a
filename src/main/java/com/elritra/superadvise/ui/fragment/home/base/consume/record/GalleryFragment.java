/*
 * Shows a paged grid of watermark photos. In mode 0 the photos are only viewed. In any other mode
 * each cell gets a checkbox, and picks are kept in mSelect in the order they were made. The cell's
 * badge shows the pick's position plus one, and confirming sends the picks back to the caller. The
 * presenter starts loading through refresh(), and further pages come from the adapter's load-more
 * callback. Results come back through addData, setNewData and the completion methods. Confirm
 * turns mSelect into a JSON array of id and url pairs, posts it under mRequestKey, then pops this
 * fragment.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.presenter.fragment.home.base.consume.record.GalleryPresenter;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IGalleryView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

/**
 * 照片列表
 */
public class GalleryFragment extends BaseFragment<IGalleryView, GalleryPresenter> implements IGalleryView {

    /**
     * 0 means a view-only watermark list; any other value turns on picking, the checkboxes and the
     * Cancel and Confirm buttons.
     */
    private int mPageMode = 0;

    /**
     * Key that the picked photos are posted under through setFragmentResult on confirm.
     */
    private String mRequestKey;

    /**
     * Picked rows in pick order. They are matched by their "id" value rather than by object
     * identity, so a different object with the same id still counts as picked.
     */
    private final JSONArray mSelect = new JSONArray();

    @Override
    public GalleryPresenter initPresenter() {
        return new GalleryPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.consume_record_gallery_fragment;
    }

    @Override
    public String getTitle() {
        return this.mPageMode == 0 ? "水印照片" : "选择照片";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // The bundle must not be null; a missing "pageMode" falls back to 0, the view-only mode.
        this.mRequestKey = bundle.getString("requestKey");
        this.mPageMode = bundle.getInt("pageMode", 0);
    }

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    private QMUIRoundButton mCancel;

    private QMUIRoundButton mConfirm;

    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter;

    @Override
    protected void findView(View v) {
        super.findView(v);
        this.mRefresh = v.findViewById(R.id.refresh);
        this.mRecycler = v.findViewById(R.id.recycler);
        this.mCancel = v.findViewById(R.id.cancel);
        this.mConfirm = v.findViewById(R.id.confirm);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.removeAllLeftViews();
        // The left button is replaced with a back arrow that pops the parent fragment manager's
        // back stack.
        topBar.addLeftBackImageButton().setOnClickListener(view -> getParentFragmentManager().popBackStack());
    }

    @Override
    protected void init(View v) {
        super.init(v);

        // region 照片列表
        this.mRefresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh hands reloading to the presenter; the spinner stops only when
        // refreshComplete is called.
        this.mRefresh.setOnRefreshListener(() -> this.presenter.refresh());
        (this.mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.consume_record_gallery_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, JSONObject jsonObject) {
                // region 是否已选及选中序号
                boolean selected = false;
                // -1 marks a row that is not picked. Its badge text would read "0", but the
                // badge's visibility follows selectedId >= 0.
                int selectedId = -1;
                for (int i = 0; i < mSelect.size(); i++) {
                    final JSONObject object = mSelect.getJSONObject(i);
                    if (object.getString("id").equals(jsonObject.getString("id"))) {
                        selected = true;
                        selectedId = i;
                        break;
                    }
                }
                // endregion
                baseViewHolder
                        .load(this.mContext, R.id.image, jsonObject.getString("watermarkSrc"))
                        .addOnClickListener(R.id.image)
                        .setGone(R.id.index, selectedId >= 0)
                        .setText(R.id.index, String.valueOf(selectedId + 1))
                        .setGone(R.id.check, mPageMode != 0)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, selected)
                        .setOnCheckedChangeListener(R.id.check, (CompoundButton compoundButton, boolean b) -> {
                            // Unchecking removes the first entry with the same id, and checking
                            // appends. Picking A, B, C numbers them 1, 2, 3; unchecking B shifts C
                            // to 2.
                            if (!b) {
                                for (int i = 0; i < mSelect.size(); i++) {
                                    final JSONObject object = mSelect.getJSONObject(i);
                                    if (object.getString("id").equals(jsonObject.getString("id"))) {
                                        mSelect.remove(i);
                                        break;
                                    }
                                }
                            } else {
                                mSelect.add(jsonObject);
                            }
                            // 更新图标
                            // Every row is redrawn, as unchecking renumbers the later picks.
                            this.notifyItemRangeChanged(0, this.getData().size());
                        });
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Load-more is tied to mRecycler, so scrolling near the end calls presenter.load().
        this.mAdapter.setOnLoadMoreListener(() -> this.presenter.load(), this.mRecycler);
        this.mAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            final JSONObject item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Only R.id.image is registered as a clickable child; a tap opens the watermark URL in
            // jumpBigView.
            if (childView.getId() == R.id.image) {
                this.jumpBigView(item.getString("watermarkSrc"));
            }
        });
        // Three-column grid.
        this.mRecycler.setLayoutManager(new GridLayoutManager(this.requireContext(), 3));
        this.mRecycler.setAdapter(this.mAdapter);
        // endregion
        // region 按钮
        this.mCancel.setVisibility(this.mPageMode == 0 ? View.GONE : View.VISIBLE);
        this.mCancel.setOnClickListener(view -> this.getParentFragmentManager().popBackStack());
        this.mConfirm.setVisibility(this.mPageMode != 0 ? View.VISIBLE : View.GONE);
        this.mConfirm.setOnClickListener(view -> {
            // With nothing picked, a toast is shown and the screen stays open.
            if (this.mSelect.isEmpty()) {
                this.toast("请选择图片");
                return;
            }
            final Bundle bundle = new Bundle();
            final JSONArray array = new JSONArray();
            for (int i = 0; i < this.mSelect.size(); i++) {
                final JSONObject select = this.mSelect.getJSONObject(i);
                // Each result entry keeps only "id" and "url", the latter taken from
                // "watermarkSrc", in pick order. The array is sent as JSON text under "data".
                final JSONObject object = new JSONObject();
                object.put("id", select.getString("id"));
                object.put("url", select.getString("watermarkSrc"));
                array.add(object);
            }
            bundle.putString("data", array.toJSONString());
            // The result is set before popping, so the listener registered for mRequestKey
            // receives it as this screen closes.
            this.getParentFragmentManager().setFragmentResult(this.mRequestKey, bundle);
            this.getParentFragmentManager().popBackStack();
        });
        // endregion
        this.mRefresh.setRefreshing(true);
        this.presenter.refresh();
    }

    @Override
    public void addData(List<JSONObject> list) {
        // Null or empty pages add nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.mAdapter.addData(list);
    }

    @Override
    public void setNewData(List<JSONObject> list) {
        // An empty or null page keeps the rows already shown and only switches load-more on.
        if (list == null || list.isEmpty()) {
            this.setEnableLoadMore(true);
            return;
        }
        this.mAdapter.setNewData(list);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        this.mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        this.mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        this.mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean b) {
        this.mAdapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        this.mAdapter.loadMoreFail();
    }
}
