/*
 * Picks the screen to open for a tapped home menu entry, keyed on the entry's code.
 * getJumpFragment maps each known code to a new fragment. Many codes go through onlyStore, which
 * reads the cached user's store on every call: with one store it passes that store to the first
 * fragment, and with none it falls back to the second. Two codes instead choose by the cached
 * user's isDzOrJms flag. Any other code goes to getWeb, which builds a web page fragment for codes
 * starting with "page_" or "store_page_" and returns null for everything else, so callers must
 * handle a null result.
 */
package com.elritra.superadvise.ui.fragment.home;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.main.HomeModel;
import com.elritra.superadvise.ui.fragment.ai.AssistantFragment;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.common.JumpWebFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.ConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.GalleryFragment;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.JumpConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.ExchangeRecordManageFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.JumpExchangeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.maintain.record.MaintainRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.JumpMemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberListFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.JumpRankFragment;
import com.elritra.superadvise.ui.fragment.home.base.rank.RankFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.JumpSubscribeMessageFragment;
import com.elritra.superadvise.ui.fragment.home.base.subscribe.SubscribeMessageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.JmListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.JumpJmListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.JumpZyListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.after.sales.ZyListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.category.manage.CategoryFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.category.manage.JumpCategoryFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.GoodsListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.JumpFlashSaleFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.gold.manage.GoldManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.gold.register.AccountListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.goods.manage.GoodsManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.MenuFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.JumpOrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.OrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales.JumpOrderListFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales.OrderListFragment;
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
import com.elritra.superadvise.ui.fragment.home.work.empower.ClerkListFragment;
import com.elritra.superadvise.ui.fragment.home.work.empower.JumpClerkListFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.GoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.goods.record.JumpGoodsRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteRecordFragment;
import com.elritra.superadvise.ui.fragment.home.work.report.business.BusinessReportFragment;
import com.elritra.superadvise.ui.fragment.home.work.report.sale.SaleReportFragment;
import com.elritra.superadvise.ui.fragment.home.work.service.evaluation.JumpListFragment;
import com.elritra.superadvise.ui.fragment.home.work.service.evaluation.ListFragment;
import com.elritra.superadvise.ui.fragment.home.work.sms.manage.SMSManageFragment;
import com.elritra.superadvise.ui.fragment.home.work.transfer.JumpTransferFragment;
import com.elritra.superadvise.ui.fragment.home.work.transfer.TransferFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

public class JumpUtil {
    /**
     * A null result comes only from getWeb, when the code matches no case and has neither prefix.
     * A null code throws NullPointerException, because a switch on a String dereferences it.
     */
    public static QMUIFragment getJumpFragment(HomeModel model) {
        // Read once, before the switch, for every code, though only the "solicitude" and
        // "invitation" cases use it.
        boolean isDzOrJms = UserInfo.getCache().isDzOrJms();
        switch (model.getCode()) {
            case "add_membership":
                return new AddMemberFragment();
            case "gold_manage":
                return new GoldManageFragment();
            case "rank":
                // Both candidate fragments are built before the call, and onlyStore returns one of
                // them. The other is simply dropped.
                return onlyStore(new RankFragment(), new JumpRankFragment());
            case "business_report":
                return new BusinessReportFragment();
            case "sale_report":
                return new SaleReportFragment();
            case "gold_register":
                return new AccountListFragment();
            case "commodity_manage":
                return new GoodsManageFragment();
            case "category_manage":
                return onlyStore(new CategoryFragment(), new JumpCategoryFragment());
            case "flash_sale":
                return onlyStore(new GoodsListFragment(), new JumpFlashSaleFragment());
            case "create_order":
                return new OpenOrderFragment();
            case "after_sales_order":
                return onlyStore(new ZyListFragment(), new JumpZyListFragment());
            case "refund_manage":
                return onlyStore(new JmListFragment(), new JumpJmListFragment());
            case "my_membership":
                return onlyStore(new MemberListFragment(), new JumpMemberListFragment());
            case "rapid_sales":
                // This is the only caller that passes a sub order type. "investmentGold" lands in
                // the arguments under "sub_order_type" whichever of the two fragments is chosen.
                return onlyStore(new OrderListFragment(), new JumpOrderListFragment(), "investmentGold");
            case "marketing_activities":
                return new MenuFragment();
            case "consume_record":
                return onlyStore(new ConsumeRecordFragment(), new JumpConsumeRecordFragment());
            case "maintain_record":
                return new MaintainRecordFragment();
            case "ai_assistant":
                return new AssistantFragment();
            case "watermark_photo":
                return new GalleryFragment();
            case "qrcode":
                return new QRCodeFragment();
            case "solicitude":
                // This branch is chosen by the user flag alone, with no store lookup and no
                // arguments set. A true flag opens CareFragment, and false opens
                // CareRecordFragment.
                if (isDzOrJms) {
                    return new CareFragment();
                } else {
                    return new CareRecordFragment();
                }
            case "service_evaluation":
                return onlyStore(new ListFragment(), new JumpListFragment());
            case "invitation":
                if (isDzOrJms) {
                    return new InviteFragment();
                } else {
                    return new InviteRecordFragment();
                }
            case "clerk_manage":
                return onlyStore(new ClerkManageFragment(), new JumpClerkManageFragment());
            case "order_manage":
                return onlyStore(new OrderManageFragment(), new JumpOrderManageFragment());
            case "redemption_record":
                return onlyStore(new ExchangeRecordManageFragment(), new JumpExchangeRecordFragment());
            case "coupon":
                return new CouponFragment();
            case "sms_management":
                return new SMSManageFragment();
            case "goods_record":
                return onlyStore(new GoodsRecordFragment(), new JumpGoodsRecordFragment());
            case "store_reservation":
                return onlyStore(new SubscribeMessageFragment(), new JumpSubscribeMessageFragment());
            case "transfer_member":
                return onlyStore(new TransferFragment(), new JumpTransferFragment());
            case "store_empower":
                return onlyStore(new ClerkListFragment(), new JumpClerkListFragment());
            case "store_manage":
                return onlyStore(new ShopInfoFragment(), new JumpShopInfoFragment());
            // Codes such as "page_x" or "store_page_x" land here, as does any code unknown to this
            // switch.
            default:
                return getWeb(model);
        }
    }

    // Uses the store fragment when a single store is cached, otherwise the store picker fragment
    private static QMUIFragment onlyStore(QMUIFragment dz, QMUIFragment nDz, String subOrderType) {
        // The bundle is always attached to the returned fragment, even when it ends up empty, so
        // it replaces any arguments the fragment already had.
        Bundle bundle = new Bundle();
        // A null store switches to nDz and leaves the "store" key absent. Otherwise the store is
        // serialized with fastjson into a JSON string under "store", for the opened fragment to
        // read.
        Store store = UserInfo.getCache().onlyStore();
        if (store == null) {
            dz = nDz;
        } else {
            bundle.putString("store", JSONObject.toJSONString(store));
        }
        // A null subOrderType leaves "sub_order_type" out of the bundle entirely, rather than
        // storing a null value.
        if (subOrderType != null) {
            bundle.putString("sub_order_type", subOrderType);
        }
        dz.setArguments(bundle);
        return dz;
    }

    /**
     * Shorthand for the common case with no sub order type.
     */
    private static QMUIFragment onlyStore(QMUIFragment fragment, QMUIFragment nFragment) {
        return onlyStore(fragment, nFragment, null);
    }

    /**
     * The "page_" test runs first. A code like "store_page_x" does not start with "page_", so it
     * always reaches the second test, and the two prefixes never overlap.
     */
    private static QMUIFragment getWeb(HomeModel model) {
        Bundle bundle = new Bundle();
        QMUIFragment fragment;
        String url = model.getTarget();
        if (model.getCode().startsWith("page_")) {
            fragment = new CommonWebFragment();
        } else if (model.getCode().startsWith("store_page_")) {
            Store store = UserInfo.getCache().onlyStore();
            if (store == null) {
                // No single store gets JumpWebFragment with the raw target, and nothing is
                // appended to it.
                fragment = new JumpWebFragment();
            } else {
                fragment = new CommonWebFragment();
                // This writes the department id back into the caller's model, so a caller that
                // later stores the model keeps the id.
                model.setDepartmentId(store.getDepartment_id());
                url += model.getDepartmentId();
            }
        } else {
            // Without a known prefix there is no screen to open. Null tells the caller the code is
            // unsupported.
            return null;
        }
        bundle.putString("url", url);
        // The title is added only for a non-empty name, so the receiving fragment sees no "title"
        // key otherwise.
        if (!StringUtil.isEmpty(model.getName())) {
            bundle.putString("title", model.getName());
        }
        fragment.setArguments(bundle);
        return fragment;
    }
}
