/*
 * Builds the main home tab: a grid of top shortcuts, collapsible work and cloud shortcut sections,
 * and a community/message list switcher, all filled by HomePresenter through the IHomeView
 * callbacks. On creation the fragment binds views, wires adapters, then asks the presenter to
 * refresh; refreshSuccess fills the adapters and saves the work and cloud lists through Home,
 * which refreshCache later reads back to draw those sections. A pending jump is carried across
 * view recreation in isAliOpen and model, and through Cache when no view exists. Scanned codes
 * from the top bar are routed by prefix, substring and length to the matching detail page.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.Home;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.presenter.fragment.main.HomePresenter;
import com.elritra.superadvise.ui.fragment.home.JumpUtil;
import com.elritra.superadvise.ui.fragment.home.MoreFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.ExchangeRecordManageFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.CompleteDetailFragment;
import com.elritra.superadvise.ui.fragment.home.top.open.order.OpenOrderFragment;
import com.elritra.superadvise.ui.fragment.home.top.scan.ScanWriteOffFragment;
import com.elritra.superadvise.view.fragment.main.IHomeView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IHomeView so the presenter can push data and navigation requests back into the page;
 * MainFragment, when set, hosts community, message and for-result navigation.
 */
public class HomeFragment extends BaseFragment<IHomeView, HomePresenter> implements IHomeView {
    private MainFragment mainFragment;
    /**
     * True while a jump is waiting for home data to load; refreshSuccess checks it and replays the
     * jump with model.
     */
    private boolean isAliOpen = false;
    /**
     * Item of the pending jump; only meaningful while isAliOpen is true.
     */
    private HomeModel model = null;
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
     * Top, work and cloud adapters hold HomeModel shortcuts; community and message adapters hold
     * raw JSONObject rows from the presenter.
     */
    private BaseQuickAdapter<HomeModel, BaseViewHolder> topAdapter;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> workAdapter;
    private BaseQuickAdapter<HomeModel, BaseViewHolder> cloudAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> communityAdapter;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> messageAdapter;

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main_home;
    }

    @Override
    public String getTitle() {
        return this.getString(R.string.app_title);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        topRecycler = view.findViewById(R.id.topRecycler);
        workLayout = view.findViewById(R.id.workLayout);
        workTitle = view.findViewById(R.id.workTitle);
        workMore = view.findViewById(R.id.workMore);
        workRecycler = view.findViewById(R.id.workRecycler);
        cloudLayout = view.findViewById(R.id.cloudLayout);
        cloudTitle = view.findViewById(R.id.cloudTitle);
        cloudMore = view.findViewById(R.id.cloudMore);
        cloudRecycler = view.findViewById(R.id.cloudRecycler);
        community = view.findViewById(R.id.community);
        communityLabel = view.findViewById(R.id.communityLabel);
        communityLine = view.findViewById(R.id.communityLine);
        communityRecycler = view.findViewById(R.id.communityRecycler);
        message = view.findViewById(R.id.message);
        messageLabel = view.findViewById(R.id.messageLabel);
        messageLine = view.findViewById(R.id.messageLine);
        messageRecycler = view.findViewById(R.id.messageRecycler);
        //恢复缓存中待执行的跳转项
        HomeModel homeModel = Cache.getJumpAppHomeModel();
        if (homeModel != null) {
            isAliOpen = true;
            model = homeModel;
        }
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.setTitle(this.getTitle());
        topBar.setBackgroundColor(Color.TRANSPARENT);
        // The right button opens the camera page; its callback receives a bundle whose
        // "scan_result" string drives the routing below.
        topBar.addRightImageButton(R.mipmap.home_scan, R.id.zds_right).setOnClickListener(v -> {
            jumpCameraPage(1, "首页右上角扫码", (key, bundle) -> {
                // Posting to the view's queue runs the routing as a later message on the UI
                // thread, not inside the result callback itself; requireView throws if the view is
                // already gone.
                requireView().post(() -> {
                    String result = bundle.getString("scan_result");
                    int len = result.length();
                    // Links with the app's own URL prefix or the short-link prefixes are
                    // URL-encoded whole and appended as a parameter to the scan-result web page.
                    if (result.startsWith(MyBuild.URL) || result.startsWith("http://shortlink.example") || result.startsWith("https://shortlink.example")) {
                        // The Charset overload of URLEncoder.encode is only used on API 33 and up;
                        // older devices take the charset-name overload, which declares a checked
                        // exception.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result = URLEncoder.encode(result, StandardCharsets.UTF_8);
                        } else {
                            try {
                                result = URLEncoder.encode(result, "UTF-8");
                            } catch (UnsupportedEncodingException ignored) {
                            }
                        }
                        jumpWeb(Url.Html.ScanResult + result);
                        return;
                    }
                    // A second group of link prefixes is encoded the same way but opens the
                    // verification-result page instead.
                    if (result.startsWith("https://ksurl.cn") || result.startsWith("https://v.douyin.com")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            result = URLEncoder.encode(result, StandardCharsets.UTF_8);
                        } else {
                            try {
                                result = URLEncoder.encode(result, "UTF-8");
                            } catch (UnsupportedEncodingException ignored) {
                            }
                        }
                        jumpWeb(Url.Html.VerificationResult + result);
                        return;
                    }
                    if (StringUtil.isEmpty(result)) {
                        toast(R.string.toast_10);
                        return;
                    }
                    // Checks run in order and the first match wins, so a string containing both
                    // "activity_" and "coupon_" goes to the exchange record page, not to
                    // write-off.
                    if (result.contains("activity_")) {
                        toExchangeRecord(result);
                        return;
                    }
                    if (result.contains("coupon_") || result.contains("reservation_")) {
                        ScanWriteOffFragment scanWriteOff = new ScanWriteOffFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("scan_result", result);
                        scanWriteOff.setArguments(arguments);
                        startFragment(scanWriteOff);
                        return;
                    }
                    // Example: "K" followed by 15 more characters (length 16) with none of the
                    // earlier substrings opens the exchange record page with that code.
                    if ((result.startsWith("k") || result.startsWith("K") || result.startsWith("s") || result.startsWith("S")) && (len == 16 || len == 18)) {
                        toExchangeRecord(result);
                        return;
                    }
                    // Any 24-character string that matched nothing above is treated as a member
                    // id, whatever its first letter.
                    if (len == 24) {
                        toMemberDetail(result);
                        return;
                    }
                    // A 22-character code starting with t or T is sent to the presenter for
                    // write-off; every other string falls through to the open-order page as a
                    // product code.
                    if ((result.startsWith("t") || result.startsWith("T")) && len == 22) {
                        presenter.scanWriteOff(result);
                        return;
                    }

                    toOpenOrder(result);
                });
            });
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Adapters must exist before the presenter answers, since refreshSuccess and refreshCache
        // write straight into them.
        this.initData();
        refresh.setRefreshing(true);
        presenter.refresh();
        // Loads the community list up front, matching the tab that is visible at first.
        presenter.community(false);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Top shortcuts use a 4-column grid; icons load through the holder's cache with a default
        // image as placeholder.
        topAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_top_item) {
            @Override
            protected void convert(BaseViewHolder holder, HomeModel homeModel) {
                holder.loadCache(R.id.icon, homeModel.getIcon(), R.mipmap.default_image).setText(R.id.label, homeModel.getName());
            }
        };
        // Each shortcut grid calls jump with false, so a tap navigates at once without waiting for
        // a refresh.
        topAdapter.setOnItemClickListener((adapter, v, position) -> {
            HomeModel homeModel = (HomeModel) adapter.getItem(position);
            if (homeModel == null) return;
            jump(homeModel, false);
        });
        topRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        topRecycler.setAdapter(topAdapter);
        workAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_work_item) {
            @Override
            protected void convert(BaseViewHolder holder, HomeModel homeModel) {
                holder.loadCache(R.id.icon, homeModel.getIcon(), R.mipmap.default_image).setText(R.id.label, homeModel.getName());
            }
        };
        workAdapter.setOnItemClickListener((adapter, v, position) -> {
            HomeModel homeModel = (HomeModel) adapter.getItem(position);
            if (homeModel == null) return;
            jump(homeModel, false);
        });
        workRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        workRecycler.setAdapter(workAdapter);
        // Opens the full list for this section; the "work" type string is handed to MoreFragment.
        workMore.setOnClickListener((v) -> jumpMore("work"));
        cloudAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.main_home_work_item) {
            @Override
            protected void convert(BaseViewHolder holder, HomeModel homeModel) {
                holder.loadCache(R.id.icon, homeModel.getIcon(), R.mipmap.default_image).setText(R.id.label, homeModel.getName());
            }
        };
        cloudAdapter.setOnItemClickListener((adapter, v, position) -> {
            HomeModel homeModel = (HomeModel) adapter.getItem(position);
            if (homeModel == null) return;
            jump(homeModel, false);
        });
        cloudRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        cloudRecycler.setAdapter(cloudAdapter);
        cloudMore.setOnClickListener((v) -> jumpMore("cloud"));
        communityAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_home_community) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                // Each row shows updateDate when present and falls back to createDate.
                Date createDate = object.getDate("createDate");
                Date updateDate = object.getDate("updateDate");
                holder.setText(R.id.title, object.getString("title"))
                        .setText(R.id.date, DateUtil.date2Str(updateDate != null ? updateDate : createDate, "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.line, holder.getBindingAdapterPosition() != communityAdapter.getData().size() - 1);
            }
        };
        communityAdapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject object = (JSONObject) adapter.getItem(position);
            // Taps are ignored until a MainFragment has been set through setMainFragment.
            if (object == null || this.getMainFragment() == null) return;
            this.getMainFragment().jumpCommunity(object);
        });
        communityRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        communityRecycler.setAdapter(communityAdapter);
        // Switching to the community tab highlights its label and line, hides the message list,
        // then asks the presenter for community data again.
        community.setOnClickListener((v) -> {
            communityLabel.setTextColor(this.getColor(R.color.color_theme));
            communityLine.setVisibility(View.VISIBLE);
            communityRecycler.setVisibility(View.VISIBLE);
            messageLabel.setTextColor(this.getColor(R.color.text_black));
            messageLine.setVisibility(View.GONE);
            messageRecycler.setVisibility(View.GONE);
            presenter.community(true);
        });
        messageAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_home_community) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                Date createDate = object.getDate("createDate");
                Date updateDate = object.getDate("updateDate");
                // Message rows show the msgType field as their title instead of a title field.
                holder.setText(R.id.title, object.getString("msgType"))
                        .setText(R.id.date, DateUtil.date2Str(updateDate != null ? updateDate : createDate, "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.line, holder.getBindingAdapterPosition() != messageAdapter.getData().size() - 1);
            }
        };
        messageAdapter.setOnItemClickListener((adapter, view, position) -> {
            JSONObject object = (JSONObject) adapter.getItem(position);
            if (object == null || getMainFragment() == null) return;
            // Every message row opens the same message page; the tapped object is only checked for
            // null and not passed on.
            this.getMainFragment().jumpMessage();
        });
        messageRecycler.setLayoutManager(new LinearLayoutManager(this.getContext()));
        messageRecycler.setAdapter(messageAdapter);
        // Mirror of the community tab handler: highlights the message tab, hides the community
        // list, and requests messages.
        message.setOnClickListener((v) -> {
            communityLabel.setTextColor(this.getColor(R.color.text_black));
            communityLine.setVisibility(View.GONE);
            communityRecycler.setVisibility(View.GONE);
            messageLabel.setTextColor(this.getColor(R.color.color_theme));
            messageLine.setVisibility(View.VISIBLE);
            messageRecycler.setVisibility(View.VISIBLE);
            presenter.message();
        });
    }

    private void jumpMore(String type) {
        // The listener is keyed by the same string passed as requestKey, so a result set under
        // that key redraws the work and cloud sections from cache. It is registered with this
        // fragment as lifecycle owner, and registering again replaces the earlier listener for
        // that key.
        getParentFragmentManager().setFragmentResultListener("点击更多", this, (key, bundle) -> {
            Log.d("===", "首页回调：" + key);
            refreshCache();
        });
        MoreFragment fragment = new MoreFragment();
        Bundle arguments = new Bundle();
        arguments.putString("requestKey", "点击更多");
        arguments.putString("type", type);
        fragment.setArguments(arguments);
        this.startFragment(fragment);
    }

    @Override
    public void setMainFragment(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public MainFragment getMainFragment() {
        return this.mainFragment;
    }

    @Override
    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        // Without a MainFragment the request is dropped silently.
        MainFragment mainFragment = this.getMainFragment();
        if (mainFragment == null) return;
        mainFragment.startFragmentForResult(fragment, requestCode);
    }

    @Override
    public void toCloudOrderDetail(String no) {
        // Opens the completed-order detail page with the order number under "order_no".
        CompleteDetailFragment fragment = new CompleteDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("order_no", no);
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void toExchangeRecord(String code) {
        ExchangeRecordManageFragment fragment = new ExchangeRecordManageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("code", code);
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void toOpenOrder(String code) {
        OpenOrderFragment fragment = new OpenOrderFragment();
        Bundle arguments = new Bundle();
        arguments.putString("product_code", code);
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void toMemberDetail(String code) {
        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putString("member_id", code);
        fragment.setArguments(arguments);
        startFragment(fragment);
    }

    @Override
    public void refreshComplete() {
        // Called by the presenter to stop the pull-to-refresh spinner, whether or not the request
        // succeeded.
        refresh.setRefreshing(false);
    }

    /**
     * @param model      数据
     * @param isAliOpen: true表示需要等待homeModel数据缓存时，接口请求后调用，false不需要
     */
    @Override
    public void jump(HomeModel model, boolean isAliOpen) {
        // The flag is stored first so a deferred request survives until refreshSuccess replays it.
        this.isAliOpen = isAliOpen;
        if (isAliOpen) {
            this.model = model;
            //首页数据尚未加载时，先刷新数据，加载完成后再跳转
            if (topAdapter == null || topAdapter.getData().isEmpty()) {
                // With no view yet, refresh is null, so the item is written to Cache and findView
                // restores it on the next view creation. Example: a jump with true before the view
                // exists is cached, restored in findView, then run after the first refresh
                // completes.
                if (refresh != null) {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                } else {
                    Cache.saveJumpAppHomeModel(model);
                }
                return;
            }
        }
        // JumpUtil maps the item to a target page; a null result means no page is known and only a
        // toast is shown.
        QMUIFragment fragment = JumpUtil.getJumpFragment(model);
        if (fragment != null) {
            // The item is saved through Home before navigating, and refreshCache redraws the work
            // and cloud sections from that cache.
            Home.save(model);
            refreshCache();
            startFragment(fragment);
        } else {
            toast(R.string.toast_12);
        }
        // Reached on both success and the toast path, so a pending jump is attempted at most once
        // before its flag and cached copy are cleared.
        this.isAliOpen = false;
        Cache.clearJumpAppHomeModel();
    }

    @Override
    public void refreshSuccess(List<HomeGroup> groups) {
        List<HomeModel> workList = new ArrayList<>();
        List<HomeModel> cloudList = new ArrayList<>();
        // Every child is stamped with its group's code, including children of groups whose code
        // matches none of the cases.
        for (HomeGroup group : groups) {
            for (HomeModel model : group.getChildrens()) {
                model.setParentCode(group.getCode());
            }
            switch (group.getCode()) {
                case "top":
                    topAdapter.setNewData(group.getChildrens());
                    break;
                case "work":
                    workTitle.setText(group.getName());
                    // A missing work or cloud group leaves its list empty, and that empty list is
                    // still saved, which hides the section in refreshCache.
                    workList = group.getChildrens();
                    for (HomeModel model : group.getChildrens()) {
                        // Only the first child with this code is stored in Cache; the loop stops
                        // after it.
                        if (StringUtil.isEquals("page_clerk_info_review", model.getCode())) {
                            Cache.setClerkInfoReview(model);
                            break;
                        }
                    }
                    break;
                case "cloud":
                    cloudTitle.setText(group.getName());
                    cloudList = group.getChildrens();
                    break;
            }
        }
        // Sections are drawn from what Home returns after saving, not from the response lists
        // directly.
        Home.save(workList, cloudList);
        refreshCache();
        //有待执行的跳转项时，数据加载完成后再跳转
        if (isAliOpen) {
            // The data has loaded, so the pending jump runs now, even if the response had no top
            // items.
            jump(this.model, false);
        }
    }

    private void refreshCache() {
        List<HomeModel> workData = Home.workCache();
        // An empty cache hides the whole section and leaves the adapter's old rows in place; they
        // only show again once new data arrives.
        if (workData.isEmpty()) {
            workLayout.setVisibility(View.GONE);
        } else {
            workAdapter.setNewData(workData);
            workLayout.setVisibility(View.VISIBLE);
        }
        List<HomeModel> cloudData = Home.cloudCache();
        if (cloudData.isEmpty()) {
            cloudLayout.setVisibility(View.GONE);
        } else {
            cloudAdapter.setNewData(cloudData);
            cloudLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshCommunity(JSONArray array) {
        // Replaces the community rows with the array's elements, each converted to a JSONObject.
        communityAdapter.setNewData(array.toJavaList(JSONObject.class));
    }

    @Override
    public void refreshMessage(JSONArray array) {
        // Replaces the message rows the same way; the list shows them only while the message tab
        // is selected.
        messageAdapter.setNewData(array.toJavaList(JSONObject.class));
    }
}
