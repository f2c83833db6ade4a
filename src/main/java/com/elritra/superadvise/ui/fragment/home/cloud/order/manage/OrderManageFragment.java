/*
 * Runs the order management screen: six child order lists in a pager with matching tabs, plus
 * entries for search and batch write-off. ManagePresenter holds one shared SearchCriteria whose
 * order status follows the selected page, and each page change rewrites that status and reloads
 * the new page. The search and batch write-off pages are opened for a result. On a 20001 result
 * their criteria are handed to every child presenter before the matching page reloads. The
 * presenter status is 2 from opening search until onFragmentResult sets it back to 1.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.ManagePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IManageView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {
    /**
     * Request codes passed to startFragmentForResult; onFragmentResult uses them to tell a search
     * result from a batch write-off result.
     */
    private final int codeSearch = 10001;
    private final int codeBatch = 10002;
    public static final String keyArrivalType = "arrival_type";
    public static final String keyOrderNo = "order_no";
    private View dialog;
    private QMUITabSegment tabs;
    private QMUIViewPager viewPager;
    private View batchWriteOff;
    /**
     * The order of pages here fixes the index: page i, tab i and indexToStatus(i) must all
     * describe the same list.
     */
    private final List<QMUIFragment> mPage = new ArrayList<>();
    private final AllFragment mAll = new AllFragment();
    private final PaymentFragment mPay = new PaymentFragment();
    private final DeliverFragment mDeliver = new DeliverFragment();
    private final ReceivedFragment mReceived = new ReceivedFragment();
    private final CompleteFragment mComplete = new CompleteFragment();
    private final CloseFragment mClose = new CloseFragment();

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any return from search clears the status 2 set when search was opened, even a cancel
        // with no data, so later refreshes run again.
        if (requestCode == codeSearch) {
            presenter.setStatus(1);
        }
        if (data != null) {
            if (requestCode == codeSearch && resultCode == 20001) {
                // The search page sends criteria back as a JSON string under "data", the same form
                // initTopBar sends to it.
                SearchCriteria criteria = JSONObject.parseObject(data.getStringExtra("data")).toJavaObject(SearchCriteria.class);
                presenter.setCriteria(criteria);
                presenter.setStatus(1);
                refresh(criteria);
            } else if (requestCode == codeBatch && resultCode == 20001) {
                presenter.setStatus(1);
                // Batch write-off returns no criteria, so the shared ones are reapplied to reload
                // the current page.
                refresh(presenter.getCriteria());
            }

        }
    }

    @Override
    public ManagePresenter initPresenter() {
        return new ManagePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_order_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.order_manage_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        mTopBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> {
            SearchFragment searchFragment = new SearchFragment();
            Bundle bundle = new Bundle();
            // The current criteria go to the search page as JSON so it starts from what is already
            // applied.
            bundle.putString("data", JSONObject.toJSONString(presenter.getCriteria()));
            searchFragment.setArguments(bundle);
            startFragmentForResult(searchFragment, codeSearch);
            // Set after the search page is opened; until its result arrives, refresh calls such as
            // those from page swipes do nothing.
            presenter.setStatus(2);
        });
        mTopBar.addRightImageButton(R.mipmap.exchange_record_scan, R.id.zds_right_left).setOnClickListener(view -> {
            // The scan action is always handled by the received page, whichever tab is selected.
            mReceived.toScan();
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is registered before any page exists, and while mPage is empty it does
        // nothing. Once the last page (mClose) attaches, mClose gets a callback that reloads the
        // current page with the shared criteria.
        getChildFragmentManager().addFragmentOnAttachListener((fragmentManager, fragment) -> {
            if (!mPage.isEmpty()) {
                if (fragment == mPage.get(mPage.size() - 1)) {
                    mClose.setCallback(() -> refresh(presenter.getCriteria()));
                }
            }
        });
    }
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        TextView hint = view.findViewById(R.id.hint);
        // The hint text is order_manage_3 followed by order_manage_2, with the order_manage_3 part
        // given to redStyle as the styled segment.
        hint.setText(TextStyleUtil.redStyle(getString(R.string.order_manage_3) + getString(R.string.order_manage_2), getString(R.string.order_manage_3), 0, getContext()));
        hint.setSelected(true);
        dialog = view.findViewById(R.id.dialog);
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        batchWriteOff = view.findViewById(R.id.batchWriteOff);
    }

    private void initData() {
        dialog.setOnClickListener(view -> {
            new DialogUtil(getContext())
                    .one(getString(R.string.order_manage_2), Gravity.START, getString(R.string.consume_record_15))
                    .show();
        });
        batchWriteOff.setOnClickListener(view -> {
            BatchWriteOffFragment batchWriteOffFragment = new BatchWriteOffFragment();
            // This fragment's own arguments are passed on unchanged.
            batchWriteOffFragment.setArguments(getArguments());
            startFragmentForResult(batchWriteOffFragment, codeBatch);
        });
        initViewPager();
        initTagSegment();
    }

    private void initViewPager() {
        mPage.add(mAll);
        mPage.add(mPay);
        mPage.add(mDeliver);
        mPage.add(mReceived);
        mPage.add(mComplete);
        mPage.add(mClose);
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                return mPage.get(position);
            }

            @Override
            public int getCount() {
                return mPage.size();
            }
        };
        viewPager.setAdapter(basePagerAdapter);
        // A limit equal to the page count keeps all six pages once created, so each child
        // presenter stays reachable from the refresh switch.
        viewPager.setOffscreenPageLimit(mPage.size());
        // Before any swipe, the shared status is set from the page first shown; index 0 gives
        // "all".
        presenter.getCriteria().setOrderStatus(indexToStatus(viewPager.getCurrentItem()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The shared criteria follow the page, so a later refresh with them stays here.
                presenter.getCriteria().setOrderStatus(indexToStatus(i));
                // Null criteria means only the newly selected page reloads, using the criteria it
                // already holds.
                refresh(null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTagSegment() {
        int mNormalColor = getColor(R.color.main_tab_normal);
        int mSelectColor = getColor(R.color.main_tab_select);
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.all)));
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.order_manage_4)));
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.order_manage_5)));
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.order_manage_6)));
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_6)));
        tabs.addTab(new QMUITabSegment.Tab(getString(R.string.order_manage_7)));
        tabs.setDefaultNormalColor(mNormalColor);
        tabs.setDefaultSelectedColor(mSelectColor);
        // Tabs are added in the same order as mPage, so tab i selects page i.
        tabs.setupWithViewPager(viewPager, false, true);
    }

    @Override
    public void refresh(SearchCriteria criteria) {
        // status 2: the search page is open, refresh is deferred until it returns
        if (!(presenter.getStatus() == 2)) {
            presenter.setStatus(1);
            // This is checked before the pager moves: whether the page already shown matches the
            // shared status. Moving to the page already shown does not fire onPageSelected, so
            // that case must reload here instead.
            boolean isCurrentPage = viewPager.getCurrentItem() == statusToIndex(presenter.getCriteria().getOrderStatus());
            if (criteria != null) {
                // Every child presenter is given the same criteria object.
                mAll.presenter.setCriteria(criteria);
                mPay.presenter.setCriteria(criteria);
                mDeliver.presenter.setCriteria(criteria);
                mReceived.presenter.setCriteria(criteria);
                mComplete.presenter.setCriteria(criteria);
                mClose.presenter.setCriteria(criteria);
                // Example: criteria with status "closed" arrive while page 0 is shown.
                // isCurrentPage is false, and setCurrentItem(5) fires onPageSelected(5), whose
                // refresh(null) reloads mClose. The check below then skips a second reload.
                viewPager.setCurrentItem(statusToIndex(presenter.getCriteria().getOrderStatus()));
            }
            if (criteria == null || isCurrentPage) {
                try {
                    // Only the visible page reloads, and only if its presenter exists and isSearch
                    // returns true.
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            if (!(mAll == null || mAll.presenter == null) && mAll.presenter.isSearch()) {
                                mAll.presenter.refresh();
                            }
                            break;
                        case 1:
                            if (!(mPay == null || mPay.presenter == null) && mPay.presenter.isSearch()) {
                                mPay.presenter.refresh();
                            }
                            break;
                        case 2:
                            if (!(mDeliver == null || mDeliver.presenter == null) && mDeliver.presenter.isSearch()) {
                                mDeliver.presenter.refresh();
                            }
                            break;
                        case 3:
                            if (!(mReceived == null || mReceived.presenter == null) && mReceived.presenter.isSearch()) {
                                mReceived.presenter.refresh();
                            }
                            break;
                        case 4:
                            if (!(mComplete == null || mComplete.presenter == null) && mComplete.presenter.isSearch()) {
                                mComplete.presenter.refresh();
                            }
                            break;
                        case 5:
                            if (!(mClose == null || mClose.presenter == null) && mClose.presenter.isSearch()) {
                                mClose.presenter.refresh();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    // An exception from a child reload ends this refresh and is not rethrown.
                    ex.fillInStackTrace();
                }
            }
        }
    }


    private int statusToIndex(String status) {
        // This tests the shared criteria's status, not the argument; callers pass that same
        // status. An empty status keeps the current page.
        if (TextUtils.isEmpty(presenter.getCriteria().getOrderStatus())) {
            return viewPager.getCurrentItem();
        }
        switch (status) {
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
            // "all" and any unrecognised status map to page 0.
            default:
                return 0;
        }
    }


    /**
     * This is the inverse of statusToIndex for indexes 1 to 5; any other index, including 0, gives
     * "all". For example, 3 gives "tobereceived", which maps back to 3.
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
}
