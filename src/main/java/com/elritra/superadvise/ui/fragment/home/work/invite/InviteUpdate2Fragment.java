/*
 * Edits an existing invitation message: it fills a form from a loaded detail, lets the user pick a
 * template page or type custom text, choose target stores, members, push channel and send date,
 * and attach up to five images, then builds a JSON body for the presenter's update. init wires the
 * views and ends in updateType, which starts the template load. The template list arrives through
 * updateData(List), which builds one pager page per template, and the saved detail arrives through
 * updateData(InviteDetail). Both call position(), which lines the pager up with the saved text.
 * The images travel picker → compress → presenter.upload → upload(ImageData). An item with an
 * empty url at the end of the image list acts as the add button. mSelect is the state the pager,
 * the indicator bars and the template callback share.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.glide.GlideLoader;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteDetail;
import com.elritra.superadvise.model.home.work.invite.InviteStore;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteUpdate2Presenter;
import com.elritra.superadvise.ui.activity.common.CommonWebActivity;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteUpdate2View;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as its own presenter view and as the template page callback; only the page whose callback
 * is set reports word and SMS counts to onUpdate.
 */
public class InviteUpdate2Fragment extends BaseFragment<IInviteUpdate2View, InviteUpdate2Presenter> implements IInviteUpdate2View, InviteTemplateFragment.Callback {

    /**
     * RequestCodeImage comes back through onActivityResult because the image picker is started on
     * the activity; the store and screen codes come back through onFragmentResult.
     */
    private static final int RequestCodeStore = 10002;
    private static final int RequestCodeImage = 10003;
    private static final int RequestCodeScreen = 10004;

    private SwipeRefreshLayout refresh;
    private TextView inviteType;
    private EditText title;
    private RadioGroup templateGroup;
    private ConstraintLayout emptyView;
    private TextView noData, noNet;
    private ConstraintLayout systemTemplate;
    private TextView wordNumber, smsNumber;
    private QMUIViewPager viewPager;
    private ImageButton left, right;
    private LinearLayout indicator;
    private FragmentPagerAdapter<InviteTemplateFragment> adapter;
    private ConstraintLayout customTemplate;
    private EditText customInput;
    private TextView surplus;
    /**
     * Index of the selected template page; it also picks which indicator child is highlighted and
     * which page fragment holds the callback.
     */
    private int mSelect;
    private EditText link;
    private TextView startDate, endDate;
    private CustomDatePicker startDatePicker, endDatePicker;
    private RadioGroup storeGroup;
    private TextView allStore, selectStore;
    private RadioGroup memberGroup;
    private TextView allMember, selectMember;
    private RadioGroup channelGroup;
    private RadioGroup dateGroup;
    private ConstraintLayout sendDateLayout;
    private RadioButton dateRadio;
    private ImageButton dateArrow;
    private TextView sendHint;
    private CustomDatePicker sendDatePicker;
    private RecyclerView recycler;
    private BaseQuickAdapter<ImageData, BaseViewHolder> adapterImage;
    private QMUIRoundButton save;
    private CheckBox enabled;
    private CheckBox agree;
    private TextView clause;
    private TextView lastSendDate;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_invite_detail2;
    }

    @Override
    public String getTitle() {
        return "邀约";
    }

    @Override
    public InviteUpdate2Presenter initPresenter() {
        // The presenter reads the invite type, permissions and invite id from this fragment's
        // arguments, so they must be set before the fragment starts.
        return new InviteUpdate2Presenter(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each picker is null-checked because onDestroy can run without init having created them.
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
        if (sendDatePicker != null) {
            sendDatePicker.onDestroy();
        }
    }

    @Override
    protected void init(View v) {
        super.init(v);

        // Order matters: updateType checks templateGroup, whose listener reads adapter, so
        // initData and initViewPager must both run before it.
        findViewById(v);
        initData();
        initRecycler();
        initViewPager();
        updateType(presenter.getType());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, and nothing is added.
        if (data == null) return;

        if (requestCode == RequestCodeImage) {
            List<String> imageList = data.getStringArrayListExtra("selectItems");
            List<ImageData> images = new ArrayList<>();

            // 添加按钮
            int number = 0;
            // The last item is the add placeholder (empty url) unless the list is already full, so
            // number is the slot where the first new image goes: 2 images plus the placeholder
            // give count 3 and number 2, and the new images get 2, 3, and so on.
            ImageData lastImage = adapterImage.getItem(adapterImage.getItemCount() - 1);
            if (lastImage != null) {
                if (TextUtils.isEmpty(lastImage.getUrl())) {
                    number = adapterImage.getItemCount() - 1;
                } else {
                    number = adapterImage.getItemCount();
                }
            }
            for (int index = 0; index < imageList.size(); index++) {
                ImageData image = new ImageData();
                image.setNumber(number + index);
                image.setUrl(imageList.get(index));
                images.add(image);
            }
            // Each image keeps its number through compression and upload, so upload(ImageData) can
            // put it back in the slot it was chosen for.
            compress(images);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (data == null) return;
        switch (requestCode) {
            // 选择目标门店
            case RequestCodeStore: {
                // An empty or missing selection blanks the label instead of showing a zero count.
                List<InviteStore> storeList = JSONArray.parseArray(data.getStringExtra("store"), InviteStore.class);
                presenter.setStore(storeList);

                String store = null;
                if (storeList != null && storeList.size() != 0) {
                    store = "已选择" + storeList.size() + "家门店";
                }
                selectStore.setText(store);
                break;
            }
            // 筛选会员
            case RequestCodeScreen: {
                // The new filter is stored in the presenter before the recount, so the count that
                // comes back through refreshMemberNumber reflects it.
                Screen screen = JSONObject.parseObject(data.getStringExtra("screen"), Screen.class);
                presenter.setScreen(screen);
                presenter.memberNumber(true);
                break;
            }
        }
    }

    private void findViewById(View v) {
        refresh = v.findViewById(R.id.refresh);
        inviteType = v.findViewById(R.id.inviteType);
        title = v.findViewById(R.id.title);
        templateGroup = v.findViewById(R.id.templateGroup);
        emptyView = v.findViewById(R.id.emptyView);
        noData = v.findViewById(R.id.noData);
        noNet = v.findViewById(R.id.noNet);
        systemTemplate = v.findViewById(R.id.systemTemplate);
        wordNumber = v.findViewById(R.id.wordNumber);
        smsNumber = v.findViewById(R.id.smsNumber);
        viewPager = v.findViewById(R.id.viewPager);
        left = v.findViewById(R.id.left);
        right = v.findViewById(R.id.right);
        indicator = v.findViewById(R.id.indicator);
        customTemplate = v.findViewById(R.id.customTemplate);
        customInput = v.findViewById(R.id.customInput);
        surplus = v.findViewById(R.id.surplus);
        link = v.findViewById(R.id.link);
        startDate = v.findViewById(R.id.startDate);
        endDate = v.findViewById(R.id.endDate);
        storeGroup = v.findViewById(R.id.storeGroup);
        allStore = v.findViewById(R.id.allStore);
        selectStore = v.findViewById(R.id.selectStore);
        memberGroup = v.findViewById(R.id.memberGroup);
        allMember = v.findViewById(R.id.allMember);
        selectMember = v.findViewById(R.id.selectMember);
        channelGroup = v.findViewById(R.id.channelGroup);
        dateGroup = v.findViewById(R.id.dateGroup);
        sendDateLayout = v.findViewById(R.id.sendDateLayout);
        dateRadio = v.findViewById(R.id.dateRadio);
        dateArrow = v.findViewById(R.id.dateArrow);
        sendHint = v.findViewById(R.id.sendHint);
        recycler = v.findViewById(R.id.recycler);
        enabled = v.findViewById(R.id.enabled);
        agree = v.findViewById(R.id.agree);
        clause = v.findViewById(R.id.clause);
        save = v.findViewById(R.id.save);
        lastSendDate = (TextView) v.findViewById(R.id.lastSendDate);
    }

    private void initData() {
        // 下拉刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads only the template list; the form fields keep their values.
        refresh.setOnRefreshListener(() -> presenter.template());

        // 邀约类型
        inviteType.setCompoundDrawables(null, null, null, null);

        // 开始时间
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // A start later than the end currently shown is rejected and the text is left
                // unchanged. An accepted start refreshes the date placeholders on every template
                // page, because templates embed the start and end month and day.
                if (timestamp > DateUtil.str2Long(endDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                    toast("开始时间不能大于结束时间");
                    return;
                }
                startDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm"));
                for (InviteTemplateFragment fragment : adapter.getFragments()) {
                    fragment.updateData(getMap());
                }
            }

            @Override
            public void onDismiss() {
            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        startDatePicker.setCanShowPreciseTime(true);
        // The pattern carries a fixed 09:00, so the default start is tomorrow at 9 and the default
        // end (below) is the day after tomorrow at 9.
        startDate.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        startDate.setOnClickListener(v -> startDatePicker.show(startDate.getText().toString()));

        // 结束时间
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Mirror of the start check: an end earlier than the shown start is refused,
                // otherwise every template page gets fresh date placeholders.
                if (timestamp < DateUtil.str2Long(startDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                    toast("结束时间不能小于开始时间");
                    return;
                }
                endDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm"));
                for (InviteTemplateFragment fragment : adapter.getFragments()) {
                    fragment.updateData(getMap());
                }
            }

            @Override
            public void onDismiss() {
            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        endDatePicker.setCanShowPreciseTime(true);
        endDate.setText(DateUtil.long2Str(DateUtil.getAfterTomorrow(), "yyyy-MM-dd 09:00"));
        endDate.setOnClickListener(v -> endDatePicker.show(endDate.getText().toString()));

        // 消息内容
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                // 模板
                case R.id.templateRadio: {
                    // 自定义邀约下不更改发送内容
                    if (presenter.getType() == 20) {
                        toast("自定义邀约无法选择模板");
                        templateGroup.check(R.id.customRadio);
                        return;
                    }
                    customTemplate.setVisibility(View.INVISIBLE);
                    boolean visibility = adapter.getCount() > 0;
                    emptyView.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
                    systemTemplate.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
                    break;
                }
                // 自定义
                case R.id.customRadio: {
                    emptyView.setVisibility(View.INVISIBLE);
                    systemTemplate.setVisibility(View.INVISIBLE);
                    customTemplate.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });
        // Checked before the listener is attached, so the initial hint set further down is not
        // overwritten.
        channelGroup.check(R.id.memberCenterRadio);
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The hint prefix follows the date choice and the suffix follows the channel; any
            // channel other than member center or WeChat falls to the SMS text.
            String hint = dateGroup.getCheckedRadioButtonId() == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至";
            switch (checkedId) {
                case R.id.memberCenterRadio: {
                    hint += "会员中心";
                    break;
                }
                case R.id.wechatPushRadio: {
                    hint += "微信公众号";
                    break;
                }
                default: {
                    hint += "短信";
                }
            }
            sendHint.setText(hint);
        });

        // 目标门店
        storeGroup.check(R.id.allStoreRadio);
        String permission = presenter.getPermissions();
        // Permissions "0" and "2" show a fixed single-store label and hide the store choice; "1"
        // shows the all/part choice with the count of every store. Other values change neither
        // view.
        switch (permission) {
            case "0":
            case "2": {
                allStore.setVisibility(View.VISIBLE);
                storeGroup.setVisibility(View.GONE);
                allStore.setText("当前门店");
                selectStore.setText("已选择" + "1" + "家门店");
                break;
            }
            case "1": {
                allStore.setVisibility(View.GONE);
                storeGroup.setVisibility(View.VISIBLE);
                selectStore.setText("已选择" + InviteStore.storeIds(presenter.getStoreAll()).size() + "家门店");
                break;
            }
        }
        storeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // updateData hides the group while it checks a radio, so this early return stops that
            // programmatic check from opening the store selection screen.
            if (storeGroup.getVisibility() == View.GONE) return;

            switch (checkedId) {
                case R.id.allStoreRadio: {
                    selectStore.setText("已选择" + InviteStore.storeIds(presenter.getStoreAll()).size() + "家门店");
                    break;
                }
                case R.id.partStoreRadio: {
                    // Opens the store picker with every store and the current selection as JSON;
                    // the result lands in onFragmentResult under RequestCodeStore.
                    SelectStoreFragment fragment = new SelectStoreFragment();
                    Bundle args = new Bundle();
                    args.putString("store_all", JSONArray.toJSONString(presenter.getStoreAll()));
                    args.putString("default", JSONArray.toJSONString(presenter.getStore()));
                    fragment.setArguments(args);
                    startFragmentForResult(fragment, RequestCodeStore);
                    break;
                }
            }
        });

        // 目标会员
        memberGroup.check(R.id.allMemberRadio);
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Returns early when the member choice is hidden (invite types 22 to 24).
            if (memberGroup.getVisibility() == View.GONE) {
                return;
            }
            if (checkedId == R.id.allMemberRadio) {
                // 当前选择为立即发送时不能切换
                boolean visible = sendDateLayout.getVisibility() == View.VISIBLE;
                if (!visible || dateGroup.getCheckedRadioButtonId() != R.id.nowRadio) {
                    return;
                }
                toast("立即发送时不可以选择全部会员");
                memberGroup.check(R.id.partMemberRadio);
            }
        });
        // Click listeners, not checked-change, so the count request and the filter screen only
        // follow a real tap and never a programmatic check in updateData.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v -> {
            presenter.memberNumber(false);
        });
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v -> {
            ScreenFragment fragment = new ScreenFragment();
            Bundle args = new Bundle();
            // The filter screen receives the current target stores from storeIds() and the current
            // filter, so it opens with the existing filter in the chosen stores.
            args.putString("store", storeIds());
            args.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
            fragment.setArguments(args);
            startFragmentForResult(fragment, RequestCodeScreen);
        });

        // 发送日期
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                dateRadio.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00"));
            }

            @Override
            public void onDismiss() {
            }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
        sendDatePicker.setCanShowPreciseTime(false);
        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        // 发送提示
        sendHint.setText("预计上午9点，消息将发送会员中心");
        lastSendDate.setText("上次发送时间：");
        // Together with the member listener this keeps the pair "all members" and "send now" from
        // being selected together from either side.
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int memberId = memberGroup.getCheckedRadioButtonId();
            // 全部会员时不可设置为"立即发送"
            if (checkedId == R.id.nowRadio && memberId == R.id.allMemberRadio) {
                toast("全部会员时不可以选择立即发送");
                dateGroup.check(R.id.dateRadio);
                return;
            }
            // Builds the same prefix-plus-channel hint as the channel listener, but from the newly
            // checked date radio.
            int channelId = channelGroup.getCheckedRadioButtonId();
            String hint = checkedId == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至";
            switch (channelId) {
                case R.id.memberCenterRadio: {
                    hint += "会员中心";
                    break;
                }
                case R.id.wechatPushRadio: {
                    hint += "微信公众号";
                    break;
                }
                default: {
                    hint += "短信";
                }
            }
            sendHint.setText(hint);
        });
        // Only the arrow opens the picker; tapping the radio itself just selects scheduled
        // sending.
        dateArrow.setOnClickListener(v -> sendDatePicker.show(dateRadio.getText().toString()));

        // 提交邀约按钮
        enabled.setChecked(false);
        agree.setChecked(true);
        // Only the bracketed title in the sentence is coloured and clickable, and it opens a
        // bundled HTML asset in the web activity.
        LightClickText.setTextLightClick(clause, "该消息内容符合公司规定，如有违规，自行承担《条款说明书》", "《条款说明书》", new LightClickText(getResources().getColor(R.color.color_theme), v -> {
            Intent clause = new Intent(getActivity(), CommonWebActivity.class);
            clause.putExtra("url", "file:///android_asset/term_sheet.html");
            startActivity(clause);
        }));
        // Checks run in a fixed order: edit permission, agreement, content, stores, then members.
        // The first failure shows a toast and returns before presenter.update is called.
        save.setOnClickListener(v -> {
            JSONObject param = new JSONObject();

            if (!presenter.isSave()) {
                toast("没有修改权限");
                return;
            }
            if (!agree.isChecked()) {
                toast("请先同意条款说明书");
                return;
            }
            // 邀约类型
            param.put("invite_type", presenter.getType());
            // 邀约标题
            param.put("msg_title", title.getText().toString());
            // 开始时间
            param.put("start_date", startDate.getText().toString() + ":00");
            // 结束时间
            param.put("end_date", endDate.getText().toString() + ":00");
            // If neither content radio is checked, msg_content is left out of the body.
            int templateId = templateGroup.getCheckedRadioButtonId();
            if (templateId == R.id.customRadio) {
                String customContent = customInput.getText().toString();

                if (customContent.length() == 0) {
                    toast("请输入模板内容");
                    return;
                }
                // The limit is checked on the raw text length, without the 13 extra characters the
                // counter label adds.
                if (customContent.length() > 240) {
                    toast("模板内容长度不能超出限制");
                    return;
                }
                param.put("msg_content", customContent);
            } else if (templateId == R.id.templateRadio) {
                if (adapter.getCount() == 0) {
                    toast("暂无可选模板，请自定义模板");
                    return;
                }
                // The content sent is the filled-in text of the page currently shown in the pager.
                InviteTemplateFragment fragment = adapter.getFragments().get(viewPager.getCurrentItem());
                param.put("msg_content", fragment.getTemplate());
            }
            // 上线活动页
            param.put("activity_page", link.getText().toString());
            // 推送渠道
            switch (channelGroup.getCheckedRadioButtonId()) {
                case R.id.memberCenterRadio: {
                    param.put("is_msg", true);
                    param.put("is_wxmsg", false);
                    param.put("is_sms", false);
                    break;
                }
                case R.id.smsPushRadio: {
                    param.put("is_msg", true);
                    param.put("is_wxmsg", false);
                    param.put("is_sms", true);
                    break;
                }
                case R.id.wechatPushRadio: {
                    param.put("is_msg", true);
                    param.put("is_wxmsg", true);
                    param.put("is_sms", false);
                    break;
                }
            }
            // 目标门店
            if (allStore.getVisibility() == View.VISIBLE) {
                param.put("department_type", 1);
                List<String> storeIds = new ArrayList<>();
                storeIds.add(UserInfo.getCache().getDepartment_id());
                param.put("department_ids", storeIds);
            } else if (storeGroup.getVisibility() == View.VISIBLE) {
                int storeId = storeGroup.getCheckedRadioButtonId();
                if (storeId == R.id.allStoreRadio) {
                    param.put("department_type", 1);
                    param.put("department_ids", InviteStore.storeIds(presenter.getStoreAll()));
                } else if (storeId == R.id.partStoreRadio) {
                    param.put("department_type", 0);
                    List<String> storeIds = InviteStore.storeIds(presenter.getStore());
                    if (storeIds.size() == 0) {
                        toast("请选择目标门店");
                        return;
                    }
                    param.put("department_ids", storeIds);
                }
            }
            // 目标会员
            if (allMember.getVisibility() == View.VISIBLE) {
                param.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE) {
                int memberId = memberGroup.getCheckedRadioButtonId();
                if (memberId == R.id.allMemberRadio) {
                    param.put("send_type", 1);
                } else if (memberId == R.id.partMemberRadio) {
                    param.put("send_type", 0);
                    if (TextUtils.isEmpty(selectMember.getText().toString()) || "0".equals(selectMember.getText().toString())) {
                        toast("请选择会员");
                        return;
                    }
                }
            }
            // 发送参数
            param.put("conditions", presenter.paramsMap(true));
            // 发送时间
            boolean visible = sendDateLayout.getVisibility() == View.VISIBLE;
            if (visible) {
                switch (dateGroup.getCheckedRadioButtonId()) {
                    case R.id.dateRadio: {
                        param.put("immediately_send", 0);
                        param.put("send_date", dateRadio.getText().toString() + ":00");
                        break;
                    }
                    case R.id.nowRadio: {
                        param.put("immediately_send", 1);
                        param.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
                        break;
                    }
                }
            }
            // 是否启用
            param.put("is_enabled", enabled.isChecked());
            // 邀约ID
            param.put("id", presenter.getInviteId());
            // The permission code goes along with the update body, next to the invite id.
            param.put("permissions", presenter.getPermissions());
            presenter.update(param.toJSONString());
        });
    }

    private void initRecycler() {
        // The list starts with a single placeholder numbered -1; an empty url is what marks the
        // add button everywhere in this class.
        List<ImageData> images = new ArrayList<>();
        ImageData image = new ImageData();
        image.setNumber(-1);
        images.add(image);
        adapterImage = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, images) {
            @Override
            protected void convert(BaseViewHolder holder, ImageData item) {
                // The placeholder shows the add icon; real images load their url with that icon as
                // fallback, and the delete control is set the opposite way for the two kinds.
                if (TextUtils.isEmpty(item.getUrl())) {
                    holder.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                } else {
                    holder.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, true);
                }

                holder.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        adapterImage.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item == null) return;

            switch (view.getId()) {
                case R.id.zds_item_image: {
                    // Tapping the placeholder asks for camera and storage permission and then
                    // opens the picker. The placeholder sits after the existing images, so 5 -
                    // position is the number of free slots: at position 2 up to 3 more.
                    if (TextUtils.isEmpty(item.getUrl())) {
                        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                if (getActivity() == null) return;
                                ImagePicker.getInstance()
                                        .setTitle("选取活动凭证")
                                        .showCamera(true)
                                        .showVideo(false)
                                        .showImage(true)
                                        .setSingleType(false)
                                        .setMaxCount(5 - position)
                                        .setImageLoader(new GlideLoader())
                                        .start(getActivity(), RequestCodeImage);
                            }

                            @Override
                            public void refusePermissions() {
                            }
                        });
                    } else {
                        // Tapping a real image opens it full size instead.
                        BigViewFragment fragment = new BigViewFragment();
                        Bundle args = new Bundle();
                        args.putString("url", item.getUrl());
                        fragment.setArguments(args);
                        startFragment(fragment);
                    }
                    break;
                }
                case R.id.zds_item_delete: {
                    // Deletion goes through the presenter, which is expected to call back
                    // delete(ImageData).
                    presenter.delete(item);
                    break;
                }
            }
        });
        // The images are laid out in a three-column grid.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapterImage);
    }

    private void initViewPager() {
        noData.setVisibility(View.GONE);
        // Both the no-data and the no-network view act as retry buttons that restart the template
        // load with the spinner shown.
        noData.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.template();
        });
        noNet.setVisibility(View.GONE);
        noNet.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.template();
        });

        customInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Thirteen characters are added for the fixed text the label says is already
                // included, and every 63 characters cost one SMS. For example, 50 typed give 63
                // and 1 SMS, and 51 typed give 64 and 2.
                int length = s.toString().length() + 13;
                surplus.setText(String.format("字数/消耗短信数 （已含【星辰饰品店】【退订TD】）：%d/%d", length, (int) Math.ceil(length / 63d)));
            }
        });
        // Setting null text runs the watcher once, so the counter starts at 13/1 before anything
        // is typed.
        customInput.setText(null);

        left.setOnClickListener(v -> {
            // Moves one page left, stopping at the first page; the bars are recoloured and mSelect
            // is set before the pager moves.
            if (viewPager.getCurrentItem() > 0) {
                indicator.getChildAt(viewPager.getCurrentItem()).setBackgroundResource(R.color.indicator_normal);
                mSelect = viewPager.getCurrentItem() - 1;
                indicator.getChildAt(viewPager.getCurrentItem() - 1).setBackgroundResource(R.color.indicator_select);
                viewPager.setCurrentItem(mSelect);
            }
        });
        right.setOnClickListener(v -> {
            // Moves one page right, stopping at the last template.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                indicator.getChildAt(viewPager.getCurrentItem()).setBackgroundResource(R.color.indicator_normal);
                mSelect = viewPager.getCurrentItem() + 1;
                indicator.getChildAt(viewPager.getCurrentItem() + 1).setBackgroundResource(R.color.indicator_select);
                viewPager.setCurrentItem(mSelect);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On a swipe, the old page loses the callback and the new one gains it, so only
                // the visible template feeds onUpdate.
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_normal);
                adapter.getFragments().get(mSelect).setCallback(null);
                mSelect = position;
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_select);
                adapter.getFragments().get(mSelect).setCallback(InviteUpdate2Fragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter starts empty; pages arrive only through updateData(List).
        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void updateType(int type) {
        // The type text is read from the string array at index type - 15, so type 17 reads entry
        // 2; the switch covers types 15 to 24.
        inviteType.setText(getResources().getStringArray(R.array.invite_type)[type - 15]);
        // Type 20 starts on custom content; every other type starts on templates.
        templateGroup.check(type == 20 ? R.id.customRadio : R.id.templateRadio);
        switch (type) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21: {
                // Types 15 to 21 let the user choose members and a send date; types 22 to 24 fix
                // all members and hide the send date row, which changes what the save handler
                // sends.
                allMember.setVisibility(View.GONE);
                memberGroup.setVisibility(View.VISIBLE);
                sendDateLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 22:
            case 23:
            case 24: {
                allMember.setVisibility(View.VISIBLE);
                memberGroup.setVisibility(View.GONE);
                sendDateLayout.setVisibility(View.GONE);
                break;
            }
        }
        // The spinner is shown here and cleared by refreshComplete.
        refresh.setRefreshing(true);
        presenter.template();
    }

    /**
     * Copies the saved invite into the form. Radio checks here fire the listeners set up in
     * initData, so the order of steps below matters.
     */
    @Override
    public void updateData(InviteDetail invite) {
        // 邀约标题
        title.setText(invite.getMsg_title());
        // 开始时间
        startDate.setText(DateUtil.date2Str(invite.getStart_date(), "yyyy-MM-dd HH:mm"));
        // 结束时间
        endDate.setText(DateUtil.date2Str(invite.getEnd_date(), "yyyy-MM-dd HH:mm"));
        // 消息内容
        customInput.setText(invite.getMsg_content());
        // 上线活动页
        link.setText(invite.getActivity_page());
        // 推送渠道
        if (invite.isIs_wxmsg()) {
            // WeChat wins over SMS if both flags are set; with neither flag set, member center is
            // checked.
            channelGroup.check(R.id.wechatPushRadio);
        } else {
            if (invite.isIs_sms()) {
                channelGroup.check(R.id.smsPushRadio);
            } else {
                channelGroup.check(R.id.memberCenterRadio);
            }
        }
        // 目标门店
        int storeVisibility = storeGroup.getVisibility();
        storeGroup.setVisibility(View.GONE);
        storeGroup.check(invite.getDepartment_type() == 1 ? R.id.allStoreRadio : R.id.partStoreRadio);
        storeGroup.setVisibility(storeVisibility);
        // Saved ids become InviteStore items that hold only an id; the label shows their count or
        // is blanked when there are none.
        if (invite.getDepartment_ids() != null && invite.getDepartment_ids().size() > 0) {
            List<InviteStore> storeList = new ArrayList<>();
            for (String item : invite.getDepartment_ids()) {
                InviteStore store = new InviteStore();
                store.setId(item);
                storeList.add(store);
            }
            presenter.setStore(storeList);
            selectStore.setText(new StringBuffer("已选择").append(invite.getDepartment_ids().size()).append("家门店"));
        } else {
            selectStore.setText(null);
        }
        // 目标会员
        memberGroup.check("1".equals(invite.getSend_type()) ? R.id.allMemberRadio : R.id.partMemberRadio);
        // 目标会员参数
        presenter.setScreen(Screen.toScreen(invite.getConditions()));
        // 目标会员人数
        presenter.memberNumber(true);
        // 发送时间
        dateGroup.check("1".equals(invite.getImmediately_send()) ? R.id.nowRadio : R.id.dateRadio);
        lastSendDate.setText(new StringBuffer("上次发送时间：").append(DateUtil.date2Str(invite.getSend_date(),"yyyy-MM-dd HH:mm:ss")));

        // 邀约是否启用
        enabled.setChecked(invite.isIs_enabled());

        // Both updateData methods call position(), so the saved text is matched against the
        // templates whichever of the two arrives last.
        position();
    }

    @Override
    public void updateData(List<CareDetail> careList) {
        // Rebuilding always starts from page 0.
        mSelect = 0;
        indicator.removeAllViews();
        // Each bar gets an equal share of the indicator's measured width: 300 px over 3 templates
        // gives 100 px bars, so the indicator must already be measured.
        int w = indicator.getMeasuredWidth() / careList.size();
        int h = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        for (int index = 0; index < careList.size(); index++) {
            ImageView view = new ImageView(getContext());
            view.setBackgroundResource(R.color.indicator_normal);
            if (mSelect == index) {
                view.setBackgroundResource(R.color.indicator_select);
            }
            indicator.addView(view, params);
        }
        List<InviteTemplateFragment> fragments = new ArrayList<>();
        // Every page gets the current date placeholders plus the cached store name and phone, as
        // JSON in its arguments.
        HashMap<String, String> map = getMap();
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());
        for (CareDetail care : careList) {
            InviteTemplateFragment fragment = new InviteTemplateFragment();
            Bundle args = new Bundle();
            args.putString("template", care.getTmpl_content());
            args.putString("map", JSONObject.toJSONString(map));
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);
        viewPager.setCurrentItem(mSelect);
        // The callback is set on page 0 only; later pages get it through onPageSelected.
        adapter.getFragments().get(mSelect).setCallback(this);

        position();

        // Type 20 always shows custom text. Saved content that differs from the page position()
        // chose also shows custom text. Otherwise the template pager is shown.
        if (presenter.getType() == 20) {
            templateGroup.check(R.id.customRadio);
            customTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            systemTemplate.setVisibility(View.INVISIBLE);
        } else if (presenter.getDetail() != null && !TextUtils.isEmpty(presenter.getDetail().getMsg_content())
                && !adapter.getFragments().get(mSelect).getTemplate().equals(presenter.getDetail().getMsg_content())) {
            templateGroup.check(R.id.customRadio);
            customTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            systemTemplate.setVisibility(View.INVISIBLE);
        } else {
            templateGroup.check(R.id.templateRadio);
            systemTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            customTemplate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 定位邀约消息
     */
    private void position() {
        // 是否找到与邀约内容一致的模板
        boolean positioned = false;
        // Page 0 is used when there are no templates, no detail, or no saved content.
        if (adapter.getCount() == 0 || presenter.getDetail() == null || TextUtils.isEmpty(presenter.getDetail().getMsg_content())) {
            viewPager.setCurrentItem(0);
        } else {
            for (int index = 0; index < adapter.getCount(); index++) {
                InviteTemplateFragment fragment = adapter.getFragments().get(index);
                // A saved message that exactly matches a template selects that page. Otherwise it
                // is shown as custom text, but only if the custom input is still empty, so text
                // already present is kept, and the custom radio is checked.
                if (fragment.getTemplate().equals(presenter.getDetail().getMsg_content())) {
                    mSelect = index;
                    positioned = true;
                    break;
                }
            }
            // A template match keeps mSelect at the matched page; without a match mSelect is left
            // as it was.
            if (!positioned && TextUtils.isEmpty(customInput.getText().toString())) {
                customInput.setText(presenter.getDetail().getMsg_content());
            }
            if (!positioned) {
                templateGroup.check(R.id.customRadio);
            }
            // The pager change goes through onPageSelected, which recolours the bars and moves the
            // callback when the page differs.
            viewPager.setCurrentItem(mSelect);
        }
    }

    /**
     * Placeholders come from the date text shown now, so they must be rebuilt whenever the start
     * or end date changes.
     */
    private HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("<smonth>", DateUtil.getMonth(startDate.getText().toString()));
        map.put("<sday>", DateUtil.getDay(startDate.getText().toString()));
        map.put("<emonth>", DateUtil.getMonth(endDate.getText().toString()));
        map.put("<eday>", DateUtil.getDay(endDate.getText().toString()));
        return map;
    }

    @Override
    public String storeIds() {
        String ids = "";
        // Permission "0" targets every store, "2" only the cached user's department, and "1"
        // follows the all/part radio. Any other case returns an empty string.
        if ("0".equals(presenter.getPermissions())) {
            ids = InviteStore.storeToIds(presenter.getStoreAll());
        } else if ("2".equals(presenter.getPermissions())) {
            ids = UserInfo.getCache().getDepartment_id();
        } else if (("1".equals(presenter.getPermissions())) && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
            ids = InviteStore.storeToIds(presenter.getStoreAll());

        } else if (("1".equals(presenter.getPermissions())) && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
            ids = InviteStore.storeToIds(presenter.getStore());
        }
        return ids;
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started by updateType, the retry views or pull-to-refresh.
        refresh.setRefreshing(false);
    }

    @Override
    public void setEmptyDataView() {
        // The empty view is shown only while the template radio is checked; with custom content
        // the form stays as it is. noData and noNet swap so only one retry view shows.
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyErrorView() {
        // The same as setEmptyDataView, but it shows the no-network view in its place.
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void compress(List<ImageData> images) {
        // Each image is compressed on its own with Luban, where files below 400 KB are left
        // uncompressed, and each run shows its own loading dialog.
        for (ImageData image : images) {
            Luban.with(getActivity())
                    .load(image.getUrl())
                    .ignoreBy(400)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            loading("压缩图片", Color.GRAY);
                        }

                        @Override
                        public void onSuccess(File file) {
                            loadComplete();
                            // The compressed file is uploaded with its original ImageData, so the
                            // slot number chosen in onActivityResult is kept.
                            presenter.upload(file, image);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed compression the dialog closes and that image is dropped
                            // without a message.
                            loadComplete();
                        }
                    }).launch();
        }
    }

    @Override
    public void upload(ImageData image) {
        // The image goes in at its own number when that index exists, or else just before the last
        // item, where the placeholder normally sits.
        boolean insert = false;
        for (int index = 0; index < adapterImage.getItemCount(); index++) {
            if (index == image.getNumber()) {
                insert = true;
                adapterImage.addData(index, image);
                break;
            }
        }
        if (!insert) {
            adapterImage.addData(adapterImage.getItemCount() - 1, image);
        }
        // Five is the limit, and index 5 is the placeholder once five real images are in: with 4
        // images plus the placeholder, adding one gives 6 items and the placeholder is removed.
        if (adapterImage.getItemCount() > 5) {
            adapterImage.remove(5);
        }
    }

    @Override
    public void delete(ImageData image) {
        // Removes the first item whose url matches, so the incoming image must have a url.
        List<ImageData> images = adapterImage.getData();
        for (int index = 0; index < images.size(); index++) {
            if (image.getUrl().equals(images.get(index).getUrl())) {
                images.remove(index);
                break;
            }
        }
        List<ImageData> datas = new ArrayList<>();
        // The list is renumbered from 0 so numbers match positions again; if the last item left is
        // a real image (the list was full), a new placeholder is appended.
        for (int index = 0; index < images.size(); index++) {
            image = images.get(index);
            image.setNumber(index);
            datas.add(image);
            if (index == images.size() - 1 && !TextUtils.isEmpty(image.getUrl())) {
                image = new ImageData();
                image.setNumber(-1);
                datas.add(image);
            }
        }
        adapterImage.setNewData(datas);
    }

    @Override
    public void onUpdate(int wordNumber, int smsNumber) {
        // Counts come from the template page that currently holds the callback.
        this.wordNumber.setText(String.format("消息字数：%d".toLowerCase(), wordNumber));
        this.smsNumber.setText(String.format("预计消耗短信数：%d".toLowerCase(), smsNumber));
    }

    @Override
    public void updateSuccess() {
        // A successful update closes this screen.
        popBackStack();
    }

    @Override
    public void refreshMemberNumber(String number) {
        // The save handler reads this label, and blank or "0" blocks saving with part members.
        selectMember.setText(number);
    }

}
