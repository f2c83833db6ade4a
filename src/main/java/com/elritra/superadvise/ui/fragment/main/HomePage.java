/*
 * Drives the app's home screen. It shows a pull-to-refresh page with a four-column top grid,
 * two-column work and cloud grids, and a community/message feed toggle, all filled by
 * HomePresenter through the IHomeView callbacks. init binds views, builds the adapters and asks
 * the presenter for data. refreshSuccess splits the returned groups, stores the work and cloud
 * lists in the Home cache and redraws those grids from that cache. Tapping a tile goes through
 * jump, which maps the tile code to a screen, choosing a store-bound variant when
 * UserInfo.getCache().onlyStore() returns a store. The top-bar scan button opens a scanner, and
 * onFragmentResult routes the scanned text by prefix, content and length.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFrameLayout;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.Home;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.presenter.fragment.main.HomePresenter;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.common.JumpWebFragment;
import com.elritra.superadvise.ui.fragment.common.ScanFragment;
import com.elritra.superadvise.ui.fragment.home.MoreFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.ConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.JumpConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.OrderDetailFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.ExchangeRecordManageFragment;
import com.elritra.superadvise.ui.fragment.home.base.maintain.record.MaintainRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.JumpMemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.JumpRankFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.RankFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.JumpSubscribeMessageFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.SubscribeMessageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.AfterSalesOrderFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.JumpAfterSalesFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.category.manage.CategoryFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.category.manage.JumpCategoryFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.GoodsListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.JumpFlashSaleFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.gold.manage.GoldManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.goods.manage.GoodsManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.MenuFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.CompleteDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.JumpOrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.OrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales.JumpOrderListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales.OrderListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.refund.manage.JumpRefundFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.refund.manage.RefundFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.shop.manage.JumpShopInfoFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.shop.manage.ShopInfoFragment;
import com.elritra.superadvise.ui.fragment.home.top.add.member.AddMemberFragment;
import com.elritra.superadvise.ui.fragment.home.top.open.order.OpenOrderFragment;
import com.elritra.superadvise.ui.fragment.home.top.qr.code.QRCodeFragment;
import com.elritra.superadvise.ui.fragment.home.top.scan.CouponWriteOffFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.ClerkManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.JumpClerkManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.coupon.CouponFragment;
import com.elritra.superadvise.ui.fragment.home.work.empower.ClerkListFragment;
import com.elritra.superadvise.ui.fragment.home.work.empower.JumpClerkListFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.GoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.JumpGoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.report.business.BusinessReportFragment;
import com.elritra.superadvise.ui.fragment.home.work.report.sale.SaleReportFragment;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.transfer.JumpTransferFragment;
import com.elritra.superadvise.ui.fragment.home.work.transfer.TransferFragment;
import com.elritra.superadvise.view.fragment.main.IHomeView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen view, typed as a BaseFrameLayout with IHomeView and HomePresenter as its view and
 * presenter. It implements the IHomeView callbacks that the presenter invokes when data arrives.
 */
public class HomePage extends BaseFrameLayout<IHomeView, HomePresenter> implements IHomeView {

    /**
     * Request code for the scanner. Its result is read in onFragmentResult and dispatched
     * according to the scanned text.
     */
    public static final int RequestCode = 10100;
    /**
     * Request code for the More screens opened from the work and cloud headers. Returning from one
     * reloads both grids from the Home cache.
     */
    public static final int RequestMore = 10101;
    /**
     * Request code for every feature screen opened by jump, checkOnlyStore and jumpWeb. Returning
     * from any of them also reloads the grids from the Home cache.
     */
    public static final int RequestUse = 10102;

    private SwipeRefreshLayout refresh;
    private RecyclerView topRecycler;
    private View workLayout;
    private TextView workTitle;
    private TextView workMore;
    private RecyclerView workRecycler;
    private View cloudLayout;
    private TextView cloudTitle;
    private TextView cloudMore;
    private RecyclerView cloudRecycler;
    private View community;
    private TextView communityLabel;
    private View communityLine;
    private RecyclerView communityRecycler;
    private View message;
    private TextView messageLabel;
    private View messageLine;
    private RecyclerView messageRecycler;

    /**
     * The top, work and cloud grids share HomeModel tiles, while the community and message lists
     * hold raw fastjson objects straight from the presenter.
     */
    private BaseQuickAdapter<HomeModel, BaseViewHolder> topAdapter;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> workAdapter;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> cloudAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> communityAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> messageAdapter;

    /**
     * Set at the start of each jump call. True means the caller wants the jump deferred until the
     * home data has loaded. It is reset to false at the end of every completed dispatch.
     */
    private boolean isAliOpen = false;
    /**
     * Tile waiting to be opened once refreshSuccess delivers data. It is only written when jump
     * parks a deferred request.
     */
    private HomeModel model = null;
    /**
     * Badge counts drawn on two cloud tiles. They are set by redDot and read in the cloud
     * adapter's convert.
     */
    private int dzDot, ydDot;

    public HomePage(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_main_home;
    }

    @Override
    protected String getTitle() {
        return getStr(R.string.app_title);
    }

    @Override
    protected HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Colour 0 is fully transparent ARGB, so the page background shows through the bar.
        topBar.setBackgroundColor(0);
        // The scan button asks for the camera permission first. The scanner opens only once the
        // permission is granted; otherwise a toast is shown and nothing opens.
        topBar.addRightImageButton(R.mipmap.home_scan, R.id.zds_right).setOnClickListener(v -> {
            PermissionUtil.getInstance().checkPermissions((AppCompatActivity) getContext(), R.string.dialog_12,
                    new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {

                        @Override
                        public void passPermissions() {
                            // Started for a result with RequestCode, so the scanned text comes
                            // back through onFragmentResult.
                            startFragmentForResult(new ScanFragment(), RequestCode);
                        }

                        @Override
                        public void refusePermissions() {
                            toast(R.string.toast_1);
                        }
                    });
        });
    }

    /**
     * Activity results only drive the grid refresh. The scanner case does nothing here because
     * scanner output is handled in onFragmentResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RequestMore:
            case RequestUse:
                refreshCache();
                break;

            case RequestCode:
                break;
        }
    }

    /**
     * Returning from More or any feature screen reloads the work and cloud grids. The scanner
     * result is routed to a screen chosen from the scanned text.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case RequestMore:
            case RequestUse:
                refreshCache();
                break;

            case RequestCode:

                // 扫描结果
                if (resultCode == 20000) {

                    // Only scanner result code 20000 is processed, and any other code is ignored.
                    // The scanned text comes back in the scan_result extra.
                    String result = data.getStringExtra("scan_result");
                    // Kept for the length rules further down, which accept only exact lengths of
                    // 16, 18, 22 or 24.
                    int length = result.length();

                    // Checks run in this order and the first match wins, so the prefix rules beat
                    // the content and length rules. For example, a 24-character text that starts
                    // with MyBuild.URL opens the web result page, not member detail.
                    if (result.startsWith(MyBuild.URL) || result.startsWith("http://scan.example") || result.startsWith("https://scan.example")) {

                        // The whole scanned URL is percent-encoded so it travels as one value
                        // after Url.Html.ScanResult. On API 33 and above the Charset overload is
                        // used, which throws nothing. Below that the charset-name overload is
                        // used; its checked exception cannot occur for UTF-8, because every Java
                        // platform must support that charset.
                        String url = result;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            url = URLEncoder.encode(result, StandardCharsets.UTF_8);
                        } else {
                            try {
                                url = URLEncoder.encode(result, "UTF-8");
                            } catch (UnsupportedEncodingException ignored) {
                            }
                        }

                        CommonWebFragment fragment = new CommonWebFragment();
                        Bundle bundle = new Bundle();
                        // The encoded text is concatenated straight onto Url.Html.ScanResult, with
                        // no separator added here.
                        bundle.putString("url", Url.Html.ScanResult + url);

                        fragment.setArguments(bundle);
                        startFragment(fragment);

                    } else if (result.startsWith("https://ksurl.cn") || result.startsWith("https://v.douyin.com")) {

                        // Links from these two short-link hosts get the same encoding but open the
                        // Url.Html.VerificationResult page instead.
                        String url = result;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            url = URLEncoder.encode(result, StandardCharsets.UTF_8);
                        } else {
                            try {
                                url = URLEncoder.encode(result, "UTF-8");
                            } catch (UnsupportedEncodingException ignored) {
                            }
                        }

                        CommonWebFragment fragment = new CommonWebFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", Url.Html.VerificationResult + url);

                        fragment.setArguments(bundle);
                        startFragment(fragment);

                    } else if (TextUtils.isEmpty(result)) {
                        toast(R.string.toast_10);
                    } else if (result.contains("activity_")) {
                        // Any text containing activity_ anywhere opens the exchange record screen,
                        // with the whole text passed as its code.
                        toExchangeRecord(result);
                    } else if (result.contains("coupon_")) {

                        CouponWriteOffFragment fragment = new CouponWriteOffFragment();

                        Bundle bundle = new Bundle();
                        // The first seven characters, the length of coupon_, are dropped before
                        // the code is passed on. For example, coupon_AB12 becomes AB12.
                        bundle.putString("coupon_code", result.substring("coupon_".length()));
                        fragment.setArguments(bundle);

                        startFragment(fragment);

                    } else if ((result.startsWith("k") || result.startsWith("K") || result.startsWith("s") || result.startsWith("S")) && (length == 16 || length == 18)) {
                        // A text starting with k, K, s or S and exactly 16 or 18 characters long
                        // also opens the exchange record. For example, K followed by 15 more
                        // characters qualifies, while a 17-character one falls through to the
                        // later rules.
                        toExchangeRecord(result);
                    } else if (length == 24) {
                        // Any remaining 24-character text is taken as a member id, whatever it
                        // starts with.
                        toMemberDetail(result);
                    } else if ((result.startsWith("t") || result.startsWith("T")) && length == 22) {
                        // A 22-character text beginning with t or T goes to the presenter for
                        // write-off instead of opening a screen here. A 16-character text starting
                        // with t matches none of the rules and ends in the product-code fallback.
                        presenter.scanWriteOff(result);
                    } else {
                        // Everything left over is treated as a product code and opens a new order
                        // prefilled with it.
                        toOpenOrder(result);
                    }
                }
                break;
        }
    }

    /**
     * Order matters here. Views must be bound before initData attaches adapters and listeners to
     * them, and the adapters must exist before the presenter's callbacks try to fill them.
     */
    @Override
    protected void init() {
        super.init();
        findViewById();
        initData();

        // The spinner is turned on by hand because setRefreshing does not fire the refresh
        // listener, so the load is started explicitly on the next line.
        refresh.setRefreshing(true);
        presenter.refresh();
        // Only the community feed is requested at start. The message feed is fetched only when its
        // tab is tapped.
        presenter.community(false);
    }

    /**
     * The casts assume the layout declares these ids with matching view types; a mismatch fails
     * here with a ClassCastException.
     */
    private void findViewById() {
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);

        topRecycler = (RecyclerView) findViewById(R.id.topRecycler);

        workLayout = findViewById(R.id.workLayout);
        workTitle = (TextView) findViewById(R.id.workTitle);
        workMore = (TextView) findViewById(R.id.workMore);
        workRecycler = (RecyclerView) findViewById(R.id.workRecycler);

        cloudLayout = findViewById(R.id.cloudLayout);
        cloudTitle = (TextView) findViewById(R.id.cloudTitle);
        cloudMore = (TextView) findViewById(R.id.cloudMore);
        cloudRecycler = (RecyclerView) findViewById(R.id.cloudRecycler);

        community = findViewById(R.id.community);
        communityLabel = (TextView) findViewById(R.id.communityLabel);
        communityLine = findViewById(R.id.communityLine);
        communityRecycler = (RecyclerView) findViewById(R.id.communityRecycler);

        message = findViewById(R.id.message);
        messageLabel = (TextView) findViewById(R.id.messageLabel);
        messageLine = findViewById(R.id.messageLine);
        messageRecycler = (RecyclerView) findViewById(R.id.messageRecycler);
    }

    /**
     * Configures the refresh gesture, the three tile grids with their header links, and the two
     * feed lists with their tab headers.
     */
    private void initData() {

        /***************************************************************** 刷新 */

        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads only the tile groups. The community and message feeds are not
        // refetched by this gesture.
        refresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });

        /***************************************************************** 顶部 */

        topAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_top_item) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeModel item) {
                holder.loadCache(R.id.icon, item.getIcon(), R.mipmap.default_image)
                        .setText(R.id.label, item.getName());
            }
        };
        // Each grid tap ignores a missing item and opens the tile with isAliOpen false, so the
        // jump is never deferred.
        topAdapter.setOnItemClickListener((adapter, view, position) -> {

            HomeModel model = adapter.getItem(position);
            if (null == model)
                return;

            jump(model, false);
        });

        // Four columns for the top row. The work and cloud grids below use two.
        topRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        topRecycler.setAdapter(topAdapter);

        /***************************************************************** 职务办公 */

        workAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_work_item) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeModel item) {
                holder.loadCache(R.id.icon, item.getIcon(), R.mipmap.default_image)
                        .setText(R.id.label, item.getName());
            }
        };

        workAdapter.setOnItemClickListener((adapter, view, position) -> {

            HomeModel model = adapter.getItem(position);
            if (null == model)
                return;

            jump(model, false);
        });

        workRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        workRecycler.setAdapter(workAdapter);

        // The header link opens the More screen with type work. RequestMore makes the return
        // reload both grids from the Home cache.
        workMore.setOnClickListener(v -> {

            MoreFragment fragment = new MoreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "work");

            fragment.setArguments(bundle);

            startFragmentForResult(fragment, RequestMore);
        });

        /***************************************************************** 超云智店 */

        cloudAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_work_item) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, HomeModel item) {
                holder.loadCache(R.id.icon, item.getIcon(), R.mipmap.default_image)
                        .setText(R.id.label, item.getName());

                // The two badges are matched differently. The dzDot tile is found by comparing its
                // displayed name with the home_7 string, and the ydDot tile by its code
                // order_manage. Counts above 99 show as 99+, so 150 gives 99+ and 8 gives 8. The
                // dot's visibility is switched on whether the count is zero.
                if (getStr(R.string.home_7).equals(item.getName())) {
                    holder.setGone(R.id.dot, dzDot != 0)
                            .setText(R.id.dot, dzDot > 99 ? "99+" : String.valueOf(dzDot));
                }

                if ("order_manage".equals(item.getCode())) {
                    holder.setGone(R.id.dot, ydDot != 0)
                            .setText(R.id.dot, ydDot > 99 ? "99+" : String.valueOf(ydDot));
                }
            }
        };

        cloudAdapter.setOnItemClickListener((adapter, view, position) -> {

            HomeModel model = adapter.getItem(position);
            if (null == model)
                return;

            jump(model, false);
        });

        cloudRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        cloudRecycler.setAdapter(cloudAdapter);

        // Same as the work header, but with type cloud.
        cloudMore.setOnClickListener(v -> {

            MoreFragment fragment = new MoreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "cloud");

            fragment.setArguments(bundle);

            startFragmentForResult(fragment, RequestMore);
        });

        /***************************************************************** 社区 */

        communityAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_home_community) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {

                // Rows show the title and the createDate field formatted as yyyy-MM-dd HH:mm:ss.
                // The divider is switched on whether this row is the last one in the adapter data.
                holder.setText(R.id.title, item.getString("title"))
                        .setText(R.id.date, DateUtil.date2Str(item.getDate("createDate"), "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.line, holder.getAdapterPosition() != communityAdapter.getData().size() - 1);
            }
        };

        communityAdapter.setOnItemClickListener((adapter, view, position) -> {

            JSONObject object = adapter.getItem(position);
            if (null == object)
                return;

            // Opening a post is delegated to the main fragment, which receives the full JSON
            // object of the row.
            getMainFragment().jumpCommunity(object);
        });

        communityRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        communityRecycler.setAdapter(communityAdapter);

        // Tab switch: the community label takes the theme colour and its underline and list are
        // shown, while the message tab is reset to black and hidden. The feed is then requested
        // again with true, unlike the false passed from init.
        community.setOnClickListener(v -> {

            communityLabel.setTextColor(getResources().getColor(R.color.color_theme));
            communityLine.setVisibility(View.VISIBLE);
            communityRecycler.setVisibility(View.VISIBLE);

            messageLabel.setTextColor(getResources().getColor(R.color.text_black));
            messageLine.setVisibility(View.GONE);
            messageRecycler.setVisibility(View.GONE);

            presenter.community(true);
        });

        /***************************************************************** 消息 */

        messageAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_home_community) {

            @Override
            protected void convert(@NonNull BaseViewHolder holder, JSONObject item) {

                // Message rows reuse the community row layout but put msgType in the title slot.
                holder.setText(R.id.title, item.getString("msgType"))
                        .setText(R.id.date, DateUtil.date2Str(item.getDate("createDate"), "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.line, holder.getAdapterPosition() != messageAdapter.getData().size() - 1);
            }
        };

        messageAdapter.setOnItemClickListener((adapter, view, position) -> {

            JSONObject object = adapter.getItem(position);
            if (null == object)
                return;

            // Any message tap opens the main fragment's message screen. The tapped object itself
            // is not passed along.
            getMainFragment().jumpMessage();
        });

        messageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        messageRecycler.setAdapter(messageAdapter);

        // Mirror of the community tab switch. The message feed is fetched again on every tap.
        message.setOnClickListener(v -> {

            communityLabel.setTextColor(getResources().getColor(R.color.text_black));
            communityLine.setVisibility(View.GONE);
            communityRecycler.setVisibility(View.GONE);

            messageLabel.setTextColor(getResources().getColor(R.color.color_theme));
            messageLine.setVisibility(View.VISIBLE);
            messageRecycler.setVisibility(View.VISIBLE);

            presenter.message();
        });
    }

    /**
     * Opens the cloud order completion detail, passing the order number under the key order_no.
     */
    @Override
    public void toCloudOrderDetail(String order_no) {

        CompleteDetailFragment fragment = new CompleteDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putString("order_no", order_no);
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Used both by the scan rules and the presenter. It opens the exchange record screen with the
     * code passed under the key code.
     */
    @Override
    public void toExchangeRecord(String process_code) {

        ExchangeRecordManageFragment fragment = new ExchangeRecordManageFragment();
        Bundle bundle = new Bundle();

        bundle.putString("code", process_code);
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Opens a new order with the product code under product_code. Scanned text that matched no
     * other rule arrives here.
     */
    @Override
    public void toOpenOrder(String product_code) {

        OpenOrderFragment fragment = new OpenOrderFragment();
        Bundle bundle = new Bundle();

        bundle.putString("product_code", product_code);
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Opens member detail with the id under member_id. Twenty-four-character scans arrive here.
     */
    @Override
    public void toMemberDetail(String member_id) {

        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putString("member_id", member_id);
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Not an IHomeView override. OrderDetailFragment receives a whole Consume as JSON under
     * consume_item. A fresh Consume with only order_no set is serialized, so every other field
     * keeps its default.
     */
    public void toOrderDetail(String order_no) {

        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle bundle = new Bundle();

        Consume consume = new Consume();
        consume.setOrder_no(order_no);

        bundle.putString("consume_item", JSONObject.toJSONString(consume));
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Called by the presenter when a load ends. It stops the spinner that was started by init, by
     * the pull gesture or by a deferred jump.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Maps a tile code to a screen. With isAliOpen true and no top tiles loaded yet, the tile is
     * parked in the model field and a refresh is started. refreshSuccess then calls jump again
     * with true, which now proceeds as long as the top adapter has received data.
     */
    @Override
    public void jump(HomeModel model, boolean isAliOpen) {

        // Stored on the field so refreshSuccess can tell whether a deferred jump is pending.
        this.isAliOpen = isAliOpen;

        // 首页数据未加载时先刷新，加载完成后再跳转
        if (isAliOpen && (null == topAdapter || topAdapter.getData().size() == 0)) {
            this.model = model;

            refresh.setRefreshing(true);
            presenter.refresh();
            return;
        }

        // Every handled code except report saves the tile to Home before navigating, while report
        // and unknown codes only show a toast. Store-bound screens go through checkOnlyStore; the
        // rest open directly with RequestUse.
        switch (model.getCode()) {
            case "sale_report": // 销售报表
                Home.save(model);
                startFragmentForResult(new SaleReportFragment(), RequestUse);
                break;

            case "report": // 运营报表
                toast(R.string.toast_12);
                break;

            case "consume_record": // 消费记录
                Home.save(model);
                checkOnlyStore(new ConsumeRecordFragment(), new JumpConsumeRecordFragment());
                break;

            case "redemption_record": // 兑换记录
                Home.save(model);
                startFragmentForResult(new ExchangeRecordManageFragment(), RequestUse);
                break;

            case "my_membership": // 我的会员
                Home.save(model);
                checkOnlyStore(new MemberListFragment(), new JumpMemberListFragment());
                break;

            case "store_reservation": // 门店预约
                Home.save(model);
                checkOnlyStore(new SubscribeMessageFragment(), new JumpSubscribeMessageFragment());
                break;

            case "gold_manage": // 黄金管理
                Home.save(model);
                startFragmentForResult(new GoldManageFragment(), RequestUse);
                break;

            case "rank": // 排行榜
                Home.save(model);
                checkOnlyStore(new RankFragment(), new JumpRankFragment());
                break;

            case "marketing_activities": // 营销活动
                Home.save(model);
                startFragmentForResult(new MenuFragment(), RequestUse);
                break;

            case "business_report": // 经营报表
                Home.save(model);
                startFragmentForResult(new BusinessReportFragment(), RequestUse);
                break;

            case "solicitude": // 回访
                Home.save(model);
                // solicitude, and invitation further down, choose between two screens using the
                // isDzOrJms flag of the cached UserInfo.
                if (UserInfo.getCache().isDzOrJms()) {
                    startFragmentForResult(new CareFragment(), RequestUse);
                } else {
                    startFragmentForResult(new CareRecordFragment(), RequestUse);
                }
                break;

            case "after_sales_order": // 售后订单
                Home.save(model);
                checkOnlyStore(new AfterSalesOrderFragment(), new JumpAfterSalesFragment());
                break;

            case "coupon": // 优惠卷
                Home.save(model);
                startFragmentForResult(new CouponFragment(), RequestUse);
                break;

            case "qrcode": // 会员码
                Home.save(model);
                startFragmentForResult(new QRCodeFragment(), RequestUse);
                break;

            case "sms_management": // 短信管理
                Home.save(model);
                startFragmentForResult(new SMSManageFragment(), RequestUse);
                break;

            case "add_membership": // 添加会员
                Home.save(model);
                startFragmentForResult(new AddMemberFragment(), RequestUse);
                break;

            case "clerk_manage": // 员工管理
                Home.save(model);
                checkOnlyStore(new ClerkManageFragment(), new JumpClerkManageFragment());
                break;

            case "store_empower": // 门店授权
                Home.save(model);
                checkOnlyStore(new ClerkListFragment(), new JumpClerkListFragment());
                break;

            case "category_manage": // 分类管理
                Home.save(model);
                checkOnlyStore(new CategoryFragment(), new JumpCategoryFragment());
                break;

            case "goods_record": // 商品获取记录
                Home.save(model);
                checkOnlyStore(new GoodsRecordFragment(), new JumpGoodsRecordFragment());
                break;

            case "flash_sale": // 秒杀活动
                Home.save(model);
                checkOnlyStore(new GoodsListFragment(), new JumpFlashSaleFragment());
                break;

            case "store_manage": // 门店信息
                Home.save(model);
                checkOnlyStore(new ShopInfoFragment(), new JumpShopInfoFragment());
                break;

            case "rapid_sales": // 便捷销单
                Home.save(model);
                checkOnlyStore(new OrderListFragment(), new JumpOrderListFragment());
                break;

            case "refund_manage": // 退款管理
                Home.save(model);
                checkOnlyStore(new RefundFragment(), new JumpRefundFragment());
                break;

            case "invitation": // 邀请
                Home.save(model);
                if (UserInfo.getCache().isDzOrJms()) {
                    startFragmentForResult(new InviteFragment(), RequestUse);
                } else {
                    startFragmentForResult(new InviteRecordFragment(), RequestUse);
                }
                break;

            case "order_manage": // 订单管理
                Home.save(model);
                checkOnlyStore(new OrderManageFragment(), new JumpOrderManageFragment());
                break;

            case "commodity_manage": // 商品管理
                Home.save(model);
                startFragmentForResult(new GoodsManageFragment(), RequestUse);
                break;

            case "create_order": // 创建订单
                Home.save(model);
                startFragmentForResult(new OpenOrderFragment(), RequestUse);
                break;

            case "maintain_record": // 维护记录
                Home.save(model);
                startFragmentForResult(new MaintainRecordFragment(), RequestUse);
                break;

            case "transfer_member": // 转让会员
                Home.save(model);
                checkOnlyStore(new TransferFragment(), new JumpTransferFragment());
                break;

            // Codes without a case: page_ opens the tile target as a web page, store_page_ opens
            // it through the web store check, and anything else toasts like report. The break
            // inside each branch skips that toast. For example, page_clerk_info_review takes the
            // plain web path.
            default:
                if (model.getCode().startsWith("page_")) {
                    Home.save(model);
                    jumpWeb(model, false);
                    break;

                } else if (model.getCode().startsWith("store_page_")) {
                    Home.save(model);
                    checkOnlyStore(model);
                    break;

                }

                toast(R.string.toast_12);
                break;
        }

        // Cleared after dispatch so a later refreshSuccess from an ordinary pull does not replay
        // the parked tile.
        this.isAliOpen = false;
    }

    /**
     * When onlyStore returns a store, the first fragment opens with that store serialized as JSON
     * under store. Otherwise the second fragment opens with no arguments. Either way RequestUse is
     * used, so the grids reload on return.
     */
    private void checkOnlyStore(QMUIFragment fragment, QMUIFragment jumpFragment) {

        Store onlyStore = UserInfo.getCache().onlyStore();

        if (null != onlyStore) {
            Bundle bundle = new Bundle();
            bundle.putString("store", JSONObject.toJSONString(onlyStore));

            fragment.setArguments(bundle);

            startFragmentForResult(fragment, RequestUse);
        } else {
            startFragmentForResult(jumpFragment, RequestUse);
        }
    }

    /**
     * Web variant of the store check. With a store, its department_id is copied onto the tile and
     * appended to the target URL. Without one, a JumpWebFragment receives the plain target and the
     * tile name as its title.
     */
    private void checkOnlyStore(HomeModel model) {

        Store onlyStore = UserInfo.getCache().onlyStore();
        if (null != onlyStore) {

            model.setDepartmentId(onlyStore.getDepartment_id());
            jumpWeb(model, true);

        } else {

            JumpWebFragment fragment = new JumpWebFragment();

            Bundle bundle = new Bundle();
            bundle.putString("url", model.getTarget());
            bundle.putString("title", model.getName());
            fragment.setArguments(bundle);

            startFragmentForResult(fragment, RequestUse);
        }
    }

    /**
     * With hasId, the tile's department id is appended directly to the target with no separator,
     * so target T and department 42 give T42; otherwise the target is used unchanged. The tile
     * name always becomes the page title.
     */
    private void jumpWeb(HomeModel model, boolean hasId) {

        CommonWebFragment fragment = new CommonWebFragment();

        Bundle bundle = new Bundle();
        if (hasId) {
            bundle.putString("url", model.getTarget() + model.getDepartmentId());
        } else {
            bundle.putString("url", model.getTarget());
        }
        bundle.putString("title", model.getName());

        fragment.setArguments(bundle);
        startFragmentForResult(fragment, RequestUse);
    }

    /**
     * Presenter callback carrying the loaded tile groups.
     */
    @Override
    public void refreshSuccess(List<HomeGroup> groups) {

        List<HomeModel> workList = new ArrayList<>();
        List<HomeModel> cloudList = new ArrayList<>();

        // Each child is tagged with its group's code first. The top group fills its grid directly
        // and is not cached. Work and cloud are collected and saved to Home, and groups with any
        // other code are ignored.
        for (HomeGroup group : groups) {

            for (HomeModel children : group.getChildrens())
                children.setParentCode(group.getCode());

            switch (group.getCode()) {
                case "top":
                    topAdapter.setNewData(group.getChildrens());
                    break;

                case "work":

                    workTitle.setText(group.getName());
                    // If no work or cloud group arrives, its list stays empty and refreshCache
                    // hides that whole section.
                    workList = group.getChildrens();

                    try {
                        // The first child with code page_clerk_info_review is also kept in Cache.
                        // Any exception during this search is printed and otherwise swallowed, so
                        // it cannot stop the rest of the refresh.
                        for (HomeModel children : group.getChildrens()) {
                            if ("page_clerk_info_review".equals(children.getCode())) {
                                Cache.setClerkInfoReview(children);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "cloud":
                    cloudTitle.setText(group.getName());
                    cloudList = group.getChildrens();
                    break;
            }
        }

        // The grids are drawn from the Home cache rather than from these lists, which is the same
        // path used after returning from More or a feature screen.
        Home.save(workList, cloudList);
        refreshCache();

        // Finishes a jump that was parked because the data was missing. The model field holds the
        // tile to open.
        if (isAliOpen) {
            jump(model, true);
        }
    }

    /**
     * Reads the work and cloud lists back from Home. An empty list hides its whole section, while
     * a non-empty list replaces the adapter data and shows the section.
     */
    private void refreshCache() {

        List<HomeModel> workData = Home.workCache();

        if (workData.size() == 0) {
            workLayout.setVisibility(View.GONE);
        } else {
            workAdapter.setNewData(workData);

            workLayout.setVisibility(View.VISIBLE);
        }

        List<HomeModel> cloudData = Home.cloudCache();

        if (cloudData.size() == 0) {
            cloudLayout.setVisibility(View.GONE);
        } else {
            cloudAdapter.setNewData(cloudData);

            cloudLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both badge counts are stored and the cloud grid is redrawn so convert reads the new values.
     */
    public void redDot(int dzCount, int ydCount) {

        dzDot = dzCount;
        ydDot = ydCount;

        cloudAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the whole community list with the objects in the array. A null array fails on the
     * conversion.
     */
    @Override
    public void refreshCommunity(JSONArray data) {

        List<JSONObject> list = data.toJavaList(JSONObject.class);
        communityAdapter.setNewData(list);
    }

    /**
     * Same as the community case, but for the message list shown under the message tab.
     */
    @Override
    public void refreshMessage(JSONArray data) {

        List<JSONObject> list = data.toJavaList(JSONObject.class);
        messageAdapter.setNewData(list);
    }
}
