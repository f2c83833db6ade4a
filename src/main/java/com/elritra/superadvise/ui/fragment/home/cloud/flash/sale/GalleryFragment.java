/*
 * Lets the user pick images from category tabs and returns the picked ones to the caller as a JSON
 * array. Each tab from the presenter gets its own adapter, and only the selected tab's adapter is
 * attached to the grid. Presenter callbacks act through adapter(), which reads the index the
 * presenter set with setTab, so that index must point at a tab that has an adapter. Picks are
 * stored on the GalleryImage objects themselves. So a limit check, or the confirm step, scans
 * every tab, not only the visible one. The limit is five images minus the count already held by
 * the caller.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryImage;
import com.elritra.superadvise.model.home.cloud.flash.sale.GalleryTab;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.GalleryPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGalleryView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择图片
 * */
public class GalleryFragment extends BaseFragment<IGalleryView, GalleryPresenter> implements IGalleryView {

    /**
     * Extra key under which the picked images come back as a JSON array string.
     */
    public static final String keyGallery = "gallery_url";

    /**
     * Argument key holding how many images the caller already has; it reduces the number that may
     * be picked here.
     */
    public static final String keyCount = "gallery_count";

    public static final int codeGallery = 20001;

    //最大数量
    private int maxCount;
    //选中的标签
    private int select;

    //控件
    private SwipeRefreshLayout refresh;
    private QMUIFloatLayout floatLayout;
    private RecyclerView recycler;
    private View cancel;
    private View confirm;

    @Override
    public GalleryPresenter initPresenter() {
        return new GalleryPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_update_goods_gallery_fragment;
    }

    @Override
    public String getTitle() {
        return this.getString(R.string.select_picture);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        this.findViewById(view);

        this.initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * With no arguments maxCount stays 0, so any pick exceeds the limit and is undone. With a
     * count of 3, maxCount is 5 - 3 = 2.
     */
    private void findViewById(View view) {
        if (getArguments() != null) {
            int galleryCount = getArguments().getInt(keyCount, 0);
            maxCount = 5 - galleryCount;
        }

        refresh = view.findViewById(R.id.refresh);
        floatLayout = view.findViewById(R.id.floatLayout);
        recycler = view.findViewById(R.id.recycler);
        cancel = view.findViewById(R.id.cancel);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // The grid's adapter is not set here; setNewTab attaches the selected tab's adapter once
        // tabs arrive.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        cancel.setOnClickListener(v -> {
            //返回上级界面
            popBackStack();
        });
        confirm.setOnClickListener(v -> {
            // Picked images from all tabs are gathered, each copied into a new ImageData with its
            // url and path.
            List<ImageData> check = new ArrayList<>();
            for (GalleryTab tab : presenter.getGalleryTabs()) {
                for (GalleryImage image : tab.getAdapter().getData()) {
                    if (image.isCheck()) {
                        ImageData item = new ImageData();
                        item.setUrl(image.getUrl());
                        item.setPath(image.getPath());
                        check.add(item);
                    }
                }
            }
            // Nothing picked: a toast is shown and the screen stays open without a result.
            if (check.size() == 0) {
                toast(R.string.flash_sale_100);
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(keyGallery, JSONArray.toJSONString(check));
            //带回选中的图片
            setFragmentResult(codeGallery, intent);
            //返回上级界面
            this.popBackStack();
        });
    }

    /**
     * Builds one tab's adapter; every tab uses the same item layout, limit check and paging
     * hookup.
     */
    private BaseQuickAdapter<GalleryImage, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<GalleryImage, BaseViewHolder> adapter = new BaseQuickAdapter<GalleryImage, BaseViewHolder>(R.layout.cloud_flash_sale_update_goods_gallery_image) {
            @Override
            protected void convert(BaseViewHolder helper, GalleryImage item) {
                // The check listener is removed before setChecked so that binding a recycled row
                // cannot fire the previous item's listener and change its state.
                helper.loadCache(R.id.image, item.getUrl(), R.mipmap.default_image)
                        .setText(R.id.name, item.getName())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            item.setCheck(isChecked);

                            // Count covers every tab. With maxCount 2 and two images already
                            // picked, a third check makes the count 3, which is over 2, so it is
                            // undone.
                            int check = 0;
                            for (GalleryTab tab : presenter.getGalleryTabs()) {
                                for (GalleryImage image : tab.getAdapter().getData()) {
                                    if (image.isCheck()) {
                                        check++;
                                    }
                                }
                            }
                            //超过上限
                            if (check > maxCount && isChecked) {
                                // The message always shows 5, the overall cap, not the remaining
                                // maxCount.
                                toast(getString(R.string.flash_sale_63).replace("xx", "5"));

                                //撤销刚才的选中
                                buttonView.setChecked(false);
                                item.setCheck(false);
                            }
                        });
            }
        };

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Paging is wired to the shared recycler, which only ever shows the selected tab's
        // adapter.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((a, v, p) -> {
            //图片数据
            GalleryImage item = (GalleryImage) a.getItem(p);
            if (item == null) {
                return;
            }

            // The checkbox is found only when the row is currently bound; otherwise the tap does
            // nothing.
            CheckBox check = (CheckBox) a.getViewByPosition(recycler, p, R.id.check);
            if (check == null) {
                return;
            }
            // Toggling the box runs its check listener, so tapping a row obeys the same limit as
            // tapping the box.
            check.setChecked(!check.isChecked());
        });

        return adapter;
    }

    /**
     * Adapter of the tab at the presenter-set index; every load callback below writes into it.
     */
    private BaseQuickAdapter<GalleryImage, BaseViewHolder> adapter() {
        return presenter.getGalleryTabs().get(select).getAdapter();
    }

    @Override
    public void addData(List<GalleryImage> data) {
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<GalleryImage> data) {
        // An empty page shows a toast and the empty-data view instead of replacing the data.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            //设置空数据布局
            setEmptyDataView();
            return;
        }

        adapter().setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        View root = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        root.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // Data is cleared so the adapter shows the placeholder instead of stale rows.
        adapter().setNewData(null);
        adapter().setEmptyView(root);
    }

    @Override
    public void setEmptyDataView() {
        View root = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        root.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        adapter().setNewData(null);
        adapter().setEmptyView(root);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        adapter().setEnableLoadMore(enableLoadMore);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter().loadMoreFail();
    }

    @Override
    public void setNewTab(List<GalleryTab> data) {
        // Rebuilding the tab boxes also gives every tab a fresh, empty adapter; the checked tab's
        // adapter is attached to the grid.
        floatLayout.removeAllViews();
        for (GalleryTab gt : data) {
            CheckBox tab = (CheckBox) getLayoutInflater().inflate(R.layout.cloud_flash_sale_update_goods_gallery_tab, (ViewGroup) floatLayout.getParent(), false);
            tab.setText(gt.getCategory());
            tab.setChecked(gt.isCheck());
            // Every box shares update, which finds its tab by comparing the box text with the
            // category.
            tab.setOnCheckedChangeListener(this::update);
            floatLayout.addView(tab);

            gt.setAdapter(this.initAdapter());
            if (gt.isCheck()) {
                recycler.setAdapter(gt.getAdapter());
            }
        }
    }

    /**
     * Keeps exactly one tab checked. The tab is matched by its text, so two tabs with the same
     * category would both match.
     */
    private void update(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // A newly checked tab is shown and is loaded only when its adapter is still empty; tab
            // switching keeps each tab's loaded pages.
            for (int i = 0; i < presenter.getGalleryTabs().size(); i++) {
                GalleryTab gt = presenter.getGalleryTabs().get(i);
                if (compoundButton.getText().toString().equals(gt.getCategory())) {
                    gt.setCheck(true);
                    recycler.setAdapter(gt.getAdapter());
                    if (gt.getAdapter().getData().size() == 0) {
                        refresh.setRefreshing(true);
                        presenter.refresh();
                    }
                } else {
                    if (gt.isCheck()) {
                        gt.setCheck(false);
                        // Child i is taken as the box for tab i, which relies on the boxes having
                        // been added in the presenter's tab order.
                        CheckBox childAt = (CheckBox) floatLayout.getChildAt(i);
                        // The listener is removed while unchecking so this change does not
                        // re-enter update.
                        childAt.setOnCheckedChangeListener(null);
                        childAt.setChecked(false);
                        childAt.setOnCheckedChangeListener(this::update);
                    }
                }
            }
        } else {
            // Unchecking the current tab is refused: re-checking it fires update again with true,
            // which runs the selecting branch as well.
            for (GalleryTab gt : presenter.getGalleryTabs()) {
                if (compoundButton.getText().toString().equals(gt.getCategory())) {
                    gt.setCheck(true);
                    compoundButton.setChecked(true);
                    if (gt.getAdapter().getData().size() == 0) {
                        refresh.setRefreshing(true);
                        presenter.refresh();
                    }
                }
            }
        }
    }

    @Override
    public void setTab(int select) {
        this.select = select;
    }
}
