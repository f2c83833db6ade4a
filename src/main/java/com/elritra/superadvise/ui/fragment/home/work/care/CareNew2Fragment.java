/*
 * Builds the form for creating a care message: the user picks a care type, a system or custom
 * template, the target members, a delivery channel and a send date, and the form posts the result
 * as JSON through CareNew2Presenter. init must run in order: views are bound first, the pickers
 * and listeners come next, then the pager adapter, and only then updateType. That last call checks
 * template radios, which fires a listener that reads the adapter. The presenter calls back with
 * templates (updateData or the empty and error views), member counts (refreshMemberNumber) and
 * text counts (onUpdate). Template fragments shown in the pager report counts only while they hold
 * this fragment as their callback.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.CareNew2Presenter;
import com.elritra.superadvise.ui.activity.common.CommonWebActivity;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.view.fragment.home.work.care.ICareNew2View;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareNew2Fragment extends BaseFragment<ICareNew2View, CareNew2Presenter> implements ICareNew2View, CareTemplateFragment.Callback {

    /**
     * Request code for the member filter screen; onFragmentResult matches it to read back the
     * chosen Screen.
     */
    public static final int RequestCode = 10001;

    private SwipeRefreshLayout refresh;
    private TextView careType, noData, noNet, wordNumber, smsNumber, surplus, allMember, selectMember, sendHint;
    private RadioGroup templateGroup,memberGroup,channelGroup;
    private ConstraintLayout emptyView, systemTemplate,customTemplate,sendDateLayout;
    private QMUIViewPager viewPager;
    private ImageButton left, right;
    private LinearLayout indicator;
    private EditText customInput;
    private FragmentPagerAdapter<CareTemplateFragment> adapter;
    /**
     * Index of the highlighted indicator bar and the template page that holds the callback. The
     * arrow buttons and onPageSelected keep it equal to viewPager's current item, and right relies
     * on that by incrementing it.
     */
    private int mSelect;

    private CustomSinglePicker careTypePicker;
    private CustomDatePicker sendDatePicker;
    private ImageButton dateArrow;
    private RadioGroup dateGroup;
    private RadioButton dateRadio;
    private CheckBox enabled,agree;
    private TextView clause;
    private QMUIRoundButton save;

    @Override
    public void onDestroy() {
        // Both pickers are built in initData, so the null checks only matter if the fragment is
        // destroyed before init has run.
        super.onDestroy();
        if (careTypePicker != null) {
            careTypePicker.onDestroy();
        }
        if(sendDatePicker != null){
            sendDatePicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the current filter and count untouched.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RequestCode:
                // The filter comes back as a JSON string under "screen", the same key
                // partMemberRadio's click uses to send the current filter out. It is stored before
                // the count is refreshed so the count uses the new filter.
                Screen screen = JSONObject.parseObject(data.getStringExtra("screen"),Screen.class);
                presenter.setScreen(screen);
                presenter.memberNumber(true);
                break;
        }
    }

    @Override
    public CareNew2Presenter initPresenter() {
        return new CareNew2Presenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Each later step depends on the one before: initData builds careTypePicker, which
        // updateType reads, and initViewPager creates the adapter that the templateGroup listener
        // reads when updateType checks a radio.
        findViewById(rootView);
        initPopup(rootView);
        initData();
        initViewPager();
        updateType(presenter.getType());
    }

    private void findViewById(View rootView){
        refresh = rootView.findViewById(R.id.refresh);
        careType = rootView.findViewById(R.id.careType);
        templateGroup = rootView.findViewById(R.id.templateGroup);
        emptyView = rootView.findViewById(R.id.emptyView);
        noData = rootView.findViewById(R.id.noData);
        noNet = rootView.findViewById(R.id.noNet);
        systemTemplate = rootView.findViewById(R.id.systemTemplate);
        viewPager = rootView.findViewById(R.id.viewPager);
        wordNumber = rootView.findViewById(R.id.wordNumber);
        smsNumber = rootView.findViewById(R.id.smsNumber);
        left = rootView.findViewById(R.id.left);
        right = rootView.findViewById(R.id.right);
        indicator = rootView.findViewById(R.id.indicator);
        customTemplate = rootView.findViewById(R.id.customTemplate);
        customInput = rootView.findViewById(R.id.customInput);
        surplus = rootView.findViewById(R.id.surplus);

        memberGroup = rootView.findViewById(R.id.memberGroup);
        allMember = rootView.findViewById(R.id.allMember);
        selectMember = rootView.findViewById(R.id.selectMember);

        channelGroup = rootView.findViewById(R.id.channelGroup);
        sendHint = rootView.findViewById(R.id.sendHint);
        sendDateLayout = rootView.findViewById(R.id.sendDateLayout);

        dateGroup = rootView.findViewById(R.id.dateGroup);
        dateRadio = rootView.findViewById(R.id.dateRadio);
        dateArrow = rootView.findViewById(R.id.dateArrow);

        enabled = rootView.findViewById(R.id.enabled);
        agree = rootView.findViewById(R.id.agree);
        clause = rootView.findViewById(R.id.clause);
        save = rootView.findViewById(R.id.save);
    }

    private void initPopup(View rootView){
        // The guide popup fills the screen and is focusable, so it must be dismissed through its
        // confirm button or by a back press.
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_work_care_guide, null);
        PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View topMargin = popView.findViewById(R.id.topMargin);
        // On API 19 and below, the status bar height is added as a top margin so the guide content
        // is not drawn under the bar.
        if (Build.VERSION.SDK_INT <= 19) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topMargin.getLayoutParams();
            lp.topMargin = QMUIStatusBarHelper.getStatusbarHeight(getContext());
            topMargin.setLayoutParams(lp);
        }
        popView.findViewById(R.id.confirm).setOnClickListener(v -> popup.dismiss());
        Setting cache = Setting.getCache();
        // The guide shows only while the cached flag is "开启"; it is then switched to "关闭" and
        // saved, so it appears once.
        if ("开启".equals(cache.getCare_hint())) {
            // Posting defers showAtLocation until the root view is attached and laid out, because
            // a popup needs a window token to show.
            rootView.post(() -> {
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                cache.setCare_hint("关闭");
                cache.save();
            });
        }
    }

    private void initData(){
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.template());
        careTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int i, String s) {
                // Picker indexes start at 0 while care types start at 6: index 0 gives type 6 and
                // index 5 gives type 11. updateType reverses this with type-6 when it looks up the
                // label.
                updateType(i + 6);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.care_type)));
        careType.setOnClickListener(v -> careTypePicker.show(careType.getText().toString()));

        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.customRadio:
                    emptyView.setVisibility(View.INVISIBLE);
                    systemTemplate.setVisibility(View.INVISIBLE);
                    customTemplate.setVisibility(View.VISIBLE);
                    break;
                case R.id.templateRadio:
                    // Type 11 has no system templates, so choosing the template radio is undone
                    // and custom is forced. The check call re-enters this listener with
                    // customRadio.
                    if(presenter.getType() == 11){
                        toast("自定义关怀无法选择模板");
                        templateGroup.check(R.id.customRadio);
                        return;
                    }
                    customTemplate.setVisibility(View.INVISIBLE);
                    // With no loaded templates, the empty/retry view replaces the pager.
                    boolean exist = adapter.getCount() > 0;
                    emptyView.setVisibility(exist ? View.INVISIBLE : View.VISIBLE);
                    systemTemplate.setVisibility(exist ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        });

        // Checked before the listener is attached so that this default does not trigger the rule
        // check below.
        memberGroup.check(R.id.allMemberRadio);
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // updateType hides the group for types 6 to 9, and in that state its choice has no
            // effect on sending.
            if(memberGroup.getVisibility() == View.GONE){
                return;
            }
            switch (checkedId){
                case R.id.allMemberRadio:
                    // All members cannot be combined with sending now. This branch and the
                    // dateGroup listener each reject whichever choice comes second. The case falls
                    // through into partMemberRadio's break.
                    if(sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio){
                        toast("立即发送时不可以选择全部会员");
                        memberGroup.check(R.id.partMemberRadio);
                    }
                case R.id.partMemberRadio:
                    break;
            }
        });
        // The click listener runs separately from the checked-change listener, so the count is
        // still requested with false even when the rule above moves the choice back to part
        // members.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v->presenter.memberNumber(false));
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v->{
            ScreenFragment fragment = new ScreenFragment();
            Bundle args = new Bundle();
            // The filter screen gets the cached store ids and the current filter as JSON. Its
            // result comes back through onFragmentResult with RequestCode.
            args.putString("store", UserInfo.getCache().storeIds());
            args.putString("screen",JSONObject.toJSONString(presenter.getScreen()));
            fragment.setArguments(args);
            startFragmentForResult(fragment, RequestCode);
        });

        channelGroup.check(R.id.memberCenterRadio);
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The hint is rebuilt from the current date choice plus the new channel. The dateGroup
            // listener builds the same text the other way around, so the two must be changed
            // together.
            String pre = (dateGroup.getCheckedRadioButtonId() == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至");
            String channel;
            switch (checkedId) {
                case R.id.memberCenterRadio:
                    channel = "会员中心";
                    break;
                case R.id.wechatPushRadio:
                    channel = "微信公众号";
                    break;
                default:
                    channel = "短信";
                    break;
            }
            sendHint.setText(pre + channel);
        });

        sendDateLayout.setVisibility(View.GONE);
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                dateRadio.setText(DateUtil.long2Str(timestamp,"yyyy-MM-dd 09:00"));
            }
            @Override
            public void onDismiss() { }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31","yyyy-MM-dd"));
        sendDatePicker.setCanShowPreciseTime(false);

        // The defaults are tomorrow at 09:00, scheduled delivery and the member-centre channel,
        // and the hint text is set by hand to match them because none of the listeners has run
        // yet.
        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(),"yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        sendHint.setText("预计上午9点，消息将发送至会员中心");
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // select first holds the member choice for the rule check and is then reused to hold
            // the channel radio id.
            int select = memberGroup.getCheckedRadioButtonId();
            switch (checkedId){
                case R.id.nowRadio:
                    if(select == R.id.allMemberRadio){
                        toast("全部会员时不可以选择立即发送");
                        // check re-enters this listener with dateRadio, and that pass rewrites the
                        // hint. The return stops this pass from overwriting it.
                        dateGroup.check(R.id.dateRadio);
                        return;
                    }
                case R.id.dateRadio:
                    break;
            }
            switch (channelGroup.getCheckedRadioButtonId()) {
                case R.id.memberCenterRadio:
                    select = R.id.memberCenterRadio;
                    break;
                case R.id.wechatPushRadio:
                    select = R.id.wechatPushRadio;
                    break;
                default:
                    select = R.id.smsPushRadio;
                    break;
            }
            String pre = (checkedId == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至");
            String channel;
            switch (select) {
                case R.id.memberCenterRadio:
                    channel = "会员中心";
                    break;
                case R.id.wechatPushRadio:
                    channel = "微信公众号";
                    break;
                default:
                    channel = "短信";
                    break;
            }
            sendHint.setText(pre + channel);
        });
        // The picker opens at the date currently shown on dateRadio.
        dateArrow.setOnClickListener(v->sendDatePicker.show(DateUtil.str2Long(dateRadio.getText().toString(),"yyyy-MM-dd")));

        enabled.setChecked(false);
        agree.setChecked(false);

        agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Setting cache = Setting.getCache();
            // The first time the box is ticked while the clause flag is "开启", the terms page opens
            // and the flag is switched off, so later ticks do not open it again.
            if (isChecked && "开启".equals(cache.getCare_clause())) {
                toTermSheet();
                cache.setCare_clause("关闭");
                cache.save();
            }
        });
        LightClickText.setTextLightClick(
                clause,
                "该消息内容符合公司规定，如有违规，自行承担《条款说明书》",
                "《条款说明书》",
                new LightClickText(getResources().getColor(R.color.color_theme), v -> {
                    // Opening the terms through the link also clears the flag, so ticking the box
                    // afterwards goes straight through.
                    Setting cache = Setting.getCache();
                    if ("开启".equals(cache.getCare_clause())) {
                        cache.setCare_clause("关闭");
                        cache.save();
                    }
                    toTermSheet();
                })
        );

        save.setOnClickListener(v -> {
            final JSONObject params = new JSONObject();

            // Checks run in this order: terms accepted, template content, member selection. Each
            // failure shows a toast and returns before anything is sent.
            if(!agree.isChecked()){
                toast("请先同意条款说明书");
                return;
            }

            params.put("care_type",presenter.getType());

            switch (templateGroup.getCheckedRadioButtonId()){
                case R.id.customRadio:
                    String template = customInput.getText().toString();
                    if(template.length() == 0){
                        toast("请输入模板内容");
                        return;
                    }
                    // The 240-character limit applies to the raw typed text, without the 13 that
                    // the live counter adds.
                    if(template.length() > 240){
                        toast("模板内容长度不能超出限制");
                        return;
                    }
                    params.put("msg_content",template);
                    break;
                case R.id.templateRadio:
                    if(adapter.getCount() == 0){
                        toast("暂无可选模板，请自定义模板");
                        return;
                    }
                    // The message is the text of the template on the visible page; getTemplate
                    // belongs to that CareTemplateFragment.
                    params.put("msg_content",adapter.getFragments().get(viewPager.getCurrentItem()).getTemplate());
                    break;
            }

            // For types 6 to 9 only the fixed all-members label is visible, so send_type is always
            // 1. For types 10 and 11 it follows the radio choice.
            if(allMember.getVisibility() == View.VISIBLE){
                params.put("send_type",1);
            } else if(memberGroup.getVisibility() == View.VISIBLE){
                switch (memberGroup.getCheckedRadioButtonId()){
                    case R.id.allMemberRadio:
                        params.put("send_type",1);
                        break;
                    case R.id.partMemberRadio:
                        params.put("send_type",0);
                        // A blank count or a count of "0" (text set by refreshMemberNumber) means
                        // the filter matched nobody, so saving is refused.
                        if(TextUtils.isEmpty(selectMember.getText().toString()) || "0".equals(selectMember.getText().toString())){
                            toast("请选择会员");
                            return;
                        }
                        break;
                }
            }
            // The member filter conditions are sent with every request, including sends to all
            // members.
            params.put("conditions",presenter.paramsMap(true));

            // Every channel keeps is_msg true. Only the WeChat and SMS choices add their own flag.
            switch (channelGroup.getCheckedRadioButtonId()) {
                case R.id.memberCenterRadio:
                    //是否发送消息
                    params.put("is_msg", true);
                    //是否发送微信消息
                    params.put("is_wxmsg", false);
                    //是否发送短信
                    params.put("is_sms", false);
                    break;
                case R.id.wechatPushRadio:
                    params.put("is_msg", true);
                    params.put("is_wxmsg", true);
                    params.put("is_sms", false);
                    break;
                case R.id.smsPushRadio:
                    params.put("is_msg", true);
                    params.put("is_wxmsg", false);
                    params.put("is_sms", true);
                    break;
            }

            // The schedule fields are sent only when the date section is visible (types 10 and
            // 11). Sending now uses the current time with seconds set to 00. A scheduled send
            // turns "yyyy-MM-dd 09:00" into "yyyy-MM-dd 09:00:00".
            if (sendDateLayout.getVisibility() == View.VISIBLE) {
                switch (dateGroup.getCheckedRadioButtonId()) {
                    case R.id.nowRadio:
                        params.put("immediately_send",1);
                        params.put("send_date",DateUtil.long2Str(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:00"));
                        break;
                    case R.id.dateRadio:
                        params.put("immediately_send",0);
                        params.put("send_date",dateRadio.getText().toString() + ":00");
                        break;
                }
            }
            params.put("is_enabled",enabled.isChecked());
            params.put("permissions",presenter.getPermissions());
            presenter.save(params.toJSONString());
        });
    }

    private void toTermSheet(){
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        // The terms page is a bundled asset file loaded through the shared web activity under the
        // "url" extra.
        intent.putExtra("url", "file:///android_asset/term_sheet.html");
        startActivity(intent);
    }

    private void initViewPager() {
        noData.setVisibility(View.GONE);
        // Both retry labels start a manual refresh and reload the templates. Only one of them is
        // shown at a time, set by setEmptyDataView or setEmptyErrorView.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The count adds a fixed 13 to the typed length, which the label says already
                // includes the bracketed tags, and bills 63 characters per SMS. For example, 50
                // typed characters give 63 and 1 SMS, and 51 give 64 and 2 SMS.
                int count = s.toString().length() + 13;
                surplus.setText(String.format("字数/消耗短信数 （已含【示例品牌店】【退订TD】）：%d/%d", count, (int) Math.ceil(count / 63d)));
            }
        });
        // Setting null text fires afterTextChanged, so the counter label is filled in before the
        // user types.
        customInput.setText(null);

        left.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            // Stops at the first page. Indicator children line up one-to-one with pages, so the
            // old bar is reset and the new one highlighted.
            if (index > 0) {
                View out = indicator.getChildAt(index);
                out.setBackgroundResource(R.color.indicator_normal);
                mSelect = index - 1;
                viewPager.setCurrentItem(mSelect);
                View in = indicator.getChildAt(mSelect);
                in.setBackgroundResource(R.color.indicator_select);
            }
        });
        right.setOnClickListener(v -> {
            int index = viewPager.getCurrentItem();
            // Stops at the last page. ++mSelect assumes mSelect already matches the current item.
            if (index < adapter.getCount() - 1) {
                View out = indicator.getChildAt(index);
                out.setBackgroundResource(R.color.indicator_normal);
                viewPager.setCurrentItem(++mSelect);
                View in = indicator.getChildAt(mSelect);
                in.setBackgroundResource(R.color.indicator_select);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // mSelect still holds the previous page here. Its bar is reset and its fragment
                // loses the callback before mSelect moves, so only the visible template reports
                // counts through onUpdate.
                View out = indicator.getChildAt(mSelect);
                out.setBackgroundResource(R.color.indicator_normal);
                adapter.getFragments().get(mSelect).setCallback(null);
                mSelect = position;
                View in = indicator.getChildAt(mSelect);
                in.setBackgroundResource(R.color.indicator_select);
                adapter.getFragments().get(mSelect).setCallback(CareNew2Fragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // The pager starts empty; pages arrive later through updateData.
        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @SuppressLint("DefaultLocale")
    private void updateType(int type){
        // type must be between 6 and 11, because the label lookup indexes the picker list with
        // type-6.
        presenter.setType(type);
        careType.setText(careTypePicker.getData().get(type-6));

        // Checking the radio fires the templateGroup listener, which reads the adapter, so this
        // call needs initViewPager to have run.
        templateGroup.check(type == 11 ? R.id.customRadio : R.id.templateRadio);

        // Types 6 to 9 always target all members and have no schedule. Types 10 and 11 show the
        // member choice and the date section. Any other value leaves the visibility unchanged.
        switch (type){
            case 6:
            case 7:
            case 8:
            case 9:
                allMember.setVisibility(View.VISIBLE);
                memberGroup.setVisibility(View.GONE);
                sendDateLayout.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                allMember.setVisibility(View.GONE);
                memberGroup.setVisibility(View.VISIBLE);
                sendDateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Every type change reloads templates and resets the member count with false. The filter
        // state held by the presenter is not cleared here.
        refresh.setRefreshing(true);
        presenter.template();
        presenter.memberNumber(false);
    }

    @Override
    public void updateData(List<CareDetail> careDetails) {
        //更新指示器
        mSelect = 0;
        indicator.removeAllViews();
        int width1 = indicator.getMeasuredWidth() / careDetails.size();
        int height1 = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width1, height1);
        for(int i = 0; i < careDetails.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.color.indicator_normal);
            if (mSelect == i) {
                imageView.setBackgroundResource(R.color.indicator_select);
            }
            indicator.addView(imageView, params);
        }

        List<CareTemplateFragment> fragments = new ArrayList<>();
        // The cached store name and phone are passed as JSON to each template fragment as the
        // values for the <storename> and <storephone> placeholders.
        Map<String,String> msgPart = new HashMap<>();
        msgPart.put("<storename>", UserInfo.getCache().getDepartment_name());
        msgPart.put("<storephone>",UserInfo.getCache().getMobile());
        for (CareDetail careDetail : careDetails) {
            CareTemplateFragment fragment = new CareTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template", careDetail.getTmpl_content());
            bundle.putString("map",JSONObject.toJSONString(msgPart));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);
        // Only the first page, which is shown after a reload, gets the callback; onPageSelected
        // moves it on from there.
        adapter.getFragments().get(mSelect).setCallback(this);

        viewPager.setCurrentItem(mSelect);

        // After each load the template choice is reset to match the type. For types other than 11
        // this goes back to the system template even if custom was selected.
        if(presenter.getType() == 11){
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

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void setEmptyErrorView() {
        // Clearing the adapter makes the save path and the template radio treat this as having no
        // templates. The empty view shows only while the template radio is chosen, here with the
        // network-error retry label.
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error case, but with the no-data retry label.
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onUpdate(int wordNumber, int smsNumber) {
        // Both counts are written exactly as passed in. They reach this method from the template
        // fragment that currently holds this fragment as its callback.
        this.wordNumber.setText(String.format("消息字数：%d".toLowerCase(), wordNumber));
        this.smsNumber.setText(String.format("预计消耗短信数：%d".toLowerCase(), smsNumber));
    }

    @Override
    public void refreshMemberNumber(String number) {
        // The save check reads this text, and a value of "0" or an empty string blocks saving for
        // part-member sends.
        selectMember.setText(number);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_detail2;
    }

    @Override
    public String getTitle() {
        return "关怀";
    }
}
