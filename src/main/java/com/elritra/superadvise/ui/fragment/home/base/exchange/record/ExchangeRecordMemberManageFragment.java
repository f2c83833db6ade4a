/*
 * Shows the same three tabbed record pages through their Member variants, choosing the starting
 * tab from a "type" argument instead of a code. The type is compared with the three tab label
 * strings, so a caller must pass a tab's exact label text. An unmatched, empty or missing type
 * lands on the first tab. Only the page whose label matches receives the callback, and init also
 * selects that tab directly once the tabs are linked to the pager. The page list, the tab order
 * and the onPageSelected positions all run 0 to 2 in one order.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 换货记录管理Member fragment
 */
public class ExchangeRecordMemberManageFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    /**
     * Pages in tab order; indexOf on this list yields the tab index to select.
     */
    private List<QMUIFragment> mPage;
    private PageZBMemberFragment zbFragment;
    private PageMDMemberFragment mdFragment;
    private PageHDMemberFragment hdFragment;

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;

    private Store mStore;

    /**
     * Holds a tab label string and is never null or empty after initArguments.
     */
    private String mType;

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
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The default applies only when "type" is missing or null, so the next line also replaces
        // an empty string with the first tab label.
        mType = getArguments().getString("type", getString(R.string.exchange_record_2));
        if (StringUtil.isEmpty(mType)) mType = getString(R.string.exchange_record_2);
        // If the key is absent or the JSON parses to null, the cached current store is used.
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

        zbFragment = new PageZBMemberFragment();
        zbFragment.setArguments(getArguments());
        // The callback goes only to the page whose label equals mType, so an unmatched type leaves
        // all three pages without one.
        if (getString(R.string.exchange_record_2).equals(mType)) {
            zbFragment.setCallback(initCallback());
        }
        mPage.add(zbFragment);

        mdFragment = new PageMDMemberFragment();
        mdFragment.setArguments(getArguments());
        if (getString(R.string.exchange_record_3).equals(mType)) {
            mdFragment.setCallback(initCallback());
        }
        mPage.add(mdFragment);

        hdFragment = new PageHDMemberFragment();
        hdFragment.setArguments(getArguments());
        if (getString(R.string.exchange_record_4).equals(mType)) {
            hdFragment.setCallback(initCallback());
        }
        mPage.add(hdFragment);

        // The adapter serves the instances held in mPage, so the fields refer to the same pages
        // the pager shows.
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
        // The limit equals the page count, keeping all three pages attached.
        mViewPager.setOffscreenPageLimit(mPage.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow mPage order. Selecting a page refreshes it with false, while
                // the callback passes true.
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

        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_2)));
        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_3)));
        mTabs.addTab(new QMUITabSegment.Tab(getString(R.string.exchange_record_4)));
        mTabs.setDefaultNormalColor(Color.parseColor("#818181"));
        mTabs.setDefaultSelectedColor(Color.parseColor("#3E80F1"));
        // Tab labels come from the addTab calls above rather than from the adapter, and they must
        // stay in mPage order.
        mTabs.setupWithViewPager(mViewPager, false, true);

        //根据跳转参数，切换其他tab
        if (getString(R.string.exchange_record_3).equals(mType)) {
            // Runs after the tabs are linked to the pager. An unmatched type selects index 0, the
            // PageZBMemberFragment tab.
            mTabs.selectTab(mPage.indexOf(mdFragment));
        } else if (getString(R.string.exchange_record_4).equals(mType)) {
            mTabs.selectTab(mPage.indexOf(hdFragment));
        } else {
            mTabs.selectTab(mPage.indexOf(zbFragment));
        }
    }

    /**
     * Builds the callback for the page matching mType. When invoked, it selects that tab and
     * refreshes it with true, falling back to the first tab when mType matches no label. It always
     * returns null, so unlike the code-driven screen, no search key is passed.
     */
    private ListFragment.Callback initCallback() {
        return () -> {
            if (!TextUtils.isEmpty(mType)) {
                if (getString(R.string.exchange_record_2).equals(mType)) {
                    mTabs.selectTab(mPage.indexOf(zbFragment));
                    zbFragment.refresh(true);
                    return null;
                } else if (getString(R.string.exchange_record_3).equals(mType)) {
                    mTabs.selectTab(mPage.indexOf(mdFragment));
                    mdFragment.refresh(true);
                    return null;
                } else if (getString(R.string.exchange_record_4).equals(mType)) {
                    mTabs.selectTab(mPage.indexOf(hdFragment));
                    hdFragment.refresh(true);
                    return null;
                }
            }
            mTabs.selectTab(mPage.indexOf(zbFragment));
            zbFragment.refresh(true);
            return null;
        };
    }

}
