/*
 * Hosts the goods management screen: a top bar with back and search buttons and a one-tab segment
 * bound to a view pager whose only page is the GoodsFragment in mCommodity. The search button
 * starts SearchGoodsFragment with the goods presenter's current search. That result returns to
 * this fragment, so onFragmentResult hands every result on to mCommodity, which applies it and
 * reloads.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.ManagePresenter;
import com.elritra.superadvise.ui.fragment.common.EmptyFragment;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IManageView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class ManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {

    /**
     * Request code for the search screen; GoodsFragment matches this value to apply the returned
     * search.
     */
    public static final int RequestCode = 10001;

    /**
     * Page instances are created once with this fragment and handed out by the pager adapter on
     * each request.
     */
    private final GoodsFragment mCommodity = new GoodsFragment();
    private final EmptyFragment mPurchase = new EmptyFragment();

    private QMUIViewPager mViewPager;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage;
    }

    @Override
    public ManagePresenter initPresenter() {
        return new ManagePresenter();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Forwards every result regardless of code; GoodsFragment acts only on the codes it knows.
        mCommodity.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initViewPager();
    }

    @Override
    public void findViewById(View root) {
        mViewPager = root.findViewById(R.id.zds_viewpager);
        // The top bar is set up only after mViewPager is found, because the tab segment binds to
        // it in initTopBar.
        initTopBar(root.findViewById(R.id.zds_status_bar));
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        // The centre view is six title-dimension units plus dp_50 wide: if title were 40 px and
        // dp_50 were 150 px, it would be 390 px.
        View centerView = getLayoutInflater().inflate(R.layout.item_home_cloud_goods_manage_top, null, false);
        //计算中间视图宽度
        int dynamicWidth = getResources().getDimensionPixelOffset(R.dimen.title) * 6 + getResources().getDimensionPixelOffset(R.dimen.dp_50);
        centerView.setLayoutParams(new RelativeLayout.LayoutParams(dynamicWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        //设置fragment中间的视图
        mTopBar.setCenterView(centerView);
        //设置返回按钮并设置点击事件
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        //设置搜索按钮并设置点击事件
        mTopBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_help).setOnClickListener(v -> {
            SearchGoodsFragment fragment = new SearchGoodsFragment();
            Bundle bundle = new Bundle();
            // The goods presenter's current search is passed as JSON, so the search screen opens
            // with the filters already in use.
            bundle.putString("search", JSONObject.toJSONString(mCommodity.presenter.getSearch()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCode);
        });
        //设置标题TAB
        QMUITabSegment segment = centerView.findViewById(R.id.zds_status_tab);
        int normalColor = Color.parseColor("#FFB3CFFF");
        int selectedColor = Color.parseColor("#FFFFFFFF");
        segment.addTab(new QMUITabSegment.Tab("商 品"));
        segment.setDefaultNormalColor(normalColor);//设置默认颜色
        segment.setDefaultSelectedColor(selectedColor);//设置被选中的颜色
        segment.setHasIndicator(false);//不展示指示器
        segment.setupWithViewPager(mViewPager, false, true);
    }

    @Override
    public void initViewPager() {
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                if (position == 0) {
                    return mCommodity;
                } else {
                    return mPurchase;
                }
            }

            @Override
            public int getCount() {
                // The count is fixed at 1, so only position 0 is created and the pager shows just
                // the goods page.
                return 1;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
    }
}
