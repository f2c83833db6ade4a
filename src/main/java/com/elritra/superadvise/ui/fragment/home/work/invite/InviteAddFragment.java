/*
 * Builds and submits an invitation message campaign: the user picks a type, activity start and end
 * times, a system template page or custom text, a link, a channel, a store scope, a member scope,
 * a send time and up to five images, then save packs them into one JSON object for the presenter.
 * The presenter is built from the fragment arguments and holds the type, the chosen stores and the
 * member search, and it reports back through the IInviteAddView methods at the bottom. init runs
 * initData, then initViewPager, then updateType, and that order matters because updateType reads
 * the type picker and the template radio listener reads the pager adapter. Store and member
 * choices are made on child screens opened with startFragmentForResult and come back through
 * onFragmentResult.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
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
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteAddPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareTemplateFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteAddView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements CareTemplateFragment.Callback so that the template page currently shown can push its
 * word and SMS counts into onUpdate.
 */
public class InviteAddFragment extends BaseFragment<IInviteAddView, InviteAddPresenter> implements IInviteAddView, CareTemplateFragment.Callback {

    /**
     * Request codes for startFragmentForResult, matched in onFragmentResult; a result is only used
     * when the result code is also 20001.
     */
    private final int codeStore = 10000 + 2;//跳转选择店铺
    private final int codeSearch = 10000 + 4;//跳转查询会员
    /**
     * Final and created in the constructor, so it already exists before any view is built; the
     * placeholder cell passes it to jumpImagePicker.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher;

    private SwipeRefreshLayout refresh;

    private TextView inviteType;
    private EditText title, link;
    private TextView startDate, endDate;
    private RadioGroup templateGroup;
    private View emptyView, noData, noNet, systemTemplate;
    private QMUIViewPager viewPager;
    private LinearLayout indicator;
    /**
     * Index of the highlighted indicator cell and of the pager page that holds the callback; the
     * arrow buttons and onPageSelected move it, and updateData resets it to 0.
     */
    private int mSelectTemplate;
    private FragmentPagerAdapter<CareTemplateFragment> adapter;

    private View customTemplate;
    private EditText customInput;
    private TextView surplus;
    private TextView wordNumber, smsNumber;

    private View left, right;

    private RadioGroup channelGroup;
    private TextView sendHint;

    private RadioGroup storeGroup;
    private TextView currentStore, storeNumber;

    private RadioGroup memberGroup;
    private TextView allMember, memberNumber;

    private View sendDateLayout;
    private RadioGroup dateGroup;
    private TextView dateRadio;
    private View dateArrow;

    private RecyclerView recycler;

    private CheckBox enabled;
    private CheckBox agree;
    private TextView clause;

    private View save;

    private CustomSinglePicker inviteTypePicker;
    private CustomDatePicker startDatePicker, endDatePicker;
    private CustomDatePicker sendDatePicker;

    /**
     * Holds the picked images plus, while there is room, one trailing placeholder item with no
     * data that opens the picker when tapped.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> adapterImage;

    public InviteAddFragment() {
        super();

        mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
            @Override
            public void onCompress(List<File> files) {
                // The new images are numbered from the slot the placeholder occupies, so they land
                // in order before it.
                if (!files.isEmpty()) {
                    List<ImageData> datas = new ArrayList<>();
                    // Example: items [img, img, placeholder] give a count of 3 and a last item
                    // without data, so start is 2 and two files get numbers 2 and 3; a null last
                    // item starts numbering at 0.
                    ImageData last = adapterImage.getItem(adapterImage.getItemCount() - 1);
                    int start = 0;
                    if (last == null) start = 0;
                    else {
                        // A last item with data means the placeholder is gone because the grid is
                        // full, so numbering continues after the last image.
                        if (last.hasData()) start = adapterImage.getItemCount();
                        else start = adapterImage.getItemCount() - 1;
                    }
                    for (int i = 0; i < files.size(); i++) {
                        ImageData data = new ImageData();
                        data.setNumber(start + i);
                        data.setFile(files.get(i));
                        datas.add(data);
                    }
                    // Each numbered item goes to the presenter; upload below later inserts an item
                    // at the slot equal to its number.
                    for (ImageData data : datas) presenter.upload(data);
                }
            }
        }, true);
    }

    @Override
    public void onDestroy() {
        // The pickers are built in initData, so each is null-checked in case this fragment is
        // destroyed before its view was initialised.
        super.onDestroy();
        if (inviteTypePicker != null) {
            inviteTypePicker.onDestroy();
        }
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
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == codeStore && resultCode == 20001) {//收到跳转选择店铺的返回信息
                // The store screen returns its choice as a JSON array under "store"; the parsed
                // list becomes the presenter's selection.
                List<Store> stores = JSONArray.parseArray(data.getStringExtra("store"), Store.class);
                presenter.setSelectStore(stores);
                // The count text replaces "xx" in flash_sale_98 with the number of stores; an
                // empty or null list gives null, which clears the label.
                String number = stores != null && !stores.isEmpty() ? getString(R.string.flash_sale_98).replace("xx", String.valueOf(stores.size())) : null;
                storeNumber.setText(number);

                // Changing the stores clears the advise filter of the current search, then the
                // member count is requested again with true, the flag used on the part-member
                // path.
                presenter.getScreen().setAdvise(null);
                presenter.memberNumber(true);
            } else if (requestCode == codeSearch && resultCode == 20001) {//收到跳转查询会员页面的返回信息
                // The search screen returns the whole filter as JSON under "screen"; it replaces
                // the presenter's filter and the count is refreshed.
                Search search = JSONObject.parseObject(data.getStringExtra("screen"), Search.class);
                presenter.setScreen(search);
                presenter.memberNumber(true);
            }
        }
    }

    @Override
    public InviteAddPresenter initPresenter() {
        // The presenter reads its starting state, such as the type, from this fragment's
        // arguments.
        return new InviteAddPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.invite_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.invite_1);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        inviteType = view.findViewById(R.id.inviteType);
        title = view.findViewById(R.id.title);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);
        templateGroup = view.findViewById(R.id.templateGroup);
        emptyView = view.findViewById(R.id.emptyView);
        noData = view.findViewById(R.id.noData);
        noNet = view.findViewById(R.id.noNet);
        systemTemplate = view.findViewById(R.id.systemTemplate);
        viewPager = view.findViewById(R.id.viewPager);
        wordNumber = view.findViewById(R.id.wordNumber);
        smsNumber = view.findViewById(R.id.smsNumber);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        indicator = view.findViewById(R.id.indicator);
        customTemplate = view.findViewById(R.id.customTemplate);
        customInput = view.findViewById(R.id.customInput);
        surplus = view.findViewById(R.id.surplus);
        link = view.findViewById(R.id.link);
        channelGroup = view.findViewById(R.id.channelGroup);
        sendHint = view.findViewById(R.id.sendHint);
        storeGroup = view.findViewById(R.id.storeGroup);
        currentStore = view.findViewById(R.id.currentStore);
        storeNumber = view.findViewById(R.id.storeNumber);
        memberGroup = view.findViewById(R.id.memberGroup);
        allMember = view.findViewById(R.id.allMember);
        memberNumber = view.findViewById(R.id.memberNumber);
        sendDateLayout = view.findViewById(R.id.sendDateLayout);
        dateGroup = view.findViewById(R.id.dateGroup);
        dateRadio = view.findViewById(R.id.dateRadio);
        dateArrow = view.findViewById(R.id.dateArrow);
        recycler = view.findViewById(R.id.recycler);
        enabled = view.findViewById(R.id.enabled);
        agree = view.findViewById(R.id.agree);
        clause = view.findViewById(R.id.clause);
        save = view.findViewById(R.id.save);

        //处理PopupWindow
        final NestedScrollView scroll = view.findViewById(R.id.scroll);
        // A one-time guide overlay: a focusable full-screen popup whose confirm button closes it
        // and scrolls the form back to the top.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.invite_detail_popup_guide, null);
        PopupWindow popup = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        inflate.findViewById(R.id.confirm).setOnClickListener(v -> {
            popup.dismiss();
            scroll.scrollTo(0, 0);
        });
        Setting setting = Setting.getCache();
        // The guide shows only while the cached invite_hint setting equals "开启"; it is then set to
        // "关闭" and saved, so it appears once.
        if ("开启".equals(setting.getInvite_hint())) {
            // Both steps are posted so they run after layout: the template section's top must be
            // measured before scrolling to it, and the popup needs the fragment view attached
            // before showAtLocation.
            scroll.post(() -> scroll.scrollTo(0, view.findViewById(R.id.templateLayout).getTop()));
            view.post(() -> {
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                setting.setInvite_hint("关闭");
                setting.save();
            });
        }
    }

    @Override
    protected void init(View view) {
        // initData must run before initViewPager, and both before updateType, which uses the type
        // picker, the radio groups and the pager adapter.
        super.init(view);
        initData();
        initViewPager();
        updateType(presenter.getType());
    }

    private void initData() {
        /*SwipeRefreshLayout*/
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pulling to refresh reloads the template list for the current type.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        /*邀约类型*/
        inviteTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String number) {
                // The picker index is shifted by 15 to give the type code; updateType reverses
                // this with type - 15, so index 5 becomes type 20.
                updateType(index + 15);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.invite_type)));
        inviteType.setOnClickListener(view -> inviteTypePicker.show(inviteType.getText().toString()));
        /*活动日期，开始时间*/
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Times are kept as "yyyy-MM-dd HH:mm" text; a start rejected against the current
                // end only shows a toast and keeps the old value.
                String start = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                String end = endDate.getText().toString();
                if (DateUtil.reject(start, end, "yyyy-MM-dd HH:mm")) {
                    toast(R.string.toast_8);
                } else {
                    startDate.setText(start);
                    // On a valid change every template page re-fills its month and day
                    // placeholders from getMap, so the previews follow the new dates.
                    for (CareTemplateFragment fragment : adapter.getFragments()) {
                        fragment.replace(getMap());
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        // Both activity pickers allow times from now until the end of 2099 and show hours and
        // minutes without wrapping the wheels.
        startDatePicker.setCanShowPreciseTime(true);
        startDatePicker.setScrollLoop(false);

        // Digits and colons are not pattern letters, so the "09:00" in the pattern is copied as
        // is: the start defaults to tomorrow 09:00 and the end to the day after at 09:00.
        startDate.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        startDate.setOnClickListener(view -> startDatePicker.show(startDate.getText().toString()));
        /*活动日期，结束时间*/
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // Mirrors the start picker, but checks the new end against the current start and
                // uses its own toast.
                String start = startDate.getText().toString();
                String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                if (DateUtil.reject(start, end, "yyyy-MM-dd HH:mm")) {
                    toast(R.string.toast_9);
                } else {
                    endDate.setText(end);
                    for (CareTemplateFragment fragment : adapter.getFragments()) {
                        fragment.replace(getMap());
                    }
                }
            }

            @Override
            public void onDismiss() {

            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        endDatePicker.setCanShowPreciseTime(true);
        endDatePicker.setScrollLoop(false);

        endDate.setText(DateUtil.long2Str(DateUtil.getAfterTomorrow(), "yyyy-MM-dd 09:00"));
        endDate.setOnClickListener(view -> endDatePicker.show(endDate.getText().toString()));
        /*短信模板选中事件*/
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Type 20 may not use a system template: choosing one shows a toast and switches back
            // to the custom radio.
            if (checkedId == R.id.templateRadio) {
                if (presenter.getType() == 20) {
                    toast(R.string.invite_28);
                    templateGroup.check(R.id.customRadio);
                } else {
                    // INVISIBLE rather than GONE keeps the three overlapping panels' space, so
                    // only one of the empty view, the pager or the custom editor is seen at a
                    // time.
                    customTemplate.setVisibility(View.INVISIBLE);
                    boolean has = adapter.getCount() > 0;
                    emptyView.setVisibility(has ? View.INVISIBLE : View.VISIBLE);
                    systemTemplate.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
                }
            } else if (checkedId == R.id.customRadio) {
                emptyView.setVisibility(View.INVISIBLE);
                systemTemplate.setVisibility(View.INVISIBLE);
                customTemplate.setVisibility(View.VISIBLE);
            }
        });
        /*发送渠道选中事件*/
        channelGroup.check(R.id.memberCenterRadio);
        // The hint depends on both the channel and the send time, so each group passes its own new
        // id together with the other group's current one.
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> setSendHint(dateGroup.getCheckedRadioButtonId(), checkedId));
        /*发送店铺选中事件*/
        storeGroup.check(R.id.allStoreRadio);
        // Users for whom isDzOrJms is true get the all or part store choice; everyone else sees
        // only their current store.
        currentStore.setVisibility(UserInfo.getCache().isDzOrJms() ? View.GONE : View.VISIBLE);
        storeGroup.setVisibility(UserInfo.getCache().isDzOrJms() ? View.VISIBLE : View.GONE);
        storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
        // Click listeners rather than a checked-change listener, so tapping part stores again
        // reopens the store picker even when it is already checked.
        storeGroup.findViewById(R.id.allStoreRadio).setOnClickListener(v -> {
            if (storeGroup.getVisibility() == View.GONE) return;
            storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
            // Returning to all stores recounts members, with false under all members and true
            // under the part-member search.
            if (memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio) {
                presenter.memberNumber(false);
            } else if (memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio) {
                presenter.memberNumber(true);
            }
        });
        storeGroup.findViewById(R.id.partStoreRadio).setOnClickListener(v -> {
            if (storeGroup.getVisibility() == View.GONE) return;
            jumpStore();
        });
        /*发送会员选中事件*/
        memberGroup.check(R.id.allMemberRadio);
        // All members cannot be combined with sending now: if the send time section is shown with
        // the now radio checked, a toast appears and part members is checked instead.
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (memberGroup.getVisibility() == View.GONE) return;
            if (checkedId == R.id.allMemberRadio) {
                if (sendDateLayout.getVisibility() == View.VISIBLE) {
                    if (dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                        toast(R.string.care_44);
                        memberGroup.check(R.id.partMemberRadio);
                    }
                }
            }
        });
        // Each tap on all members recounts them, and each tap on part members opens the member
        // search again.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v -> {
            presenter.memberNumber(false);
        });
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v -> jumpSearch());
        /*发送时间选中事件*/
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The send date picker shows no time and allows dates from tomorrow to the end of
                // 2099; the literal 09:00 in the pattern fixes the time of day.
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00");
                dateRadio.setText(date);
            }

            @Override
            public void onDismiss() {

            }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
        sendDatePicker.setCanShowPreciseTime(false);

        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        // Scheduled sending is the default; care_48 is the hint setSendHint gives for a scheduled
        // send to the member centre, the default channel.
        dateGroup.check(R.id.dateRadio);
        sendHint.setText(R.string.care_48);
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int memberId = memberGroup.getCheckedRadioButtonId();
            // Same rule as the member group in the other direction: sending now is refused while
            // all members is chosen, and the group falls back to the scheduled radio.
            if (checkedId == R.id.nowRadio && memberId == R.id.allMemberRadio) {
                toast(R.string.care_51);
                dateGroup.check(R.id.dateRadio);
                return;
            }
            setSendHint(checkedId, channelGroup.getCheckedRadioButtonId());
        });
        // The scheduled radio's own label holds the chosen date, and that text is read again at
        // save time.
        dateArrow.setOnClickListener(view -> sendDatePicker.show(dateRadio.getText().toString()));
        /*图片选择*/
        List<ImageData> images = new ArrayList<>();
        ImageData imageData = new ImageData();
        // The placeholder starts with number -1 and has no data, so the grid first shows a single
        // add cell.
        imageData.setNumber(-1);
        images.add(imageData);
        adapterImage = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, images) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Items with data load their URL with the add icon as fallback and turn on the
                // delete button; the placeholder shows the add icon with the delete button set the
                // other way.
                if (item.hasData()) {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        adapterImage.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData data = (ImageData) adapter.getItem(position);
            if (data != null) {
                if (view.getId() == R.id.zds_item_image) {
                    // Tapping an image opens it full size; tapping the placeholder asks for 5 -
                    // position more images, so with two images and the placeholder at position 2
                    // up to three can be picked.
                    if (data.hasData()) jumpBigView(data.getUrl());
                    else jumpImagePicker(mSelectImageLauncher, 5 /*adapter的总数量*/ - position/*adapter中的第几个*/);
                } else if (view.getId() == R.id.zds_item_delete) {
                    // Deletion goes through the presenter; the delete view method below rebuilds
                    // the grid afterwards.
                    presenter.delete(data);
                }
            }
        });
        // The images sit in a three-column grid.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapterImage);
        /*启用*/
        enabled.setChecked(false);
        /*同意条款*/
        agree.setChecked(false);
        agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Setting setting = Setting.getCache();
            // The first time agree is ticked while invite_clause is "开启", the terms page opens and
            // the flag is saved as "关闭", so later ticks open nothing.
            if (isChecked && "开启".equals(setting.getInvite_clause())) {
                jumpWeb(Url.Html.TermSheet);
                setting.setInvite_clause("关闭");
                setting.save();
            }
        });
        String clau = getString(R.string.care_52);
        String cla1 = getString(R.string.care_53);
        // care_52 and care_53 go to setTextLightClick with a theme-coloured click handler that
        // always opens the terms page and also turns the first-time flag off.
        LightClickText.setTextLightClick(clause, clau, cla1, new LightClickText(getColor(R.color.color_theme), v -> {
            Setting setting = Setting.getCache();
            if ("开启".equals(setting.getInvite_clause())) {
                setting.setInvite_clause("关闭");
                setting.save();
            }
            jumpWeb(Url.Html.TermSheet);
        }));
        /*保存按钮*/
        save.setOnClickListener(view -> {
            JSONObject json = new JSONObject();
            // Checks run in a fixed order and each failure shows a toast and returns before
            // presenter.save: terms agreed, a template or valid custom text, a store choice, then
            // a member count.
            if (!agree.isChecked()) {
                toast(R.string.care_54);
                return;
            }
            json.put("msg_title", title.getText().toString());
            // ":00" is appended so the "yyyy-MM-dd HH:mm" times are sent with seconds.
            json.put("start_date", startDate.getText().toString() + ":00");
            json.put("end_date", endDate.getText().toString() + ":00");
            if (templateGroup.getCheckedRadioButtonId() == R.id.templateRadio) {
                if (adapter.getCount() == 0) {
                    toast(R.string.care_55);
                    return;
                }
                // The sent content is the filled template of the page currently shown in the
                // pager.
                CareTemplateFragment fragment = adapter.getFragments().get(viewPager.getCurrentItem());
                json.put("msg_content", fragment.getTemplate());
            } else if (templateGroup.getCheckedRadioButtonId() == R.id.customRadio) {
                String custom = customInput.getText().toString();
                // Custom text must be non-empty and at most 240 characters.
                if (custom.isEmpty()) {
                    toast(R.string.care_56);
                    return;
                } else if (custom.length() > 240) {
                    toast(R.string.care_57);
                    return;
                }
                json.put("msg_content", custom);
            }
            json.put("activity_page", link.getText().toString());
            // The member-centre flag is always true and the WeChat flag always false; only the SMS
            // flag follows the channel radio.
            json.put("is_msg", true);//是否会员中心，目前默认是true。
            json.put("is_wxmsg", false);//是否微信推送，目前默认是false。
            json.put("is_sms", channelGroup.getCheckedRadioButtonId() == R.id.smsPushRadio);//是否短信推送
            // The store scope is taken from which view is visible: only the current store sends
            // type 1 with the user's department id, all stores sends type 1 with every store id,
            // and part stores sends type 0 with the selected ids or stops when none are selected.
            if (currentStore.getVisibility() == View.VISIBLE) {
                json.put("department_type", 1);//本店
                List<String> department_ids = new ArrayList<>();
                department_ids.add(UserInfo.getCache().getDepartment_id());
                json.put("department_ids", department_ids);
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
                json.put("department_type", 1);//全部，必须将所有店铺id提交到department_ids属性中
                json.put("department_ids", Store.storeIDs(UserInfo.getCache().getStores()));
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
                json.put("department_type", 0);//部分，则由用户自己选择
                List<String> ids = Store.storeIDs(presenter.selectStore());
                if (ids.isEmpty()) {
                    toast(R.string.care_58);
                    return;
                } else {
                    json.put("department_ids", ids);
                }
            }
            // send_type is 1 when the member scope is fixed to all (types 22 to 24) or the all
            // radio is checked, and 0 for part members, which also needs a member count that is
            // neither empty nor "0".
            if (allMember.getVisibility() == View.VISIBLE) {
                json.put("send_type", 1);//发送会员类型。 0 指定会员；1 全部会员
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio) {
                json.put("send_type", 1);//发送会员类型。 0 指定会员；1 全部会员
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio) {
                json.put("send_type", 0);
                if (TextUtils.isEmpty(memberNumber.getText().toString()) || "0".equals(memberNumber.getText().toString())) {
                    toast(R.string.maintain_record_9);
                    return;
                }
            }
            // The member filter conditions are always sent, whatever the member scope.
            json.put("conditions", presenter.paramsMap(true));
            // When the send time section is hidden, as for types 22 to 24, neither
            // immediately_send nor send_date is added; sending now stamps the current time with
            // seconds set to 00.
            if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.dateRadio) {
                json.put("immediately_send", 0);//是否立即发送。 1 立即发送，0 定时发送
                json.put("send_date", dateRadio.getText().toString() + ":00");
            } else if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                json.put("immediately_send", 1);//是否立即发送。 1 立即发送，0 定时发送
                json.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
            }
            json.put("is_enabled", enabled.isChecked());
            // The presenter submits the request; on success saveSuccess leaves this screen.
            presenter.save(json);
        });
    }

    private void setSendHint(int timeId, int channelId) {
        // One hint for each pair of send time and channel; any other pair, such as an unchecked
        // group, leaves the current hint unchanged.
        if (timeId == R.id.nowRadio && channelId == R.id.memberCenterRadio) {//消息立即发送，发送至会员中心
            sendHint.setText(R.string.care_45);
        } else if (timeId == R.id.nowRadio && channelId == R.id.wechatPushRadio) {//消息立即发送，发送至微信公众号
            sendHint.setText(R.string.care_46);
        } else if (timeId == R.id.nowRadio && channelId == R.id.smsPushRadio) {//消息立即发送，发送至手机短信
            sendHint.setText(R.string.care_47);
        } else if (timeId == R.id.dateRadio && channelId == R.id.memberCenterRadio) {//消息定时发送，发送至会员中心
            sendHint.setText(R.string.care_48);
        } else if (timeId == R.id.dateRadio && channelId == R.id.wechatPushRadio) {//消息定时发送，发送至微信公众号
            sendHint.setText(R.string.care_49);
        } else if (timeId == R.id.dateRadio && channelId == R.id.smsPushRadio) {//消息定时发送，发送至手机短信
            sendHint.setText(R.string.care_50);
        }
    }

    private HashMap<String, String> getMap() {
        // Maps the month and day tokens used in template text to the current start and end dates;
        // updateData adds the store name and phone before handing the map to new pages.
        HashMap<String, String> map = new HashMap<>();
        map.put("<smonth>", DateUtil.getMonth(startDate.getText().toString()));
        map.put("<sday>", DateUtil.getDay(startDate.getText().toString()));
        map.put("<emonth>", DateUtil.getMonth(endDate.getText().toString()));
        map.put("<eday>", DateUtil.getDay(endDate.getText().toString()));
        return map;
    }

    //跳转至选择店铺
    private void jumpStore() {
        SelectStoreFragment fragment = new SelectStoreFragment();
        Bundle bundle = new Bundle();
        // The current store selection goes to the store screen as JSON under "select_store"; the
        // result returns under codeStore.
        bundle.putString("select_store", JSONArray.toJSONString(presenter.selectStore()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeStore);
    }

    //跳转至查询会员页面
    private void jumpSearch() {
        ScreenFragment fragment = new ScreenFragment();
        Bundle bundle = new Bundle();
        // The search screen gets the store ids from storeIds and the current filter as JSON, so
        // its results match the chosen store scope.
        bundle.putString("store_ids", storeIds());
        bundle.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeSearch);
    }

    private void initViewPager() {
        /*visible view*/
        noData.setVisibility(View.GONE);
        noData.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        noNet.setVisibility(View.GONE);
        noNet.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        /*edit text*/
        customInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int input = s.toString().length();
                // The counter adds 13 to the typed length and counts one SMS per started block of
                // 57: 50 typed characters give 63 and ceil(63 / 57) = 2; empty input gives 13 and
                // 1.
                int length = input + 13;
                int num = (int) Math.ceil(length / 57.0);

                surplus.setText(getString(R.string.sms_manage_59).replace("xx", String.valueOf(length)).replace("yy", String.valueOf(num)));
            }
        });
        // Setting empty text runs afterTextChanged once, so the counter shows its starting values
        // before anything is typed.
        customInput.setText(null);

        /*左右按钮点击*/
        left.setOnClickListener(v -> {
            int selected = viewPager.getCurrentItem();
            // The arrows only move within 0 to getCount() - 1; they update the indicator and
            // mSelectTemplate, then setCurrentItem triggers onPageSelected.
            if (selected > 0) {
                indicator.getChildAt(selected).setBackgroundResource(R.color.care_indicator_normal);
                mSelectTemplate = selected - 1;
                indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_select);
                viewPager.setCurrentItem(mSelectTemplate);
            }
        });
        right.setOnClickListener(v -> {
            int selected = viewPager.getCurrentItem();
            if (selected < adapter.getCount() - 1) {
                indicator.getChildAt(selected).setBackgroundResource(R.color.care_indicator_normal);
                mSelectTemplate = selected + 1;
                indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_select);
                viewPager.setCurrentItem(mSelectTemplate);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The callback moves from the page at mSelectTemplate to the newly selected page,
                // so onUpdate shows the counts of the page on screen.
                indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_normal);
                CareTemplateFragment old = adapter.getFragments().get(mSelectTemplate);
                old.setCallback(null);

                mSelectTemplate = position;
                indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_select);
                CareTemplateFragment fragment = adapter.getFragments().get(mSelectTemplate);
                fragment.setCallback(InviteAddFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*FragmentPagerAdapter*/
        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onUpdate(int wordNum, int smsNum) {
        // Called by the template page holding the callback with its word and SMS counts.
        wordNumber.setText(getText2(getString(R.string.care_59), String.valueOf(wordNum)));
        smsNumber.setText(getText2(getString(R.string.care_60), String.valueOf(smsNum)));
    }

    private void updateType(int type) {
        presenter.setType(type);
        // The picker list is indexed with type - 15, so the type must map onto an entry of
        // R.array.invite_type.
        inviteType.setText(inviteTypePicker.getData().get(type - 15));

        // Checking the radio runs the template listener, which shows or hides the panels for the
        // new type.
        templateGroup.check(type == 20 ? R.id.customRadio : R.id.templateRadio);

        switch (type) {
            // Types 15 to 21 let the user choose all or part members and a send time; types 22 to
            // 24 fix the scope to all members and hide the send time.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                // 发送范围显示指定会员和全部会员，发送时间显示
                allMember.setVisibility(View.GONE);
                memberGroup.setVisibility(View.VISIBLE);
                sendDateLayout.setVisibility(View.VISIBLE);
                break;
            case 22:
            case 23:
            case 24:
                // 发送范围固定为全部会员，不显示发送时间。
                allMember.setVisibility(View.VISIBLE);
                memberGroup.setVisibility(View.GONE);
                sendDateLayout.setVisibility(View.GONE);
                break;
        }

        // A new type reloads its templates with the spinner shown and recounts all members.
        refresh.setRefreshing(true);
        presenter.refresh();

        presenter.memberNumber(false);
    }

    @Override
    public void updateData(List<CareDetail> datas) {
/*indicator*/
        mSelectTemplate = 0;
        indicator.removeAllViews();
        // The indicator's measured width is split evenly between the templates: 300 px for three
        // templates gives cells 100 px wide.
        int widthImage = indicator.getMeasuredWidth() / datas.size();
        int heightImage = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthImage, heightImage);
        for (int i = 0; i < datas.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundResource(R.color.care_indicator_normal);
            if (mSelectTemplate == i) image.setBackgroundResource(R.color.care_indicator_select);
            indicator.addView(image, params);
        }
/*template*/
        List<CareTemplateFragment> fragments = new ArrayList<>();
        // Each page gets its raw template text and the placeholder map as JSON arguments,
        // including the user's store name and mobile.
        HashMap<String, String> map = getMap();
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());

        for (CareDetail data : datas) {
            CareTemplateFragment fragment = new CareTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template_content", data.getTmpl_content());
            bundle.putString("map", JSONObject.toJSONString(map));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);
        viewPager.setCurrentItem(mSelectTemplate);
/*选中图片所对应的fragment中输出内容*/
        CareTemplateFragment fragment = adapter.getFragments().get(mSelectTemplate);
        // The first page gets the callback, since mSelectTemplate was reset to 0.
        fragment.setCallback(this);

        // RadioGroup.check does nothing when the id is already checked, so clearing first makes
        // the listener run again and update the panels for the new page count.
        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 20 ? R.id.customRadio : R.id.templateRadio);
    }

    @Override
    public void setEmptyDataView() {
/*template*/
        adapter.updateData(new ArrayList<>());

        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 20 ? R.id.customRadio : R.id.templateRadio);
/*visible view*/
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyErrorView() {
/*template*/
        adapter.updateData(new ArrayList<>());

        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 20 ? R.id.customRadio : R.id.templateRadio);
/*visible view*/
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateMemberNumber(String number) {
        // The presenter's member count, which save checks on the part-member path.
        memberNumber.setText(number);
    }

    @Override
    public void upload(ImageData data) {
        boolean added = false;
        // The item is inserted at the index equal to its number when that index exists, otherwise
        // just before the last item, which is the placeholder while one is present.
        for (int i = 0; i < adapterImage.getItemCount(); i++) {
            if (i == data.getNumber()) {
                adapterImage.addData(i, data);
                added = true;
                break;
            }
        }
        // no slot with the image's number: insert before the trailing placeholder
        if (!added) adapterImage.addData(adapterImage.getItemCount() - 1, data);
        // The grid holds at most five items: with four images and the placeholder, a new image at
        // 4 makes six and the placeholder at index 5 is removed.
        if (adapterImage.getItemCount() > 5) adapterImage.remove(5);
    }

    @Override
    public void delete(ImageData data) {
        List<ImageData> images = adapterImage.getData();
        // The first item whose URL matches the deleted one is removed.
        for (int i = 0; i < images.size(); i++) {
            ImageData image = images.get(i);
            if (StringUtil.isEquals(data.getUrl(), image.getUrl())) {
                images.remove(i);
                break;
            }
        }
        List<ImageData> datas = new ArrayList<>();
        // Remaining items are renumbered 0 to n - 1, so later uploads insert at the right slots; a
        // placeholder still present is renumbered too.
        for (int i = 0; i < images.size(); i++) {
            ImageData image = images.get(i);
            image.setNumber(i);
            datas.add(image);
            // A placeholder is added back only when the last remaining item has data, which
            // happens when the grid was full and had none.
            if (i == images.size() - 1 && image.hasData()) {
                ImageData imageData = new ImageData();
                imageData.setNumber(-1);
                datas.add(imageData);
            }
        }
        adapterImage.setNewData(datas);
    }

    @Override
    public void saveSuccess() {
        popBackStack();
    }

    @Override
    public String storeIds() {
        // Users for whom isDzOrJms is false always use their own department id; otherwise the ids
        // of all stores or of the chosen stores are joined by Store.storeID, and "" is returned
        // when neither radio is checked.
        if (!UserInfo.getCache().isDzOrJms()) {
            return UserInfo.getCache().getDepartment_id();
        } else if (storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
            return Store.storeID(UserInfo.getCache().getStores());
        } else if (storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
            return Store.storeID(presenter.selectStore());
        }
        return "";
    }
}
