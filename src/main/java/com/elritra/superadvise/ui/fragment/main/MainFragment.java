/*
 * Main screen that hosts four pages (home, message, community, mine) in a pager switched only from
 * a custom bottom tab bar, plus an extra tab that opens an assistant screen for a result. init
 * finds the views, lifts the tab bar above the soft keyboard, builds the pages and then starts the
 * presenter's first request. The presenter's results arrive through the IMainView callbacks, which
 * build up to three pending dialogs. showDialog displays one of them at a time in priority order,
 * and each dialog's close path nulls its field and calls showDialog again so the next one appears.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.AppUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.presenter.fragment.main.MainPresenter;
import com.elritra.superadvise.ui.fragment.ai.AssistantFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.CloseDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.CompleteDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.DeliverDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.PaymentDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.ReceivedDetailFragment;
import com.elritra.superadvise.view.fragment.main.IMainView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

// 主页面
public class MainFragment extends BaseFragment <IMainView, MainPresenter> implements IMainView{

    private QMUIViewPager viewPager;
    private View tabs;
    /**
     * Index of the highlighted tab, equal to a Pager ordinal; it starts at 0, so the home tab
     * counts as selected from the start.
     */
    private int tabsIndex;

    /**
     * Created once in initViewPager and handed back by the adapter as the same instances, so they
     * are null until init has run.
     */
    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private CommunityFragment communityFragment;
    private MineFragment mineFragment;

    /**
     * A non-null field means the dialog is pending or showing; each one's own button handlers set
     * it back to null so showDialog skips it.
     */
    private QMUIDialog examineDialog = null; // 审核提示框
    private PopupWindow noticeDialog = null; // 系统通知
    private QMUIDialog messageDialog = null; // 消息提示框

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10201 and 10202 go to the message page and 10401 to the mine page. 11001 is the code
        // this class passes to jumpWeb, so coming back from that web page resumes the dialog
        // queue. Every other code, including 10000 from the assistant tab, is ignored.
        switch (requestCode) {
            default:
                break;
            case 10201:
            case 10202:
                messageFragment.onFragmentResult(requestCode, resultCode, data);
                break;
            case 10401:
                mineFragment.onFragmentResult(requestCode, resultCode, data);
                break;
            case 11001: // 跳H5回调
                showDialog();
                break;
        }
    }

    @Override
    public MainPresenter initPresenter() {
        return new MainPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // Must run first, because setBottomView and initTabs both use the tabs field.
        findViewById(view);

        setBottomView(view.findViewById(R.id.rootView));

        initViewPager();
        initTabs();

        // Runs last so the pages and tab views that the view callbacks touch are already set up.
        presenter.firstRequest();
    }

    private void findViewById(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        tabs = view.findViewById(R.id.tabs);
    }

    private void setBottomView(View bottom) {
        // 监听软键盘高度
        bottom.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Layout callbacks can still fire after the fragment has detached from its activity,
            // so they stop here.
            if (getActivity() == null) return;
            Rect r = new Rect();// 存放屏幕可视区域坐标
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            // Root height minus the bottom of the visible frame. For example, with a 2000 px root
            // and the keyboard leaving the visible area ending at 1200, the result is 800, so the
            // tab bar's bottom margin becomes 800 and sits above the keyboard; with the keyboard
            // hidden the result is 0 and the margin falls back to 10.
            int keyboardHeight = bottom.getHeight() - r.bottom;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabs.getLayoutParams();
            int bottomMargin = keyboardHeight == 0 ? 10 : keyboardHeight;
            // Set only on a change: setLayoutParams lays out again, which calls this listener again.
            if (lp.bottomMargin == bottomMargin) return;
            lp.bottomMargin = bottomMargin;
            tabs.setLayoutParams(lp);
        });
    }

    private void initViewPager() {
        homeFragment = new HomeFragment();
        homeFragment.setMainFragment(this);

        messageFragment = new MessageFragment();
        messageFragment.setMainFragment(this);

        communityFragment = new CommunityFragment();
        communityFragment.setMainFragment(this);

        mineFragment = new MineFragment();
        mineFragment.setMainFragment(this);

        // Each position returns the prebuilt instance, and anything other than 1 to 3 returns
        // home. The page count comes from the Pager enum, so adding a page needs a new constant, a
        // case here and in selectTab, and a tab view.
        viewPager.setAdapter(new BasePagerAdapter(getParentFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                switch (position) {
                    default:
                        return homeFragment;
                    case 1:
                        return messageFragment;
                    case 2:
                        return communityFragment;
                    case 3:
                        return mineFragment;
                }
            }
            @Override
            public int getCount() {
                return Pager.values().length;
            }
        });

        // With swiping off, pages change only through selectTab, which keeps tabsIndex and the tab
        // icons matched to the shown page.
        viewPager.setSwipeable(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Every page change asks the presenter again, and landing on the mine page also
                // refreshes that page's cache.
                presenter.againRequest();
                if(Pager.getPageFromPosition(position) == Pager.MINE){
                    mineFragment.updateCache(true);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTabs() {
        // Release builds get a white bar with the AI tab hidden and a fixed 45dp height; debug
        // builds keep the layout as defined and show the AI tab.
        if(!MyBuild.isDebug){
            tabs.setBackgroundColor(Color.WHITE);
            tabs.findViewById(R.id.aiTab).setVisibility(View.GONE);

            ViewGroup.LayoutParams lp = tabs.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.dp_45);
            tabs.setLayoutParams(lp);
            tabs.requestLayout();
        }

        tabs.findViewById(R.id.homeTab).setOnClickListener(v -> selectTab(Pager.HOME.ordinal()));

        tabs.findViewById(R.id.messageTab).setOnClickListener(v -> selectTab(Pager.MESSAGE.ordinal()));

        tabs.findViewById(R.id.communityTab).setOnClickListener(v -> selectTab(Pager.COMMUNITY.ordinal()));

        tabs.findViewById(R.id.mineTab).setOnClickListener(v -> selectTab(Pager.MINE.ordinal()));

        // This tab does not change pages; it opens the assistant for result with code 10000.
        tabs.findViewById(R.id.aiTab).setOnClickListener(v -> startFragmentForResult(new AssistantFragment(),10000));
    }

    // 选择标签
    private void selectTab(int type) {
        // Skipped when the tab is already selected, or when the fragment is detached, because
        // getColor needs a context. Values other than 1 to 3 take the home branch of each switch.
        // Example: going from home (0) to mine (3) resets the home icon to normal, marks the mine
        // icon as selected, jumps the pager without animation and stores 3.
        if (type == tabsIndex || getContext() == null) return;

        // 清除旧的
        int normalColor = getColor(R.color.main_tab_normal);
        switch (tabsIndex){
            default:
                setTabImage(R.id.homeIcon, R.mipmap.tab_home_normal, R.id.homeLabel, normalColor);
                break;
            case 1:
                setTabImage(R.id.messageIcon, R.mipmap.tab_message_normal, R.id.messageLabel, normalColor);
                break;
            case 2:
                setTabImage(R.id.communityIcon, R.mipmap.tab_community_normal, R.id.communityLabel, normalColor);
                break;
            case 3:
                setTabImage(R.id.mineIcon, R.mipmap.tab_mine_normal, R.id.mineLabel, normalColor);
                break;
        }
        // 添加新的
        int selectColor = getColor(R.color.main_tab_select);
        switch (type){
            default:
                setTabImage(R.id.homeIcon, R.mipmap.tab_home_select, R.id.homeLabel, selectColor);
                break;
            case 1:
                setTabImage(R.id.messageIcon, R.mipmap.tab_message_select, R.id.messageLabel, selectColor);
                break;
            case 2:
                setTabImage(R.id.communityIcon, R.mipmap.tab_community_select, R.id.communityLabel, selectColor);
                break;
            case 3:
                setTabImage(R.id.mineIcon, R.mipmap.tab_mine_select, R.id.mineLabel, selectColor);
                break;
        }
        // This fires onPageSelected and so a new presenter request. tabsIndex is updated last so
        // that the next call can still reset the previous tab.
        viewPager.setCurrentItem(type, false);
        tabsIndex = type;
    }

    // 设置标签图片和字体颜色
    private void setTabImage(int iconId, int imageId, int labelId, int color){
        ((ImageView) tabs.findViewById(iconId)).setImageResource(imageId);
        ((TextView) tabs.findViewById(labelId)).setTextColor(color);
    }

    // 显示消息弹框
    private void showDialog(){
        // Only the highest-priority pending dialog is shown: review first, then the system notice,
        // then unread messages. The notice also needs a fragment root view, because the popup is
        // anchored to it.
        if (examineDialog != null){ // 第一优先是审核提示框
            examineDialog.show();
        }else if(noticeDialog != null && getView() != null){ // 第二次优先是系统通知
            noticeDialog.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            // Dims the page behind the popup; the popup's dismiss listener sets the alpha back to
            // 1.
            setBackgroundAlpha(0.3f); // 设置主页背景为灰色

        }else if (messageDialog != null){ // 第三优先是有未读消息提示
            messageDialog.show();
        }
    }

    @Override
    public void systemNoticeSuccess(SystemNotice systemNotice) {
        // A null notice leaves any earlier popup untouched. The popup is full screen and focusable
        // but is not shown here; showDialog shows it when its turn comes.
        if (systemNotice == null) return;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_system_notice, null);
        noticeDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        noticeDialog.setOnDismissListener(() -> {
            setBackgroundAlpha(1);
        });

        ImageView close = view.findViewById(R.id.close);
        // Closing clears the popup and moves the queue to the next dialog.
        close.setOnClickListener(v -> {
            noticeDialog.dismiss();
            noticeDialog = null;

            showDialog();
        });

        ImageView image = view.findViewById(R.id.image);
        // The image path is prefixed with "/" before it is passed to the loader.
        ImageUtil.loadImage(image, "/" + systemNotice.getActivity_img());
        // Tapping the image opens the notice's page under code 11001, so the queue resumes only
        // after returning from that page, not right away.
        image.setOnClickListener(v -> {
            jumpWeb(11001, systemNotice.getActivity_page());
            noticeDialog.dismiss();
            noticeDialog = null;
        });
    }

    // --------------------------------------------------------------------------------------------
    // 主页
    // --------------------------------------------------------------------------------------------
    @Override
    public void onSuccess(UserInfo userInfo, boolean isFirst) {
        // Only the first result checks the version, binds the device and builds dialogs; later
        // results only refresh the message badge.
        if (isFirst){
            presenter.updateVersion(false);

            // 绑定设备
            MyApplication.bindDevice();

            // 有未读消息
            if(userInfo.getFollowNum() > 0){
                // "xx" in the text is replaced by the follow count, e.g. 3 becomes "3". Close
                // dismisses the dialog, clears it and advances the queue; the other button
                // switches to the message tab and clears the field without advancing the queue.
                messageDialog = new DialogUtil(getContext()).two(getString(R.string.dialog_9), 0,
                        getString(R.string.dialog_19).replace("xx", String.valueOf(userInfo.getFollowNum())),
                        getString(R.string.close),getString(R.string.message_5),
                        () -> {
                            messageDialog.dismiss();
                            messageDialog = null;
                            showDialog();
                        },() -> {
                            selectTab(Pager.MESSAGE.ordinal());
                            messageDialog = null;
                        });
            }
            // 店员审核个人信息
            if (userInfo.isNeedToExamine()){
                // Cannot be cancelled by back or an outside touch; the only way out is confirm,
                // which opens the review page under 11001 so the queue resumes on return.
                examineDialog = new QMUIDialog.CustomDialogBuilder(getContext())
                        .setLayout(R.layout.dialog_clerk_info_review).create();
                examineDialog.findViewById(R.id.confirm).setOnClickListener(v -> {
                    jumpWeb(11001, Cache.getClerkInfoReviewUrl(), Cache.getClerkInfoReviewTitle());
                    examineDialog.dismiss();
                    examineDialog = null;
                });
                examineDialog.setCancelable(false);
                examineDialog.setCanceledOnTouchOutside(false);
            }

            // Shows the review dialog if one was built, else a notice if it has already arrived,
            // else the message dialog.
            showDialog();
        }
        // 刷新消息标签
        updateMessageCount(userInfo.getCountToDoNum() + userInfo.getUnreadNumber());
    }

    @Override
    public void notUpdate() {

    }

    @Override
    public void selectUpdate(UpdateVersion version) {
        // Optional update: the choice row is shown and the forced button hidden. Cancel dismisses
        // the dialog and resumes the queue; select opens the link in the market without
        // dismissing.
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_version_update).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);

        ((TextView) dialog.findViewById(R.id.version)).setText(version.getVersion());
        ((TextView) dialog.findViewById(R.id.explain)).setText(version.getModify_explain());
        dialog.findViewById(R.id.selectLayout).setVisibility(View.VISIBLE);

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
            showDialog();
        });
        dialog.findViewById(R.id.select).setOnClickListener(v -> updateApp(version.getLink()));
        dialog.findViewById(R.id.must).setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public void mustUpdate(UpdateVersion version) {
        // Forced update: only the forced button is visible, back and outside touches are blocked,
        // and nothing here dismisses the dialog.
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_version_update).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);

        ((TextView) dialog.findViewById(R.id.version)).setText(version.getVersion());
        ((TextView) dialog.findViewById(R.id.explain)).setText(version.getModify_explain());
        dialog.findViewById(R.id.selectLayout).setVisibility(View.GONE);

        dialog.findViewById(R.id.must).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.must).setOnClickListener(v -> updateApp(version.getLink()));
        dialog.show();
    }

    private void updateApp(String link) {
        // Opening the market needs a context, so taps while detached do nothing.
        if (getContext() != null){
            AppUtil.toMarketDetail(getContext(), link);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Any exception from selectTab is logged rather than passed to the caller.
        try{
            selectTab(item);
        }catch (Exception e){
            Log.e("===", "社区定位失败");
        }
    }

    @Override
    public void hideTabbar(String show) {
        // Acts only while the community page is current. The exact string "true" hides the bar,
        // and any other value, null included, shows it.
        if (viewPager.getCurrentItem() != Pager.COMMUNITY.ordinal() || getActivity() == null) return;

        // Posted with runOnUiThread so the visibility change happens on the UI thread whatever
        // thread calls in.
        getActivity().runOnUiThread(() -> {
            if ("true".equals(show)){
                tabs.setVisibility(View.GONE);
            }else {
                tabs.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void aliOpen(JSONObject data) {
        // If either code or target is non-empty, the home page handles the jump. Otherwise only
        // bussinessType 1 opens an order detail, and any other type does nothing.
        String code = data.getString("code");
        String target = data.getString("target");

        // code 和 target 都为空时，按订单状态打开订单详情
        HomeModel homeModel = new HomeModel();
        homeModel.setCode(code);
        homeModel.setTarget(target);
        if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(target)) {
            homeFragment.jump(homeModel, true);
        } else if (data.getIntValue("bussinessType") == 1) {
            QMUIFragment fragment;
            String orderStatus = data.getString("orderStatus");
            // A switch on a null String throws, so a missing status is mapped to "", which takes
            // the default close-detail branch. Example: status "2" with no arrivalType opens
            // ReceivedDetailFragment with arrival_type 0.
            switch (orderStatus == null ? "" : orderStatus) {
                default:
                    fragment = new CloseDetailFragment();
                    break;
                case "0":
                    fragment = new PaymentDetailFragment();
                    break;
                case "1":
                    fragment = new DeliverDetailFragment();
                    break;
                case "2":
                    fragment = new ReceivedDetailFragment();
                    break;
                case "3":
                    fragment = new CompleteDetailFragment();
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("order_no", data.getString("orderNo"));
            // fastjson's getInteger returns null for a missing key, so 0 is used in that case.
            bundle.putInt("arrival_type", data.getInteger("arrivalType") != null ? data.getInteger("arrivalType") : 0);
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    @Override
    public void jumpMessage() {
        selectTab(Pager.MESSAGE.ordinal());
    }

    @Override
    public void jumpCommunity(JSONObject data) {
        selectTab(Pager.COMMUNITY.ordinal());
        // Switches tabs first and then loads a fixed path under MyBuild.URL in the community page.
        communityFragment.loadUrl(MyBuild.URL + "/wecomapp/#/pages/desk/library/material");
    }

    // 更新消息红点
    @Override
    public void updateMessageCount(int count) {
        QMUIRoundButton messageRedDot = tabs.findViewById(R.id.messageRedDot);
        // Only 0 hides the dot, and counts above 99 are shown as "99+".
        messageRedDot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        messageRedDot.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Ordinals double as pager positions and tab indices 0 to 3, and values().length gives the
     * adapter count. Positions outside 1 to 3 map to HOME, the same as in the adapter.
     */
    private enum Pager {
        HOME, MESSAGE, COMMUNITY, MINE;

        public static Pager getPageFromPosition(int position) {
            switch (position) {
                default:
                    return HOME;
                case 1:
                    return MESSAGE;
                case 2:
                    return COMMUNITY;
                case 3:
                    return MINE;
            }
        }
    }
}
