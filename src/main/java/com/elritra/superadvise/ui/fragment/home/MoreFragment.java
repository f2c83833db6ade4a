/*
 * Shows the "more" screen: two tabbed grids of home menu entries, one for the "work" group and one
 * for the "cloud" group. init wires up the views and asks MorePresenter to load. The presenter
 * then calls refreshSuccess with the groups, which tags each entry with its group code, fills the
 * matching grid and hides a tab whose group is empty. refreshComplete stops the spinner. A tap
 * resolves a fragment through JumpUtil. On success the entry is saved, an empty fragment result is
 * posted under the "requestKey" argument, and the new fragment opens.
 */
package com.elritra.superadvise.ui.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.Home;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.presenter.fragment.main.MorePresenter;
import com.elritra.superadvise.view.fragment.main.IMoreView;
import com.qmuiteam.qmui.arch.QMUIFragment;

import java.util.List;

public class MoreFragment extends BaseFragment<IMoreView, MorePresenter> implements IMoreView {
    private SwipeRefreshLayout refresh;
    private RadioGroup group;
    private View workLayout;
    private TextView workTitle;
    private RecyclerView workRecycler;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> workAdapter;
    private View cloudLayout;
    private TextView cloudTitle;
    private RecyclerView cloudRecycler;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> cloudAdapter;

    /**
     * Key from the "requestKey" argument, under which jump posts its empty fragment result.
     */
    private String mRequestKey;
    /**
     * From the "type" argument. "work" starts on the work tab, and any other value, including
     * null, starts on cloud.
     */
    private String mType;

    @Override
    public MorePresenter initPresenter() {
        return new MorePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.main_more_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.more);
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        mRequestKey = bundle.getString("requestKey");
        mType = bundle.getString("type");
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        group = view.findViewById(R.id.group);
        workLayout = view.findViewById(R.id.workLayout);
        workTitle = view.findViewById(R.id.workTitle);
        workRecycler = view.findViewById(R.id.workRecycler);
        cloudLayout = view.findViewById(R.id.cloudLayout);
        cloudTitle = view.findViewById(R.id.cloudTitle);
        cloudRecycler = view.findViewById(R.id.cloudRecycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        initData();
        // The spinner shows during the first load. refreshComplete turns it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // The listener is attached before the check call below, so that initial check fires it and
        // sets which layout is visible.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.work) {
                workLayout.setVisibility(View.VISIBLE);
                cloudLayout.setVisibility(View.GONE);
            } else if (checkedId == R.id.cloud) {
                workLayout.setVisibility(View.GONE);
                cloudLayout.setVisibility(View.VISIBLE);
            }
        });
        // initData reads mType, so initArguments must already have run.
        group.check("work".equals(mType) ? R.id.work : R.id.cloud);

        (workAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_more_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomeModel homeModel) {
                int dimen;
                // A null or empty name, or one of at most five characters, gets sp_15. A
                // six-character name gets sp_13 here but sp_14 in the cloud grid.
                // TextUtils.isEmpty runs first, so a null name never reaches length().
                if (TextUtils.isEmpty(homeModel.getName()) || homeModel.getName().length() <= 5) dimen = R.dimen.sp_15;
                else dimen = R.dimen.sp_13;
                baseViewHolder.loadCache(R.id.icon, homeModel.getIcon(), R.mipmap.default_image)
                        .setText(R.id.label, TextStyleUtil.setTextSize(homeModel.getName(), homeModel.getName(), dimen, MoreFragment.this.getContext()));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Both grids route taps to the same jump method, so an entry opens the same way from
            // either tab.
            HomeModel item = (HomeModel) adapter.getItem(position);
            if (item == null) return;
            jump(item);
        });
        // Four columns per row.
        workRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        workRecycler.setAdapter(workAdapter);

        (cloudAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_more_item) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, HomeModel homeModel) {
                int dimen;
                if (TextUtils.isEmpty(homeModel.getName()) || homeModel.getName().length() <= 5) dimen = R.dimen.sp_15;
                else dimen = R.dimen.sp_14;
                baseViewHolder.loadCache(R.id.icon, homeModel.getIcon(), R.mipmap.default_image)
                        .setText(R.id.label, TextStyleUtil.setTextSize(homeModel.getName(), homeModel.getName(), dimen, MoreFragment.this.getContext()));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            HomeModel item = (HomeModel) adapter.getItem(position);
            if (item == null) return;
            jump(item);
        });
        cloudRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        cloudRecycler.setAdapter(cloudAdapter);
    }

    private void jump(HomeModel model) {
        QMUIFragment fragment = JumpUtil.getJumpFragment(model);
        // A null fragment means JumpUtil does not know the code. The user gets a toast, and
        // nothing is saved or posted.
        if (fragment == null) {
            toast(R.string.toast_12);
            return;
        }
        // This runs after getJumpFragment, so for "store_page_" codes the saved model already
        // carries the department id that getWeb set.
        Home.save(model);
        // The empty bundle only signals, to whoever listens on mRequestKey, that an entry was
        // picked. It is posted before the new fragment starts.
        getParentFragmentManager().setFragmentResult(mRequestKey, new Bundle());
        startFragment(fragment);
    }

    @Override
    public void refreshSuccess(List<HomeGroup> data) {
        // Only groups with code "work" or "cloud" are displayed. Other codes pass through the
        // switch without effect, apart from having their entries tagged.
        for (HomeGroup group : data) {
            if (group.getChildrens() != null) {
                for (HomeModel model : group.getChildrens()) {
                    // Each entry records its group's code, for example "work", before it is handed
                    // to an adapter.
                    model.setParentCode(group.getCode());
                }
            }
            switch (group.getCode()) {
                case "work":
                    // An empty work group hides both its layout and its radio button. It then
                    // checks cloud, which fires the listener to show the cloud layout.
                    if (group.getChildrens() == null || group.getChildrens().isEmpty()) {
                        workLayout.setVisibility(View.GONE);
                        this.group.findViewById(R.id.work).setVisibility(View.GONE);
                        this.group.check(R.id.cloud);
                    } else {
                        // The layout is shown only when the work tab is checked, so a refresh made
                        // while cloud is selected does not show both grids.
                        if (this.group.getCheckedRadioButtonId() == R.id.work) {
                            workLayout.setVisibility(View.VISIBLE);
                            this.group.findViewById(R.id.work).setVisibility(View.VISIBLE);
                        }
                        workTitle.setText(group.getName());
                        workAdapter.setNewData(group.getChildrens());
                        for (HomeModel model : group.getChildrens()) {
                            // Only the first entry with this code is cached, because break ends
                            // the search. If no entry has the code, the cache is left as it was.
                            if (StringUtil.isEquals("page_clerk_info_review", model.getCode())) {
                                Cache.setClerkInfoReview(model);
                                break;
                            }
                        }
                    }
                    break;
                case "cloud":
                    // Unlike the work branch, this does not move the check to work. A checked but
                    // empty cloud tab stays checked, with its layout hidden.
                    if (group.getChildrens() == null || group.getChildrens().isEmpty()) {
                        cloudLayout.setVisibility(View.GONE);
                        this.group.findViewById(R.id.cloud).setVisibility(View.GONE);
                    } else {
                        if (this.group.getCheckedRadioButtonId() == R.id.cloud) {
                            cloudLayout.setVisibility(View.VISIBLE);
                            this.group.findViewById(R.id.cloud).setVisibility(View.VISIBLE);
                        }
                        cloudTitle.setText(group.getName());
                        cloudAdapter.setNewData(group.getChildrens());
                    }
                    break;
            }
        }
    }

    @Override
    public void refreshComplete() {
        // This stops the spinner whether the load came from init or from a pull to refresh.
        refresh.setRefreshing(false);
    }
}
