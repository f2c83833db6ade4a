/*
 * Runs the order-opening screen as a five-page pager with two scan pages, a recovery page and sale
 * and cancel list pages, switched only by a radio group or by code. Presenter scan results arrive
 * through searchSuccess, which fills the sale or cancel list and can jump to its page. The settle
 * button picks a confirmation screen from which lists hold data and passes them as JSON. When that
 * screen returns result code 20001, every child page is cleared and the pager steps back from a
 * list page to its scan page.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.RecoveryData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.OpenOrderPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IOpenOrderView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

public class OpenOrderFragment extends BaseFragment<IOpenOrderView, OpenOrderPresenter> implements IOpenOrderView {
    /**
     * Request code for the confirmation screen. onFragmentResult acts only on results that carry
     * this code.
     */
    private static final int codeOpenOrder = 10001;
    /**
     * Argument key for a product code. init reads it to start a scan, and the same arguments are
     * handed on to saleScan.
     */
    public static final String keyCode = "product_code";
    
    /**
     * Pager position of each page: saleScan 0, cancelScan 1, recovery 2, sale 3, cancel 4. Other
     * code jumps to these numbers directly.
     */
    private SaleScanFragment saleScan;
    private CancelScanFragment cancelScan;
    private SaleListFragment sale;
    private CancelListFragment cancel;
    private RecoveryFragment recovery;
    
    private RadioGroup group;
    private QMUIViewPager viewPager;

    private View settleLayout;
    private View settle;

    /**
     * Child pages get this fragment through this interface; initData gives each one a lambda that
     * returns this.
     */
    public interface CallBack {
        OpenOrderFragment getOpenOrderFragment();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only the pair of codeOpenOrder and result code 20001 resets the screen; any other result
        // is ignored.
        if (requestCode == codeOpenOrder && resultCode == 20001) {
            saleScan.clearData();
            sale.clearData();
            cancel.clearData();
            cancelScan.clearData();
            recovery.clearData();

            // The lists are now empty, so the pager leaves list page 3 for scan page 0, or list
            // page 4 for scan page 1. That matches the page the radio group would pick for an
            // empty list; the recovery page stays where it is.
            if (viewPager.getCurrentItem() == 3) {
                viewPager.setCurrentItem(0, false);
            } else if (viewPager.getCurrentItem() == 4) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public OpenOrderPresenter initPresenter() {
        return new OpenOrderPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);

        // The button shows the helpPopup built in initData. The field is read only at click time,
        // so the popup must exist before a click.
        QMUIAlphaImageButton helpBtn = topBar.addRightImageButton(R.mipmap.open_order_help, R.id.zds_help);
        helpBtn.setOnClickListener(v -> {
            helpPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            setBackgroundAlpha(0.3f);
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        
        findViewById(rootView);
        initData(rootView);

        // A non-empty product code starts a sale-side scan (sell 0) as soon as the screen opens;
        // with no arguments or an empty code, nothing is scanned.
        if(getArguments() != null) {
            String productCode = getArguments().getString(keyCode);
            if(!TextUtils.isEmpty(productCode)) {
                presenter.scanData(0, productCode);
            }
        }
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);
        viewPager = view.findViewById(R.id.viewPager);

        settleLayout = view.findViewById(R.id.settleLayout);
        settle = view.findViewById(R.id.settle);
    }

    private PopupWindow helpPopup;
    private void initData(View v) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.open_order_help_popup, null, false);
        helpPopup = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // However the popup is closed (confirm button, back, or a touch, since it is focusable),
        // the dimmed background goes back to full alpha.
        helpPopup.setOnDismissListener(() -> setBackgroundAlpha(1f));
        contentView.findViewById(R.id.confirm).setOnClickListener(tv -> helpPopup.dismiss());

        Setting cache = Setting.getCache();
        // The first-run hint shows once. After showing, the setting is switched to the other
        // literal and saved, so later visits skip it.
        if("开启".equals(cache.getOpen_order_hint())) {
            // Posting defers the popup until the view is attached. The null check skips it if the
            // fragment's view has already gone.
            v.post(() -> {
                if(getView() == null) {
                    return;
                }
                helpPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                setBackgroundAlpha(0.3f);
                cache.setOpen_order_hint("关闭");
                cache.save();
            });
        }

        group.setOnCheckedChangeListener((g, checkedId) -> {
            if(checkedId == R.id.sale) {
                // Sale and cancel each have two pages: the scan page while the list is empty and
                // the list page once it has items. For example, choosing sale with one scanned
                // item goes to page 3.
                viewPager.setCurrentItem(sale.getData().isEmpty()? 0: 3, false);
            } else if(checkedId == R.id.cancel) {
                viewPager.setCurrentItem(cancel.getData().isEmpty()? 1: 4,false);
            } else if(checkedId == R.id.recovery) {
                viewPager.setCurrentItem(2, false);
            }
        });

        saleScan = new SaleScanFragment();
        saleScan.setArguments(getArguments());
        saleScan.setCallback(() -> this);
        cancelScan = new CancelScanFragment();
        cancelScan.setCallback(() -> this);
        sale = new SaleListFragment();
        sale.setCallback(() -> this);
        cancel = new CancelListFragment();
        cancel.setCallback(() -> this);
        recovery = new RecoveryFragment();
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                // Position 0 and any number outside 1–4 fall through to saleScan. getCount fixes
                // the pager at five pages.
                switch (position) {
                    case 1:
                        return cancelScan;
                    case 2:
                        return recovery;
                    case 3:
                        return sale;
                    case 4:
                        return cancel;
                    default:
                        return saleScan;
                }
            }

            @Override
            public int getCount() {
                return 5;
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The settle bar is hidden on the two scan pages and shown on the recovery and
                // list pages.
                switch (position) {
                    case 0:
                    case 1:
                        settleLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        settleLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all five pages alive whatever the current page, so list data survives
        // page switches. Swiping is off, so only the radio group and code move pages.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setSwipeable(false);
        settle.setOnClickListener(clicked -> {
            QMUIFragment confirmFragment;
            List<ProductData> s = sale.getData();
            List<ProductData> c = cancel.getData();
            List<RecoveryData> r = recovery.getData();
            // Sales mixed with cancels or recoveries go to ConfirmOtherFragment, and sales alone
            // go to ConfirmSaleFragment. Cancels alone go to ConfirmCancelFragment. Anything else,
            // such as all lists empty, recoveries only, or cancels with recoveries but no sales,
            // shows open_order_7 and stops.
            if (!s.isEmpty() && (!c.isEmpty() || !r.isEmpty())) {
                confirmFragment = new ConfirmOtherFragment();
            } else if (!s.isEmpty()) {
                confirmFragment = new ConfirmSaleFragment();
            } else if (!c.isEmpty() && r.isEmpty()) {
                confirmFragment = new ConfirmCancelFragment();
                List<String> barcodes = new ArrayList<>();
                for (ProductData data : c) {
                    // A cancel-only settle is blocked if any cancel item has sell 4. The toast
                    // lists their barcodes in place of "xx", e.g. "[A1, B2]".
                    if(data.getSell() == 4) {
                        barcodes.add(data.getProduct().getGoodsBarcode());
                    }
                }
                if(!barcodes.isEmpty()) {
                    toast(getString(R.string.open_order_6).replace("xx", barcodes.toString()));
                    return;
                }
            } else {
                toast(R.string.open_order_7);
                return;
            }
            Bundle argument = new Bundle();
            // Only non-empty lists are put in the bundle, so the confirmation screen gets one, two
            // or three JSON keys.
            if (!s.isEmpty()) {
                argument.putString("sale_data", JSONArray.toJSONString(s));
            }
            if (!c.isEmpty()) {
                argument.putString("cancel_data", JSONArray.toJSONString(c));
            }
            if (!r.isEmpty()) {
                argument.putString("recovery_data", JSONArray.toJSONString(r));
            }
            confirmFragment.setArguments(argument);
            startFragmentForResult(confirmFragment, codeOpenOrder);
        });
    }

    @Override
    public void searchSuccess(int sell, ProductData productData) {
        // Sell 0 and 1 add to the sale or cancel list and jump to its list page. Sell 3 and 4 add
        // to the same lists without moving the pager. Any other value is ignored.
        switch (sell) {
            case 0:
                sale.updateData(productData);
                viewPager.setCurrentItem(3, false);
                break;
            case 1:
                cancel.updateData(productData);
                viewPager.setCurrentItem(4, false);
                break;
            case 3:
                sale.updateData(productData);
                break;
            case 4:
                cancel.updateData(productData);
                break;
        }
    }
}
