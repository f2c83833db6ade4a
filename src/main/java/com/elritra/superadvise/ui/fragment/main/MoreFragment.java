/*
 * Shows two grids of feature tiles, one for the "work" group and one for the "cloud" group, and
 * opens the page that matches any tile the user taps. init finds the views, wires up the
 * pull-to-refresh, the radio group and both adapters, then asks the presenter for a refresh.
 * refreshSuccess fills the grids from the returned groups, and refreshComplete stops the spinner.
 * A tap goes through jump, which switches on the tile's code; most branches store the tapped model
 * with Home.save before opening a page, and some first check the cached user's WeChat unionid or
 * whether the user has only one store. Every page is opened with startFragmentForResult and
 * request code 10102.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.cache.Home;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.main.HomeGroup;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.presenter.fragment.main.MorePresenter;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.ConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.ExchangeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.integral.supplement.IntegralSupplementFragment;
import com.elritra.superadvise.ui.fragment.home.base.maintain.record.MaintainRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.JumpMemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.JumpRankFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.RankFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.JumpSubscribeMessageFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.ManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.GoodsListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.JumpFlashSaleFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.JumpOrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.refund.manage.JumpRefundFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.refund.manage.RefundFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.shop.manage.JumpShopInfoFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.shop.manage.ShopInfoFragment;
import com.elritra.superadvise.ui.fragment.home.top.add.member.AddMemberFragment;
import com.elritra.superadvise.ui.fragment.home.top.open.order.OpenOrderFragment;
import com.elritra.superadvise.ui.fragment.home.top.qr.code.QRCodeFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.ClerkManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.clerk.manage.JumpClerkManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.coupon.CouponFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.member.transfer.MemberTransferFragment;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSManageFragment;
import com.elritra.superadvise.view.fragment.main.IMoreView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import java.util.List;

public class MoreFragment extends BaseFragment<
        IMoreView,
        MorePresenter>
        implements IMoreView {

    /**
     * Argument key whose value picks the tab that starts checked: the value "work" selects the
     * work grid, and any other value, or none, selects the cloud grid.
     */
    public static final String KeyType = "type";

    @Override
    public MorePresenter initPresenter() {
        return new MorePresenter();
    }

    @Override
    public String getTitle() {
        return "更多";
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main_home_more;
    }

    private SwipeRefreshLayout refresh;
    private RadioGroup group;
    private QMUIRoundLinearLayout workLayout;
    private TextView workTitle;
    private RecyclerView workRecycler;
    private QMUIRoundLinearLayout cloudLayout;
    private TextView cloudTitle;
    private RecyclerView cloudRecycler;

    /**
     * The order matters: initData uses the views that findViewById assigns. The spinner is turned
     * on by hand because setRefreshing does not fire the refresh listener, so presenter.refresh is
     * also called directly.
     */
    @Override
    protected void init(View view) {
        super.init(view);

        findViewById(view);

        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        group = view.findViewById(R.id.group);
        workLayout = view.findViewById(R.id.workLayout);
        workTitle = view.findViewById(R.id.workTitle);
        workRecycler = view.findViewById(R.id.workRecycler);
        cloudLayout = view.findViewById(R.id.cloudLayout);
        cloudTitle = view.findViewById(R.id.cloudTitle);
        cloudRecycler = view.findViewById(R.id.cloudRecycler);
    }

    /**
     * Both adapters bind cells the same way and send clicks to jump; they differ only in which
     * grid they feed.
     */
    private BaseQuickAdapter<HomeModel, BaseViewHolder> workAdapter, cloudAdapter;

    private void initData() {
        String type = getArguments().getString(MoreFragment.KeyType);

        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull reloads both groups through the same presenter call that init makes.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.work:
                    workLayout.setVisibility(View.VISIBLE);
                    cloudLayout.setVisibility(View.GONE);
                    break;
                case R.id.cloud:
                    workLayout.setVisibility(View.GONE);
                    cloudLayout.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // The listener is registered above this line so that this check can decide which of the
        // two layouts is visible at start.
        group.check("work".equals(type) ? R.id.work : R.id.cloud);

        (workAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.item_main_home_more) {
            @Override
            protected void convert(BaseViewHolder helper, HomeModel item) {
                // Each cell shows the model's icon and name, using the item layout that both grids
                // share.
                helper.icon(R.id.icon, item.getIcon())
                        .setText(R.id.label, item.getName());
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            HomeModel model = (HomeModel) adapter.getItem(position);
            // Skips a position that yields no item instead of passing null to jump.
            if (model == null) return;

            jump(model);
        });
        // Four tiles per row; the work grid and the cloud grid use the same column count.
        workRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        workRecycler.setAdapter(workAdapter);

        (cloudAdapter = new BaseQuickAdapter<HomeModel, BaseViewHolder>(R.layout.item_main_home_more) {
            @Override
            protected void convert(BaseViewHolder helper, HomeModel item) {
                helper.icon(R.id.icon, item.getIcon())
                        .setText(R.id.label, item.getName());
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            HomeModel model = (HomeModel) adapter.getItem(position);
            if (model == null) return;

            jump(model);
        });
        cloudRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        cloudRecycler.setAdapter(cloudAdapter);
    }

    /**
     * Maps a tile's code to its page. Any code not listed falls to default, where a code
     * containing "page" anywhere opens a web page at the model's target. For example, a code such
     * as "x_page" opens CommonWebFragment, while "x" shows the coming-soon toast.
     */
    private void jump(HomeModel model) {
        switch (model.getCode()) {
            case "solicitude":
                // No page is opened here; the presenter is handed the model, and the view method
                // toCareRecord opens a care page from a permissions value.
                presenter.carePermissions(model);
                break;
            case "coupon":
                Home.save(model);
                startFragmentForResult(new CouponFragment(), 10102);
                break;
            case "add_membership":
                // checkUnionid calls Home.save only when the check passes, so this branch does not
                // save the model first.
                checkUnionid(new AddMemberFragment(), "未绑定微信，无法使用添会员功能", model);
                break;
            case "my_membership":
                Home.save(model);
                // Users that isDzOrJms flags go through the single-store check. All other users
                // open the member list directly, with no store argument.
                if (UserInfo.getCache().isDzOrJms()) {
                    checkOnlyStore(new MemberListFragment(), new JumpMemberListFragment());
                } else {
                    startFragmentForResult(new MemberListFragment(), 10102);
                }
                break;
            case "store_manage":
                Home.save(model);
                checkOnlyStore(new ShopInfoFragment(), new JumpShopInfoFragment());
                break;
            case "create_order":
                checkUnionid(new OpenOrderFragment(), "未绑定微信，无法使用开单功能", model);
                break;
            case "invitation":
                // As with the care tile, navigation is left to the presenter; toInviteRecord later
                // opens the invite pages.
                presenter.invitePermissions(model);
                break;
            case "flash_sale":
                Home.save(model);
                checkOnlyStore(new GoodsListFragment(), new JumpFlashSaleFragment());
                break;
            case "rank":
                Home.save(model);
                checkOnlyStore(new RankFragment(), new JumpRankFragment());
                break;
            case "commodity_manage":
                Home.save(model);
                // The class is written out in full because several imported or used classes share
                // the name ManageFragment.
                startFragmentForResult(new com.elritra.superadvise.ui.fragment.home.cloud.goods.manage.ManageFragment(), 10102);
                break;
            case "gold_manage":
                Home.save(model);
                startFragmentForResult(new com.elritra.superadvise.ui.fragment.home.cloud.gold.manage.ManageFragment(), 10102);
                break;
            case "transfer_member":
                Home.save(model);
                startFragmentForResult(new MemberTransferFragment(), 10102);
                break;
            case "maintain_record":
                Home.save(model);
                startFragmentForResult(new MaintainRecordFragment(), 10102);
                break;
            case "redemption_record":
                Home.save(model);
                startFragmentForResult(new ExchangeRecordFragment(), 10102);
                break;
            case "consume_record":
                Home.save(model);
                startFragmentForResult(new ConsumeRecordFragment(), 10102);
                break;
            case "complement_credits":
                Home.save(model);
                checkUnionid(new IntegralSupplementFragment(), "未绑定微信，无法使用积分补录功能", model);
                break;
            case "clerk_manage":
                Home.save(model);
                checkOnlyStore(new ClerkManageFragment(), new JumpClerkManageFragment());
                break;
            case "sms_management":
                Home.save(model);
                startFragmentForResult(new SMSManageFragment(), 10102);
                break;
            case "store_reservation":
                Home.save(model);
                checkOnlyStore(new ManageFragment(), new JumpSubscribeMessageFragment());
                break;
            case "order_manage":
                Home.save(model);
                checkOnlyStore(new com.elritra.superadvise.ui.fragment.home.cloud.order.manage.ManageFragment(), new JumpOrderManageFragment());
                break;
            case "refund_manage":
                Home.save(model);
                checkOnlyStore(new RefundFragment(), new JumpRefundFragment());
                break;
            case "qrcode":
                checkUnionid(new QRCodeFragment(), "未绑定微信，无法使用二维码功能", model);
                break;
            case "report":
                // The report tile always shows only the coming-soon toast.
                toast("即将上线,敬请期待");
                break;
            default:
                if (model.getCode().contains("page")) {
                    CommonWebFragment fragment = new CommonWebFragment();
                    Bundle params = new Bundle();
                    // CommonWebFragment reads the keys "url" and "title"; the title is the tile's
                    // name.
                    params.putString("url", model.getTarget());
                    params.putString("title", model.getName());
                    fragment.setArguments(params);
                    Home.save(model);
                    startFragmentForResult(fragment, 10102);
                } else
                    toast("即将上线,敬请期待");
                break;
        }
    }

    /**
     * Opens the page only when the cached user has a unionid. For a null or empty unionid,
     * TextUtils.isEmpty is true, so errMsg is shown, nothing opens and Home is not updated.
     */
    private void checkUnionid(QMUIFragment fragment, String errMsg, HomeModel model) {
        if (TextUtils.isEmpty(UserInfo.getCache().getUnionid())) {
            toast(errMsg);
        } else {
            Home.save(model);
            startFragmentForResult(fragment, 10102);
        }
    }

    /**
     * When onlyStore returns a store, the target page opens with that store serialized as JSON
     * under "store". When it returns null, jumpFragment opens instead, and no arguments are set on
     * it here.
     */
    private void checkOnlyStore(QMUIFragment fragment, QMUIFragment jumpFragment) {
        Store store = UserInfo.getCache().onlyStore();
        if (store != null) {
            Bundle params = new Bundle();
            // fastjson turns the store into a JSON string because a Bundle holds only simple
            // values.
            params.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(params);
            startFragmentForResult(fragment, 10102);
        } else {
            startFragmentForResult(jumpFragment, 10102);
        }
    }

    /**
     * Permissions "0" and "1" open CareFragment; "2" and any other value open CareRecordFragment.
     * Both pages receive the same permissions string.
     */
    @Override
    public void toCareRecord(String permissions) {
        Bundle params = new Bundle();
        params.putString("permissions", permissions);

        switch (permissions) {
            case "0":
            case "1":
                CareFragment fragment = new CareFragment();
                fragment.setArguments(params);
                startFragmentForResult(fragment, 10102);
                break;
            case "2":
            default:
                CareRecordFragment fragment2 = new CareRecordFragment();
                fragment2.setArguments(params);
                startFragmentForResult(fragment2, 10102);
                break;
        }
    }

    /**
     * 按权限跳转到邀请页面或邀请记录页面
     */
    @Override
    public void toInviteRecord(String permissions, String stores) {
        Bundle params = new Bundle();
        params.putString("permissions", permissions);

        switch (permissions) {
            case "0":
            case "1":
                // Only this branch receives stores; the record page gets permissions alone.
                params.putString("stores", stores);
                InviteFragment fragment = new InviteFragment();
                fragment.setArguments(params);
                startFragmentForResult(fragment, 10102);
                break;
            case "2":
            default:
                InviteRecordFragment fragment2 = new InviteRecordFragment();
                fragment2.setArguments(params);
                startFragmentForResult(fragment2, 10102);
                break;
        }
    }

    /**
     * Tags each child with its group's code before the list is handed to an adapter. Groups whose
     * code is neither "work" nor "cloud" are skipped, and a later group with the same code
     * replaces the data of an earlier one. For example, a "cloud" group with six children sets
     * cloudTitle to the group's name and fills the cloud grid with those six tiles, each with
     * parentCode "cloud".
     */
    @Override
    public void refreshSuccess(List<HomeGroup> list) {
        for (HomeGroup group : list) {
            for (HomeModel model : group.getChildrens()) {
                model.setParentCode(group.getCode());
            }

            switch (group.getCode()) {
                case "work":
                    workTitle.setText(group.getName());
                    // setNewData replaces the grid's contents instead of appending, so repeated
                    // refreshes do not duplicate tiles.
                    workAdapter.setNewData(group.getChildrens());
                    break;
                case "cloud":
                    cloudTitle.setText(group.getName());
                    cloudAdapter.setNewData(group.getChildrens());
                    break;
            }
        }
    }

    /**
     * The only place the spinner is turned off; refreshSuccess leaves it running.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
