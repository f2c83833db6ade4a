/*
 * Shows the order lists as six tabbed pages, one per order status, and keeps them in step with one
 * search criteria object held by the presenter. Tapping the search button opens a search page with
 * the current criteria as JSON and sets presenter status 2, which makes refresh do nothing while
 * that page is open. On return the status goes back to 1. A result carrying criteria is copied
 * into every child page's presenter, and the pager jumps to the tab for the criteria's order
 * status. Swiping to a page writes that page's status into the criteria and reloads the visible
 * page.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ManagePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IManageView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

public class ManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;
    /**
     * List position is the tab index, so this order must match the tab labels in initTagSegment
     * and the mapping in indexToStatus and statusToIndex.
     */
    private final List<QMUIFragment> mPage = new ArrayList<>();

    /**
     * The child pages are created together with this fragment so that refresh can reach their
     * presenters directly by field.
     */
    private final AllFragment mAll = new AllFragment();
    private final PaymentFragment mPay = new PaymentFragment();
    private final DeliverFragment mDeliver = new DeliverFragment();
    private final ReceivedFragment mReceived = new ReceivedFragment();
    private final CompleteFragment mComplete = new CompleteFragment();
    private final CloseFragment mClose = new CloseFragment();

    private static final int RequestCode = 10001;
    public static final String KeyArrivalType = "arrival_type";
    public static final String KeyOrderNo = "order_no";

    @Override
    public ManagePresenter initPresenter() {
        // The presenter gets this fragment's arguments, so whatever the caller put in the bundle
        // reaches it.
        return new ManagePresenter(getArguments());
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The search page receives the current criteria under "data" as JSON. Status 2 is set
        // after it starts, so page changes made while it is open do not reload.
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> {
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", JSONObject.toJSONString(presenter.getCriteria()));
            searchFragment.setArguments(bundle);
            startFragmentForResult(searchFragment, RequestCode);
            presenter.setStatus(2);
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Every return resets the status to 1, including one with no data, so later refreshes work
        // again.
        presenter.setStatus(1);
        if (data == null) return;
        // Only result code 20001 brings new criteria. The JSON under "data" replaces the
        // presenter's criteria before refresh runs.
        if (resultCode == 20001) {
            SearchCriteria criteria = JSONObject.parseObject(data.getStringExtra("data")).toJavaObject(SearchCriteria.class);
            presenter.setCriteria(criteria);
            presenter.setStatus(1);
            refresh(criteria);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // The last page in the list is mClose. Once it is attached, its callback re-runs refresh
        // with the current criteria. Because that criteria is not null, all pages get it again and
        // the pager moves to its status.
        if (childFragment == mPage.get(mPage.size() - 1)) {
            mClose.setCallback(() -> refresh(presenter.getCriteria()));
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initViewPager();
        initTagSegment();
    }

    public void findViewById(View view) {
        mTabs = view.findViewById(R.id.zds_tabs);
        mViewPager = view.findViewById(R.id.zds_viewpager);
    }

    public void initViewPager() {
        mPage.add(mAll);
        mPage.add(mPay);
        mPage.add(mDeliver);
        mPage.add(mReceived);
        mPage.add(mComplete);
        mPage.add(mClose);
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager()) {

            @Override
            public QMUIFragment createFragment(int position) {
                return mPage.get(position);
            }

            @Override
            public int getCount() {
                return mPage.size();
            }
        };
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so no page is dropped while swiping, and refresh can
        // reach each one's presenter.
        mViewPager.setOffscreenPageLimit(mPage.size());
        // The criteria starts with the status of the tab shown first. Item 0 gives "all".
        presenter.getCriteria().setOrderStatus(indexToStatus(mViewPager.getCurrentItem()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passing null pushes no new criteria; it only reloads the newly visible page.
                // refresh also ends up here whenever its setCurrentItem call changes the page.
                presenter.getCriteria().setOrderStatus(indexToStatus(position));
                refresh(null);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void initTagSegment() {
        int defaultNormalColor = getResources().getColor(R.color.tab_text_normal_1);
        int defaultSelectedColor = getResources().getColor(R.color.tab_text_select_1);
        // The label order must match the page order in mPage.
        mTabs.addTab(new QMUITabSegment.Tab("全部"));
        mTabs.addTab(new QMUITabSegment.Tab("待付款"));
        mTabs.addTab(new QMUITabSegment.Tab("待发货"));
        mTabs.addTab(new QMUITabSegment.Tab("待收货"));
        mTabs.addTab(new QMUITabSegment.Tab("已完成"));
        mTabs.addTab(new QMUITabSegment.Tab("已关闭"));
        mTabs.setDefaultNormalColor(defaultNormalColor);
        mTabs.setDefaultSelectedColor(defaultSelectedColor);
        // Passing false keeps the labels added above instead of taking titles from the adapter.
        mTabs.setupWithViewPager(mViewPager, false, true);
    }

    @Override
    public void refresh(SearchCriteria criteria) {
        // Status 2 is set while the search page is open. Page switches during that time do not
        // reload. Any return from the search page sets it back to 1.
        if (presenter.getStatus() == 2) return;
        presenter.setStatus(1);
        // isCurrent is read before the pager moves. It compares the visible tab with the tab that
        // matches the criteria's status.
        boolean isCurrent = mViewPager.getCurrentItem() == statusToIndex(presenter.getCriteria().getOrderStatus());
        if (criteria != null) {
            // Every page gets the new criteria, so later tab switches load with the same filters.
            mAll.presenter.setCriteria(criteria);
            mPay.presenter.setCriteria(criteria);
            mDeliver.presenter.setCriteria(criteria);
            mReceived.presenter.setCriteria(criteria);
            mComplete.presenter.setCriteria(criteria);
            mClose.presenter.setCriteria(criteria);
            mViewPager.setCurrentItem(statusToIndex(presenter.getCriteria().getOrderStatus()));
        }
        // Example: the user is on tab 0 and search returns status "topay". Then isCurrent is false
        // (0 vs 1), and setCurrentItem(1) fires onPageSelected, which reloads page 1 through
        // refresh(null). Returning here avoids a second reload. With status "all", the index is 0,
        // so isCurrent is true and the switch below reloads page 0.
        if (criteria != null && !isCurrent)
            return;
        // Only the visible page reloads, and only when its presenter's isSearch returns true.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                if (mAll.presenter.isSearch())
                    mAll.presenter.refresh();
                break;
            case 1:
                if (mPay.presenter.isSearch())
                    mPay.presenter.refresh();
                break;
            case 2:
                if (mDeliver.presenter.isSearch())
                    mDeliver.presenter.refresh();
                break;
            case 3:
                if (mReceived.presenter.isSearch())
                    mReceived.presenter.refresh();
                break;
            case 4:
                if (mComplete.presenter.isSearch())
                    mComplete.presenter.refresh();
                break;
            // Index 5 and any other value fall through to the closed-orders page.
            default:
                if (mClose.presenter.isSearch())
                    mClose.presenter.refresh();
                break;
        }
    }

    /**
     * 0.全部
     * 1.待付款
     * 2.待发货
     * 3.待收货
     * 4.已完成
     * 5.已关闭
     */
    private int statusToIndex(String orderStatus) {
        // This checks the presenter's criteria rather than the argument. Every caller here passes
        // that same value, so a null or empty status keeps the visible tab. Any unknown string,
        // "all" included, maps to 0.
        if (TextUtils.isEmpty(presenter.getCriteria().getOrderStatus())) return mViewPager.getCurrentItem();
        else {
            switch (orderStatus) {
                case "topay":
                    return 1;
                case "paysuccess":
                    return 2;
                case "tobereceived":
                    return 3;
                case "completed":
                    return 4;
                case "closed":
                    return 5;
                default:
                    return 0;
            }
        }
    }

    /**
     * This is the inverse of statusToIndex. Index 0 and any index outside 1–5 give "all", which
     * maps back to 0.
     */
    private String indexToStatus(int index) {
        switch (index) {
            case 1:
                return "topay";
            case 2:
                return "paysuccess";
            case 3:
                return "tobereceived";
            case 4:
                return "completed";
            case 5:
                return "closed";
            default:
                return "all";
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage;
    }

    @Override
    public String getTitle() {
        return "订单管理";
    }
}
