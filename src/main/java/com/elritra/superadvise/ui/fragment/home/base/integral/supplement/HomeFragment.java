/*
 * Runs the points supplement screen as a two-page pager that cannot be swiped: a scan page and a
 * product list page. Scanning starts ListScanActivity with the mobile number and sell type from
 * the presenter's param. The returned JSON list is parsed and passed to the product page. A manual
 * search goes through presenter.requestProduct, and searchSuccess delivers its result the same
 * way. In both cases the pager moves to the list page first. Submitting sends the product page's
 * data to the presenter, and submitSuccess replaces this fragment with a SuccessFragment carrying
 * the returned message.
 */
package com.elritra.superadvise.ui.fragment.home.base.integral.supplement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.model.home.base.integral.supplement.ProductInfo;
import com.elritra.superadvise.presenter.fragment.home.base.integral.supplement.HomePresenter;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IHomeView;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IIntegralSupplement;
import com.elritra.superadvise.zxing.activity.ListScanActivity;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.List;

public class HomeFragment extends BaseFragment<IHomeView, HomePresenter> implements IHomeView, IIntegralSupplement {
    /**
     * Tags the scan activity request so onActivityResult handles only its reply.
     */
    private final int REQUEST_CODE = 10000;
    private QMUIViewPager mViewPager;
    private ScanFragment mScan;
    private ProductFragment mProduct;

    /**
     * Each constant's ordinal is its pager position: SCAN is 0 and LIST is 1.
     */
    private enum Pager {
        SCAN, LIST;

        /**
         * Only index 1 maps to LIST; 0 and any other index fall back to SCAN.
         */
        public static Pager getPager(int index) {
            switch (index) {
                case 1:
                    return LIST;
                default:
                    return SCAN;
            }
        }
    }

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_integral_supplement_home;
    }

    @Override
    public String getTitle() {
        return "积分补录";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a missing intent or another request code is ignored.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            List<ProductInfo> infoList = JSONArray.parseArray(data.getStringExtra(ListScanActivity.KEY_RESULT), ProductInfo.class);
            // Moves to the list page without animation, and only when the scan page is showing.
            if (mViewPager.getCurrentItem() == Pager.SCAN.ordinal())
                mViewPager.setCurrentItem(Pager.LIST.ordinal(), false);
            mProduct.updateProduct(infoList);
        }
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views must be found first, because initViewPager uses mViewPager.
        findViewById(rootView);
        initViewPager();
    }

    @Override
    public void findViewById(View rootView) {
        mViewPager = rootView.findViewById(R.id.zds_viewpager);
    }

    @Override
    public void scan() {
        Intent intent = new Intent(getActivity(), ListScanActivity.class);
        intent.putExtra("mobile", presenter.getParam().getMobile());
        intent.putExtra("sell_type", presenter.getParam().getSell_type());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void search(String code) {
        loading("查询中", Color.GRAY);
        presenter.requestProduct(code);
    }

    @Override
    public void submit() {
        presenter.requestConfirm(mProduct.getData());
    }

    @Override
    public void initViewPager() {
        // Both child fragments are created once, and the adapter returns these same instances, so
        // mScan and mProduct are the pages the pager shows.
        mScan = new ScanFragment();
        mScan.setCallback(this);
        mProduct = new ProductFragment();
        Bundle arguments = new Bundle();
        // The product page receives the same sell type that scan() sends to the scanner.
        arguments.putString("sell_type", presenter.getParam().getSell_type());
        mProduct.setArguments(arguments);
        mProduct.setCallback(this);
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                switch (Pager.getPager(position)) {
                    case LIST:
                        return mProduct;
                    default:
                        return mScan;
                }
            }

            @Override
            public int getCount() {
                // Two pages, one for each Pager constant.
                return Pager.values().length;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        // With 2 pages the limit is 1, which keeps the page that is not showing alive, so mProduct
        // can be updated while the scan page is visible.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        // With swiping off, pages change only through the setCurrentItem calls in this class.
        mViewPager.setSwipeable(false);
    }

    @Override
    public void searchSuccess(ProductInfo productInfo) {
        if (mViewPager.getCurrentItem() == Pager.SCAN.ordinal())
            mViewPager.setCurrentItem(Pager.LIST.ordinal(), false);
        // Takes a single product here, while onActivityResult passes a whole list.
        mProduct.updateProduct(productInfo);
    }

    @Override
    public void submitSuccess(String integral) {
        SuccessFragment fragment = new SuccessFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", integral);
        fragment.setArguments(arguments);
        // This fragment is destroyed as the success page starts.
        startFragmentAndDestroyCurrent(fragment);
    }

}
