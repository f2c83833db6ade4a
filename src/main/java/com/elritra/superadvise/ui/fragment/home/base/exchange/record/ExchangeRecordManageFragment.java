/*
 * Hosts three record list pages in a tabbed ViewPager and routes codes to them. A code from the
 * "code" argument, or one scanned via the top-bar button, is matched by prefix: "activity_" goes
 * to the PageHDFragment tab with the prefix stripped, a K or k code to PageZBFragment and an S or
 * s code to PageMDFragment, with scanned K and S codes also needing 16 or 18 characters. init
 * branches on mCode, so initArguments must have run first. The page list, the tab order and the
 * onPageSelected positions all share one order, index 0 to 2.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 换货记录管理fragment
 */
public class ExchangeRecordManageFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private Store mStore;

    /**
     * Pages in tab order; indexOf on this list gives the tab index to select, e.g. hdFragment is
     * index 2.
     */
    private List<QMUIFragment> mPage;
    private PageZBFragment zbFragment;
    private PageMDFragment mdFragment;
    private PageHDFragment hdFragment;

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;

    /**
     * May be null; init and the callback treat null like empty and route it to the PageZBFragment
     * tab.
     */
    private String mCode;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null Intent skips both branches, so neither scanning nor refreshing happens.
        if (data != null) {
            // 10003 is the request code the top-bar scan button passes to jumpScanFragment; only
            // result code 20000 is acted on.
            if (requestCode == 10003) {
                if (resultCode == 20000) {
                    String code = data.getStringExtra("scan_result");
                    try {
                        // Prefixes are tested in this order, so a code starting with "activity_"
                        // is never length-checked. E.g. "activity_42" selects the PageHDFragment
                        // tab and searches "42"; "K" plus 15 characters (16 in total) goes to
                        // PageZBFragment unchanged; a 17-character K code falls through to the
                        // toast.
                        if (hdFragment != null && code.startsWith("activity_")) {
                            mTabs.selectTab(mPage.indexOf(hdFragment));
                            hdFragment.presenter.scanSearch(code.substring("activity_".length()));
                        } else if (zbFragment != null && (code.startsWith("K") || code.startsWith("k")) && (code.length() == 16 || code.length() == 18)) {
                            mTabs.selectTab(mPage.indexOf(zbFragment));
                            zbFragment.presenter.scanSearch(code);
                        } else if (mdFragment != null && (code.startsWith("S") || code.startsWith("s")) && (code.length() == 16 || code.length() == 18)) {
                            mTabs.selectTab(mPage.indexOf(mdFragment));
                            mdFragment.presenter.scanSearch(code);
                        } else {
                            toast(R.string.toast_10);
                        }
                    } catch (Exception e) {
                        // Catches any failure in this block, including a missing scan_result extra
                        // that leaves code null and makes startsWith throw.
                        toast("页面异常，请扫码重试");
                    }
                }
            } else if (requestCode == 10000) {
                // Request code 10000 refreshes all three pages with true, relying on the fields
                // set in init.
                zbFragment.refresh(true);
                mdFragment.refresh(true);
                hdFragment.refresh(true);
            }
        }
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.exchange_record_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.exchange_record_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        // The scan button starts scanning with request code 10003, whose result onFragmentResult
        // routes by prefix.
        mTopBar.addRightImageButton(R.mipmap.exchange_record_scan, R.id.zds_right).setOnClickListener((View v) -> jumpScanFragment(10003));
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mCode = arguments.getString("code");
        // The "store" argument is parsed as JSON into a Store; when the key is absent or parsing
        // yields null, the cached current store is used instead.
        if (arguments.containsKey("store")) {
            JSONObject storeJson = JSONObject.parseObject(arguments.getString("store"));
            if (storeJson != null) mStore = storeJson.toJavaObject(Store.class);
        }
        if (mStore == null) mStore = UserInfo.getCache().currentStore();
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        mTabs = (QMUITabSegment) v.findViewById(R.id.tabs);

        mViewPager = (QMUIViewPager) v.findViewById(R.id.viewpager);
    }

    @Override
    protected void init(View v) {
        super.init(v);

        mPage = new ArrayList<>();

        zbFragment = new PageZBFragment();
        // Every page receives the same argument Bundle as this fragment.
        zbFragment.setArguments(getArguments());
        // Only the page matching mCode's prefix gets the callback. An empty or null mCode counts
        // as a PageZBFragment match, so exactly one page gets it when mCode is empty or starts
        // with k/K, s/S or "activity_". Unlike the scan path, no length is checked here.
        if (TextUtils.isEmpty(mCode) || mCode.startsWith("k") || mCode.startsWith("K")) {
            zbFragment.setCallback(initCallback());
        }
        mPage.add(zbFragment);

        mdFragment = new PageMDFragment();
        mdFragment.setArguments(getArguments());
        if (!TextUtils.isEmpty(mCode) && (mCode.startsWith("s") || mCode.startsWith("S"))) {
            mdFragment.setCallback(initCallback());
        }
        mPage.add(mdFragment);

        hdFragment = new PageHDFragment();
        hdFragment.setArguments(getArguments());
        if (!TextUtils.isEmpty(mCode) && mCode.startsWith("activity_")) {
            hdFragment.setCallback(initCallback());
        }
        mPage.add(hdFragment);

        // The adapter hands back the instances already held in mPage, so the fields refer to the
        // same pages the pager shows.
        BasePagerAdapter mAdapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                return mPage.get(position);
            }

            @Override
            public int getCount() {
                return mPage.size();
            }
        };

        mViewPager.setAdapter(mAdapter);
        // The limit equals the page count, so all three pages stay attached while swiping.
        mViewPager.setOffscreenPageLimit(mPage.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 match the order pages were added to mPage. Refresh gets
                // false here, whereas the scan, callback and result paths pass true.
                switch (position) {
                    case 0:
                        zbFragment.refresh(false);
                        break;
                    case 1:
                        mdFragment.refresh(false);
                        break;
                    case 2:
                        hdFragment.refresh(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are added in mPage order, so a tab's index equals its page's index.
        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_2)));
        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_3)));
        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_4)));
        mTabs.setDefaultNormalColor(Color.parseColor("#818181"));
        mTabs.setDefaultSelectedColor(Color.parseColor("#3E80F1"));
        // Passing false for the adapter-title flag keeps the tab labels added above instead of
        // taking titles from the adapter.
        mTabs.setupWithViewPager(mViewPager, false, true);
    }

    /**
     * Builds the callback for the page that matches mCode, reading mCode when the callback is
     * invoked. It selects the matching tab, refreshes it with true and returns the search key.
     * That key is mCode without "activity_" for PageHDFragment, mCode unchanged for s/S or k/K, or
     * null after falling back to the PageZBFragment tab. E.g. "activity_7" returns "7".
     */
    private ListFragment.Callback initCallback() {
        return () -> {
            if (!TextUtils.isEmpty(mCode)) {
                if (mCode.startsWith("activity_")) {
                    mTabs.selectTab(mPage.indexOf(hdFragment));
                    hdFragment.refresh(true);
                    return mCode.substring("activity_".length());
                } else if (mCode.startsWith("s") || mCode.startsWith("S")) {
                    mTabs.selectTab(mPage.indexOf(mdFragment));
                    mdFragment.refresh(true);
                    return mCode;
                } else if (mCode.startsWith("k") || mCode.startsWith("K")) {
                    mTabs.selectTab(mPage.indexOf(zbFragment));
                    zbFragment.refresh(true);
                    return mCode;
                }
            }
            mTabs.selectTab(mPage.indexOf(zbFragment));
            zbFragment.refresh(true);
            return null;
        };
    }

}
