/*
 * Shows the settings screen as a single-column list of Setting rows, built once in init and
 * rendered by one adapter that picks among three row layouts by each row's type. Taps are
 * dispatched by comparing a row's label with string resources. They either open a sub-page
 * directly or go through SettingPresenter, and the fragment answers in its ISettingView callbacks
 * below: merchant registration status, update dialogs and preference refresh. A five-tap gesture
 * on the label-less row opens a hidden assistant page, and registration results return through
 * onFragmentResult.
 */
package com.elritra.superadvise.ui.fragment.mine.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.AppUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.model.mine.setting.Setting;
import com.elritra.superadvise.presenter.fragment.mine.setting.SettingPresenter;
import com.elritra.superadvise.ui.fragment.ai.AssistantFragment;
import com.elritra.superadvise.ui.fragment.mine.account.manage.StoreListFragment;
import com.elritra.superadvise.ui.fragment.mine.bank.RegisterFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.CommissionFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.card.bank.BankCardFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.card.id.IDCardInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.store.StoreSettingFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.update.ChangePassWordFragment;
import com.elritra.superadvise.view.fragment.mine.seting.ISettingView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * description:设置
 */
public class SettingFragment extends BaseFragment<ISettingView, SettingPresenter> implements ISettingView {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Created in init; updateComplete reads its data, so it must not run before init.
     */
    private BaseQuickAdapter<Setting, BaseViewHolder> mAdapter;

    @Override
    public SettingPresenter initPresenter() {
        return new SettingPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.setting_1);
    }

    @Override
    protected void findView(@NonNull View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void init(@NonNull View view) {
        super.init(view);
        // The list is built locally and never reloaded, so pull-to-refresh is turned off.
        mRefresh.setEnabled(false);

        List<Setting> list = new ArrayList<>();
        // notGoogle() decides whether the commission, ID card and bank card rows exist; when it is
        // false those rows are absent and their click branches never match.
        if (notGoogle()) {
            // 佣金管理
            list.add(new Setting(R.mipmap.mine_commission, getString(R.string.commission_1), false, false));
        }
        // 门店地址
        list.add(new Setting(R.mipmap.mine_address, getString(R.string.store_setting_1), false, true));
        if (notGoogle()) {
            // 身份信息
            list.add(new Setting(R.mipmap.mine_id_card, getString(R.string.id_card_info_1), true, false));
            // 银行卡信息
            list.add(new Setting(R.mipmap.mine_bank_card, getString(R.string.bank_info_1), false, true));
        }
        // 修改密码
        list.add(new Setting(R.mipmap.mine_password, getString(R.string.setting_6), true, false));
        // 隐私政策
        list.add(new Setting(R.mipmap.mine_privacy_policy, getString(R.string.setting_7), true, false));
        // 偏好设置
        list.add(new Setting(UserInfo.getCache().isPreferences()));
        // 版本更新
        list.add(new Setting(R.mipmap.mine_version, getString(R.string.setting_8), "1.6.15", false, true));
        // 版权说明
        list.add(new Setting(getString(R.string.setting_9) + Calendar.getInstance().get(Calendar.YEAR) + getString(R.string.setting_10)));

        // convert binds by row type: 0 is an icon, label and value row, 1 shows only its value
        // text, 2 is a switch; any other type is left unbound.
        mAdapter = new BaseQuickAdapter<Setting, BaseViewHolder>(list) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Setting item) {
                if (item.getType() == 0) {
                    helper.setImageResource(R.id.icon, item.getIcon())
                            .setText(R.id.label, item.getLabel())
                            .setText(R.id.value, item.getValue())
                            .setGone(R.id.marginTop, item.isMarginTop())
                            .setGone(R.id.dividerLineTop, item.isDividerLineTop());
                    // An empty value gets a right arrow as trailing drawable; a non-empty one,
                    // such as the version row's "1.6.15", passes 0, which also clears an arrow
                    // left on a recycled view.
                    @DrawableRes int drawable = TextUtils.isEmpty(item.getValue()) ? R.mipmap.arrow_gray_right : 0;
                    ((TextView) helper.getView(R.id.value)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
                } else if (item.getType() == 1) {
                    helper.setText(R.id.value, item.getValue());
                } else if (item.getType() == 2) {
                    // The listener is detached before setChecked so that rebinding a recycled
                    // view, or the rebind requested by updateComplete, does not fire the old
                    // listener and send a preference change the user never made.
                    helper.setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isCheck())
                            .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                                // The row's own flag is updated first so a later rebind shows the
                                // new state.
                                item.setCheck(isChecked);
                                // 偏好设置
                                presenter.changePreferences(isChecked);
                            });
                }
            }
        };
        MultiTypeDelegate<Setting> delegate = new MultiTypeDelegate<Setting>() {
            @Override
            protected int getItemType(Setting setting) {
                return setting.getType();
            }
        };
        // These type ids must match the values Setting.getType returns and the branches in
        // convert.
        delegate.registerItemType(0, R.layout.setting_item_0);
        delegate.registerItemType(1, R.layout.setting_item_1);
        delegate.registerItemType(2, R.layout.setting_item_2);
        mAdapter.setMultiTypeDelegate(delegate);
        // Rows are matched by label text, so two rows sharing a label would run the same branch.
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            Setting item = adapter.getItem(position);
            if (item != null) {
                // Five taps on the label-less row open the assistant if the fifth comes within
                // 2000 ms of the first; e.g. taps at 0, 400, 900, 1500 and 1900 ms qualify, while
                // a fifth tap at 2300 ms does not. Either way count and start time reset, so the
                // next tap begins a fresh window.
                if (StringUtil.isEmpty(item.getLabel())) {// 版权说明
                    long currentTime = System.currentTimeMillis();
                    if (mClickCount == 0) mFirstTime = currentTime;
                    if (++mClickCount == 5) {
                        if (currentTime - mFirstTime <= 2000)
                            jumpAIPage();
                        mClickCount = 0;
                        mFirstTime = 0;
                    }
                } else {
                    if (item.getLabel().equals(getString(R.string.commission_1))) {// 佣金管理
                        // Users flagged isJms go straight to the store list; for others the
                        // presenter first checks merchant registration, and registered or
                        // unregistered below open the next page.
                        if (UserInfo.getCache().isJms()) {
                            jumpAccountManage();
                        } else {
                            presenter.isRegister();
                        }
                    } else if (item.getLabel().equals(getString(R.string.store_setting_1))) {// 门店地址
                        jumpStoreAddress();
                    } else if (item.getLabel().equals(getString(R.string.id_card_info_1))) {// 身份信息
                        jumpIDCardInfo();
                    } else if (item.getLabel().equals(getString(R.string.bank_info_1))) {// 银行卡信息
                        jumpBankCardInfo();
                    } else if (item.getLabel().equals(getString(R.string.setting_6))) {// 修改密码
                        jumpChangePassword();
                    } else if (item.getLabel().equals(getString(R.string.setting_7))) {// 隐私政策
                        jumpWeb(Url.Html.PrivacyPolicy, getString(R.string.setting_7));
                    } else if (item.getLabel().equals(getString(R.string.setting_8))) {// 版本更新
                        presenter.updateVersion();
                    }
                }
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * 佣金管理
     */
    private void jumpAccountManage() {
        startFragment(new StoreListFragment());
    }

    /**
     * Request code linking the registration page opened by unregistered to onFragmentResult.
     */
    public static final int codeRegister = 10501;

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == codeRegister) {
            // Only these three result codes continue to the commission page, with a null merchant
            // id; any other result leaves the user on this screen.
            if (resultCode == 20001 || resultCode == 20002
                    || resultCode == 20003)
                // 商家注册结果返回
                registered(null);
        }
    }

    /**
     * 门店地址
     */
    private void jumpStoreAddress() {
        startFragment(new StoreSettingFragment());
    }

    /**
     * 身份信息
     */
    private void jumpIDCardInfo() {
        startFragment(new IDCardInfoFragment());
    }

    /**
     * 银行信息
     */
    private void jumpBankCardInfo() {
        startFragment(new BankCardFragment());
    }

    /**
     * 修改密码
     */
    private void jumpChangePassword() {
        startFragment(new ChangePassWordFragment());
    }

    private long mFirstTime = 0;
    private int mClickCount = 0;

    /**
     * 跳转到AI页面
     */
    private void jumpAIPage() {
        startFragment(new AssistantFragment());
    }

    @Override
    public void registered(String merId) {// 商家已注册
        CommissionFragment fragment = new CommissionFragment();
        Bundle bundle = new Bundle();
        // The merchant id goes in under the key "merid"; when reached from onFragmentResult it is
        // null.
        bundle.putString("merid", merId);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void unregistered() {// 商家未注册
        // Opened for a result so that a completed registration can continue to the commission
        // page.
        startFragmentForResult(new RegisterFragment(), codeRegister);
    }

    @Override
    public void notUpdate() {// 无版本更新
        toast(R.string.toast_6);
    }

    @Override
    public void selectUpdate(@NonNull UpdateVersion version) {// 版本更新  可选更新
        // 显示版本描述
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.dialog_version_update)
                .create();
        // Neither an outside touch nor back dismisses; this optional dialog closes only through
        // its cancel button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) dialog.findViewById(R.id.version)).setText(version.getVersion());
        ((TextView) dialog.findViewById(R.id.explain)).setText(version.getModify_explain());
        // The optional variant shows the cancel and update pair and hides the single forced
        // button; mustUpdate does the reverse.
        dialog.findViewById(R.id.selectLayout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        // Tapping update opens the link without dismissing the dialog.
        dialog.findViewById(R.id.select).setOnClickListener(v -> updateApp(version.getLink()));
        dialog.findViewById(R.id.must).setVisibility(View.GONE);
        dialog.show();
    }

    @Override
    public void mustUpdate(@NonNull UpdateVersion version) {// 版本更新  强制更新
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.dialog_version_update)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) dialog.findViewById(R.id.version)).setText(version.getVersion());
        ((TextView) dialog.findViewById(R.id.explain)).setText(version.getModify_explain());
        dialog.findViewById(R.id.selectLayout).setVisibility(View.GONE);
        dialog.findViewById(R.id.must).setVisibility(View.VISIBLE);
        // The forced dialog has no dismiss path: its only button opens the link and the dialog
        // stays up.
        dialog.findViewById(R.id.must).setOnClickListener(v -> updateApp(version.getLink()));
        dialog.show();
    }

    private void updateApp(String link) {
        // Skips the jump when the fragment has no context, since the market call needs one.
        if (getContext() != null)
            AppUtil.toMarketDetail(getContext(), link);
    }

    @Override
    public void updateComplete() {// 偏好设置修改完成
        // Scans every row for type 2 and requests a rebind, passing a Setting built from the
        // cached preference as payload; convert then reapplies the check state with the listener
        // detached.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getType() == 2)
                mAdapter.notifyItemChanged(i, new Setting(UserInfo.getCache().isPreferences()));
        }
    }

}
