/*
 * Shows one clerk's editable profile and the members bound to that clerk, and sends the edited
 * profile back to the presenter. init binds the views, fills the form from
 * presenter.getClerkDetail(), builds the member list and then starts the first refresh. The
 * presenter reports back through the view callbacks: setNewData or one of the empty views for the
 * list, refreshComplete to stop the spinner, updateSuccess to leave the page, and code110 for an
 * account that cannot be deleted. The save button checks the form, then builds a JSONObject for
 * presenter.update.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkDetailPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkDetailView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;
import java.util.regex.Pattern;

public class ClerkDetailFragment extends BaseFragment<IClerkDetailView, ClerkDetailPresenter> implements IClerkDetailView {
    private RecyclerView recycler;
    private BaseQuickAdapter<MemberDetail, BaseViewHolder> adapter;
    private QMUIRoundButton save;
    private SwipeRefreshLayout refresh;

    private View allLayout;
    private CheckBox enabled,crm,cus,shop;

    @Override
    public ClerkDetailPresenter initPresenter() {
        return new ClerkDetailPresenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // The order matters: initData and initRecycler use the fields bound here. The refresh call
        // comes last so that the adapter exists before the presenter can hand it data.
        findViewById(rootView);
        initData();
        initRecycler();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        save = (QMUIRoundButton) rootView.findViewById(R.id.save);
        realname = (EditText) rootView.findViewById(R.id.realname);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        account = (EditText) rootView.findViewById(R.id.account);
        password = (EditText) rootView.findViewById(R.id.password);
        enabled = (CheckBox) rootView.findViewById(R.id.enabled);
        crm = (CheckBox) rootView.findViewById(R.id.crm);
        cus = (CheckBox) rootView.findViewById(R.id.cus);
        shop = (CheckBox) rootView.findViewById(R.id.shop);
        allLayout = rootView.findViewById(R.id.allLayout);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
    }

    /**
     * These fields are declared after findViewById but are bound there like the others.
     */
    private EditText realname, mobile, account, password;

    private void initData() {

        realname.setText(presenter.getClerkDetail().getRealname());
        mobile.setText(presenter.getClerkDetail().getMobile());
        // The filter removes every character that is not an ASCII letter, an ASCII digit or a CJK
        // ideograph in U+4E00–U+9FA5, then trims the rest. For example, typing "a b!" inserts
        // "ab". It scans the whole source and ignores start and end.
        account.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]").matcher(source).replaceAll("").trim()
        });
        account.setText(presenter.getClerkDetail().getAccount());
        // Returning null keeps the typed text, and "" drops it. Only the character at start is
        // tested, and Character.isLetterOrDigit also accepts Chinese characters, so the
        // whole-Chinese check is what rejects input such as "中". "a" is kept and "-" is dropped.
        password.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    if (source == null || source.length() == 0) {
                        return null;
                    }
                    boolean inputIsChinese = Pattern.matches("^[\u4e00-\u9fa5]+$", source.toString());
                    if (Character.isLetterOrDigit(source.charAt(start)) && !inputIsChinese) {
                        return null;
                    }
                    return "";
                }
        });
        enabled.setChecked(presenter.getClerkDetail().isIs_enabled());
        crm.setChecked(presenter.getClerkDetail().isCRM());
        cus.setChecked(presenter.getClerkDetail().isCUS());
        shop.setChecked(presenter.getClerkDetail().isSHOP());
        allLayout.setOnClickListener(view->{
            ClerkMemberFragment fragment = new ClerkMemberFragment();
            fragment.setArguments(getArguments());
            startFragment(fragment);
        });
        // The checks run in order. The first empty field shows its toast and returns, so nothing
        // reaches presenter.update.
        save.setOnClickListener(view -> {
            JSONObject param = new JSONObject();
            /*
             * 验证1  非空
             */
            if (TextUtils.isEmpty(realname.getText().toString())) {
                toast("姓名不能为空");
                return;
            }
            param.put("user_name", realname.getText().toString());
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                toast("手机号码不能为空");
                return;
            }
            param.put("mobile", mobile.getText().toString());
            if (TextUtils.isEmpty(account.getText().toString())) {
                toast("店员账号不能为空");
                return;
            }
            param.put("account", account.getText().toString());
            /*
             * 验证2 字母数字
             */
            String inputContent = password.getText().toString();
            if (!TextUtils.isEmpty(inputContent)) {
                int eng = Pattern.compile("[^a-zA-Z]").matcher(inputContent).replaceAll("").trim().length();// 获取英文字母个数
                int num = Pattern.compile("[^0-9]").matcher(inputContent).replaceAll("").trim().length();// 获取数字个数
                // The password needs at least one ASCII letter, at least one digit, and six or
                // more letters and digits in total. "abc123" counts eng=3 and num=3, a total of 6,
                // so it passes. "abcdef" has num=0 and fails. "a1b2" totals 4 and fails.
                if (eng == 0 || num == 0 || (eng + num) < 6) {
                    toast("密码不符合规范");
                    return;
                }

            }
            param.put("password", inputContent);
            param.put("is_enabled",enabled.isChecked());
            // The flag string is built comma-separated with no leading comma. With cus and shop
            // checked it is "cus,shop", and with none checked it is "".
            StringBuilder join_sys = new StringBuilder();
            if(crm.isChecked()){
                join_sys.append("crm");
            }
            if(cus.isChecked()){
                join_sys.append(join_sys.length()==0?"cus":",cus");
            }
            if(shop.isChecked()){
                join_sys.append(join_sys.length()==0?"shop":",shop");
            }
            param.put("join_sys",join_sys.toString());
            presenter.update(param);
        });
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.clerk_manage_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, MemberDetail item) {
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.from, "来源：" + item.dataFrom())
                        .setText(R.id.gradeName, item.getMemberGradeName())
                        .setGone(R.id.topLine, helper.getAdapterPosition() != 0);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            MemberDetail item = (MemberDetail) adapter.getItem(position);
            // getItem can return null for a position with no item. In that case the click does
            // nothing.
            if (item == null) {
                return;
            }
            MemberDetailFragment memberDetailFragment=new MemberDetailFragment();
            Bundle bundle=new Bundle();
            // MemberDetailFragment receives only "member_id", taken from getMembership_id.
            bundle.putString("member_id",item.getMembership_id());
            memberDetailFragment.setArguments(bundle);
            startFragment(memberDetailFragment);
        });
        // This is called only after the adapter is assigned, because setEnableLoadMore forwards to
        // the adapter.
        setEnableLoadMore(false);

        // Nested scrolling is off, so the list scrolls with its surrounding layout rather than on
        // its own.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void code110(JSONObject jsonObject) {
        // The dialog text is built from the memberTotal, friendTotal and user_remain values in the
        // response. It explains that members and friends must be transferred and the remaining SMS
        // reclaimed before the account can be deleted.
        String sb = "该账号下绑定会员数：" + jsonObject.getString("memberTotal") + "\n" +
                "好友关系数：" + jsonObject.getString("friendTotal") + "\n" +
                "剩余短信条数：" + jsonObject.getString("user_remain") + "\n\n" +
                "需将好友/会员关系进行转移，短信\n条数进行回收，才可能进行账号删除";
        new DialogUtil(getContext()).one("该导购账号不可删除", Color.parseColor("#EC4E4E"), sb, null).show();
    }

    @Override
    public void updateSuccess() {
        popBackStack();
    }

    @Override
    public void addData(List<MemberDetail> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<MemberDetail> data) {
        // A null or empty list shows the empty-data view instead of replacing the rows.
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent only for layout params and is not
        // attached. The retry restarts the spinner and the refresh, the same way init does.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared first so the adapter has no data and shows the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // This stops the spinner started by init, by a pull-to-refresh or by a retry button.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_detail_fragment;
    }

    @Override
    public String getTitle() {
        return "店员信息";
    }

}
