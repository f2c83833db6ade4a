/*
 * Hosts two point-history pages for one member, each a PointCommonFragment, under a two-tab strip.
 * initArguments reads the member id and store from the fragment arguments, and both child pages
 * read these back through their Callback. The two pages differ only in the type string their
 * callback returns, which chooses how each page lays out and renders its records. The pager is
 * built before the tabs are attached to it.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.PointRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointRecordView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.Arrays;
import java.util.List;

public class PointRecordFragment extends BaseFragment<IPointRecordView, PointRecordPresenter> implements IPointRecordView {

    private String mMemberId;
    private Store mStore;

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;

    private PointCommonFragment mCommonPointFragment;
    private PointCommonFragment mStorePointFragment;

    @Override
    public PointRecordPresenter initPresenter() {
        return new PointRecordPresenter();
    }

    @Override
    public String getTitle() {
        return "积分记录";
    }

    @Override
    public int getLayoutResID() {
        return R.layout.point_record_fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        arguments.getString("requestKey");
        mMemberId = arguments.getString("member_id");
        // The "store" argument must be a JSON string whose fields map onto Store; it is parsed
        // once and handed to both pages.
        mStore = JSONObject.parseObject(arguments.getString("store")).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mTabs = view.findViewById(R.id.tabs);
        mViewPager = view.findViewById(R.id.viewPager);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The pager needs its adapter before initTabs links the tab strip to it.
        initViewPager();

        initTabs();
    }

    private void initTabs() {
        mTabs.addTab(new QMUITabSegment.Tab("通用积分"));
        mTabs.addTab(new QMUITabSegment.Tab("金喜积分/门店"));

        int normalColor = getColor(R.color.main_tab_normal);
        int selectedColor = getColor(R.color.main_tab_select);

        mTabs.setDefaultNormalColor(normalColor);
        mTabs.setDefaultSelectedColor(selectedColor);

        // useAdapterTitle is false, so the two tabs added above stay as the titles; their order
        // matches the page order in the adapter.
        mTabs.setupWithViewPager(mViewPager, false, true);
    }

    private void initViewPager() {

        mCommonPointFragment = new PointCommonFragment();
        // These methods return mMemberId and mStore at call time, so the child sees the values set
        // in initArguments.
        mCommonPointFragment.setCallback(new Callback() {
            @Override
            public String getMemberId() {
                return mMemberId;
            }

            @Override
            public Store getStore() {
                return mStore;
            }

            @Override
            public String getType() {
                return "通用积分";
            }
        });

        mStorePointFragment = new PointCommonFragment();
        mStorePointFragment.setCallback(new Callback() {
            @Override
            public String getMemberId() {
                return mMemberId;
            }

            @Override
            public Store getStore() {
                return mStore;
            }

            @Override
            public String getType() {
                return "金喜积分";
            }
        });

        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager()) {
            // The page list is fixed at two, and createFragment returns the same instances every
            // time, so the fields above refer to the pages the adapter hands out.
            private final List<QMUIFragment> mPage = Arrays.asList(mCommonPointFragment, mStorePointFragment);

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
        // With only two pages, a limit of 1 keeps the page that is off screen alive as well.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Gives a PointCommonFragment its member id, store and type. A type of "通用积分" selects the
     * general-points layout; any other value selects the store layout.
     */
    public interface Callback {
        String getMemberId();
        Store getStore();
        String getType();
    }

}
