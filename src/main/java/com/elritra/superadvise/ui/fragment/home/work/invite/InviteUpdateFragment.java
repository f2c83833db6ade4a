/*
 * Edits an invite message task. The presenter is built from the fragment arguments, and its type
 * decides which form sections show. init binds the listeners, builds the template pager, then
 * applies the type, which starts a reload of the templates and a member count. The presenter
 * answers through the view methods: updateDetail fills the form, updateData builds one template
 * page per CareDetail, and upload and delete reshape the image grid. The selected stores and the
 * member screen live in the presenter and are shared with the store and screen child fragments
 * through request codes. Save checks the form, builds a JSON payload and hands it to
 * presenter.update.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteDetail;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteUpdatePresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.ui.fragment.home.work.care.CareTemplateFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteUpdateView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑邀约
 */
public class InviteUpdateFragment extends BaseFragment<IInviteUpdateView, InviteUpdatePresenter> implements IInviteUpdateView,
		CareTemplateFragment.Callback{
	
	/**
	 * Pulling down reloads through presenter.refresh, and refreshComplete stops the spinner; the
	 * noData and noNet views start the same reload.
	 */
	private SwipeRefreshLayout refresh;
	
	private TextView inviteType;
	private EditText title;
	private TextView startDate, endDate;
	/**
	 * Created in initData and released in onDestroy together with sendDatePicker.
	 */
	private CustomDatePicker startDatePicker, endDatePicker;
	
	private RadioGroup templateGroup;
	private View emptyView, noData, noNet, systemTemplate;
	private QMUIViewPager viewPager;
	private TextView wordNumber, smsNumber;
	private View left, right;
	private LinearLayout indicator;
	private FragmentPagerAdapter<CareTemplateFragment> adapter;
	/**
	 * Index of the template page whose indicator cell is highlighted and whose child fragment was
	 * last given this fragment as Callback; the arrow buttons and onPageSelected update it before
	 * and while changing pages.
	 */
	private int mSelectTemplate;
	
	private View customTemplate;
	private EditText customInput;
	private TextView surplus;
	
	private EditText link;
	private RadioGroup channelGroup;
	private TextView sendHint;
	
	private RadioGroup storeGroup;
	private TextView currentStore, storeNumber;
	/**
	 * Request code for the store selection screen; onFragmentResult acts on it only together with
	 * result code 20001.
	 */
	private final int codeStore = 10002;
	
	private RadioGroup memberGroup;
	private TextView allMember, memberNumber;
	/**
	 * Request code for the member screen, matched the same way as codeStore.
	 */
	private final int codeSearch = 10004;
	
	private View sendDateLayout;
	private RadioGroup dateGroup;
	private TextView dateRadio;
	private View dateArrow;
	private CustomDatePicker sendDatePicker;
	private TextView lastSendDate;
	
	private RecyclerView recycler;
	/**
	 * The image grid always ends with a placeholder item numbered -1 while fewer than five images
	 * are held; upload and delete keep the numbering and that placeholder consistent.
	 */
	private BaseQuickAdapter<ImageData, BaseViewHolder> adapterImage;
	
	private CheckBox enabled, agree;
	private TextView clause;
	private View save;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Each picker is checked for null because onDestroy can run when initData never created
		// them.
		if (startDatePicker != null){
			startDatePicker.onDestroy();
		}
		if (endDatePicker != null){
			endDatePicker.onDestroy();
		}
		if (sendDatePicker != null){
			sendDatePicker.onDestroy();
		}
	}
	
	@Override
	protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
		super.onFragmentResult(requestCode, resultCode, data);
		if (data != null){
			if (requestCode == codeStore && resultCode == 20001){
				List<Store> result = JSONArray.parseArray(data.getStringExtra("store"), Store.class);
				presenter.setSelectStore(result);
				
				String store;
				if (result == null || result.isEmpty()){
					store = null;
				} else {
					// The count replaces "xx" in the string, so three selected stores put 3 there;
					// an empty or unparsable selection clears the label instead.
					store = getString(R.string.flash_sale_98).replace("xx", String.valueOf(result.size()));
				}
				storeNumber.setText(store);
				
				// The store scope changed, so the advise filter kept in the current screen is
				// cleared before the filtered count is asked for again.
				presenter.getScreen().setAdvise(null);
				presenter.memberNumber(true);
			} else if (requestCode == codeSearch && resultCode == 20001){
				presenter.setScreen(JSONObject.parseObject(data.getStringExtra("screen"), Search.class));
				presenter.memberNumber(true);
			}
		}
	}
	
	@Override
	public InviteUpdatePresenter initPresenter() {
		// The presenter reads the fragment arguments, and its getType value decides the layout in
		// updateType and the template rules.
		return new InviteUpdatePresenter(getArguments());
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
	protected void findView(View root) {
		super.findView(root);
		
		refresh = root.findViewById(R.id.refresh);
		
		inviteType = root.findViewById(R.id.inviteType);
		title = root.findViewById(R.id.title);
		startDate = root.findViewById(R.id.startDate);
		endDate = root.findViewById(R.id.endDate);
		
		templateGroup = root.findViewById(R.id.templateGroup);
		emptyView = root.findViewById(R.id.emptyView);
		noData = root.findViewById(R.id.noData);
		noNet = root.findViewById(R.id.noNet);
		systemTemplate = root.findViewById(R.id.systemTemplate);
		viewPager = root.findViewById(R.id.viewPager);
		wordNumber = root.findViewById(R.id.wordNumber);
		smsNumber = root.findViewById(R.id.smsNumber);
		left = root.findViewById(R.id.left);
		right = root.findViewById(R.id.right);
		indicator = root.findViewById(R.id.indicator);
		customTemplate = root.findViewById(R.id.customTemplate);
		customInput = root.findViewById(R.id.customInput);
		surplus = root.findViewById(R.id.surplus);
		
		link = root.findViewById(R.id.link);
		channelGroup = root.findViewById(R.id.channelGroup);
		sendHint = root.findViewById(R.id.sendHint);
		
		storeGroup = root.findViewById(R.id.storeGroup);
		currentStore = root.findViewById(R.id.currentStore);
		storeNumber = root.findViewById(R.id.storeNumber);
		
		memberGroup = root.findViewById(R.id.memberGroup);
		allMember = root.findViewById(R.id.allMember);
		memberNumber = root.findViewById(R.id.memberNumber);
		
		sendDateLayout = root.findViewById(R.id.sendDateLayout);
		dateGroup = root.findViewById(R.id.dateGroup);
		dateRadio = root.findViewById(R.id.dateRadio);
		dateArrow = root.findViewById(R.id.dateArrow);
		lastSendDate = root.findViewById(R.id.lastSendDate);
		
		recycler = root.findViewById(R.id.recycler);
		
		enabled = root.findViewById(R.id.enabled);
		agree = root.findViewById(R.id.agree);
		clause = root.findViewById(R.id.clause);
		save = root.findViewById(R.id.save);
	}
	
	@Override
	protected void init(View root) {
		// The order matters: updateType checks a radio in templateGroup, whose listener reads
		// adapter.getCount(), and the adapter is only created in initViewPager.
		super.init(root);
		initData();
		initViewPager();
		updateType(presenter.getType());
	}
	
	private void initData(){
		// Wires every form section; the picker and radio callbacks read the pager adapter only
		// when they fire, after initViewPager has created it.
		refresh.setColorSchemeResources(R.color.color_theme);
		refresh.setOnRefreshListener(() -> presenter.refresh());
		
		// The type is fixed on this screen, so its label loses its compound drawables and shows
		// text only.
		inviteType.setCompoundDrawables(null, null, null, null);
		
		// 开始日期
		startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
			
			@Override
			public void onTimeSelected(long timestamp) {
				// The time is kept to the minute, the same format the end date uses, so
				// DateUtil.reject compares like with like; on rejection the old start text stays.
				String str = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
				// 做判断 开始日期，不能超过结束日期，否则toast提示
				if (DateUtil.reject(str, endDate.getText().toString(), "yyyy-MM-dd HH:mm")){
					toast(R.string.toast_8);
					return;
				}
				startDate.setText(str);
				
				// 更新模板
				for (CareTemplateFragment f : adapter.getFragments()){
					f.replace(getMap());
				}
			}
			
			@Override
			public void onDismiss() {
			
			}
		}, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		startDatePicker.setCanShowPreciseTime(true);
		startDatePicker.setScrollLoop(false);
		// The pattern carries a fixed 09:00 in place of hour and minute, so the default start is
		// tomorrow at nine.
		startDate.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
		startDate.setOnClickListener(v -> startDatePicker.show(startDate.getText().toString()));
		
		// 结束日期
		endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
			
			@Override
			public void onTimeSelected(long timestamp) {
				String str = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
				// 做判断 开始日期，不能超过结束日期，否则toast提示
				if (DateUtil.reject(startDate.getText().toString(), str, "yyyy-MM-dd HH:mm")){
					toast(R.string.toast_9);
					return;
				}
				endDate.setText(str);
				
				// 更新模板
				for (CareTemplateFragment f : adapter.getFragments()){
					f.replace(getMap());
				}
			}
			
			@Override
			public void onDismiss() {
			
			}
		}, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
		endDatePicker.setCanShowPreciseTime(true);
		endDatePicker.setScrollLoop(false);
		// The default end is the day after tomorrow at 09:00, one day after the default start.
		endDate.setText(DateUtil.long2Str(DateUtil.getAfterTomorrow(), "yyyy-MM-dd 09:00"));
		endDate.setOnClickListener(v -> endDatePicker.show(endDate.getText().toString()));
		
		// 模板
		templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.templateRadio){
				// Type 20 only allows a custom text: picking a system template is refused and the
				// group is switched back, which re-enters this listener with customRadio.
				if (presenter.getType() == 20){
					// 该类型只可以自定义
					toast(R.string.invite_28);
					templateGroup.check(R.id.customRadio);
					return;
				}
				customTemplate.setVisibility(View.INVISIBLE);
				// When no template pages have loaded, the empty view shows in place of the pager.
				boolean hasTemplate = adapter.getCount() > 0;
				emptyView.setVisibility(hasTemplate ? View.INVISIBLE : View.VISIBLE);
				systemTemplate.setVisibility(!hasTemplate ? View.INVISIBLE : View.VISIBLE);
			} else if (checkedId == R.id.customRadio){
				emptyView.setVisibility(View.INVISIBLE);
				systemTemplate.setVisibility(View.INVISIBLE);
				customTemplate.setVisibility(View.VISIBLE);
			}
		});
		
		// 渠道
		channelGroup.check(R.id.memberCenterRadio);
		// The hint depends on both the send time and the channel, so each group passes the other
		// group's current choice to setSendHint.
		channelGroup.setOnCheckedChangeListener((group, checkedId) -> setSendHint(dateGroup.getCheckedRadioButtonId(), checkedId));
		
		// 门店
		storeGroup.check(R.id.allStoreRadio);
		// Users for whom isDzOrJms is false see only their current store; the others choose
		// between all stores and a subset.
		currentStore.setVisibility(UserInfo.getCache().isDzOrJms() ? View.GONE : View.VISIBLE);
		storeGroup.setVisibility(UserInfo.getCache().isDzOrJms() ? View.VISIBLE : View.GONE);
		storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
		// Click listeners fire even when the radio is already checked, so tapping the partial
		// store option again reopens the selection screen.
		storeGroup.findViewById(R.id.allStoreRadio).setOnClickListener(v -> {
			if (storeGroup.getVisibility() == View.GONE){
				return;
			}
			// Going back to all stores restores the count of every cached store, then recounts
			// members with filters or without them, depending on the member scope.
			storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
			if (memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio){
				presenter.memberNumber(false);
			} else if (memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio){
				presenter.memberNumber(true);
			}
		});
		storeGroup.findViewById(R.id.partStoreRadio).setOnClickListener(v -> {
			if (storeGroup.getVisibility() == View.GONE){
				return;
			}
			jumpStore();
		});
		
		// 人群范围
		memberGroup.check(R.id.allMemberRadio);
		memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (memberGroup.getVisibility() == View.GONE){
				return;
			}
			// All members cannot be combined with sending now, so that choice is bounced to
			// partial members; a checked change does not fire the click listener, so no screen
			// opens.
			if (checkedId == R.id.allMemberRadio){
				if (sendDateLayout.getVisibility() == View.VISIBLE){
					if (dateGroup.getCheckedRadioButtonId() == R.id.nowRadio){
						toast(R.string.care_44);
						memberGroup.check(R.id.partMemberRadio);
					}
				}
			}
		});
		// The all-members click asks for an unfiltered count, and the partial click opens the
		// filter screen.
		memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v -> presenter.memberNumber(false));
		memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v -> jumpSearch());
		
		// 发送日期
		sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
			
			@Override
			public void onTimeSelected(long timestamp) {
				// Only whole days are offered, from tomorrow; the chosen day is shown with a fixed
				// 09:00.
				String str = DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00");
				dateRadio.setText(str);
			}
			
			@Override
			public void onDismiss() {
			
			}
		}, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
		sendDatePicker.setCanShowPreciseTime(false);
		dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
		
		// The default is send on a date, and the member-center channel is checked above; care_48
		// is the hint setSendHint gives for that pair.
		dateGroup.check(R.id.dateRadio);
		sendHint.setText(R.string.care_48);
		lastSendDate.setText(R.string.invite_30);
		dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
			// 判断人群范围，如果是全部，则不能选择立即发送
			if (checkedId == R.id.nowRadio){
				// The mirror of the member scope rule: sending now is refused while all members
				// are selected.
				if (memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio){
					toast(R.string.care_51);
					dateGroup.check(R.id.dateRadio);
					return;
				}
			}
			
			setSendHint(checkedId, channelGroup.getCheckedRadioButtonId());
		});
		// The calendar opens only from the arrow; tapping the date radio itself just selects it.
		dateArrow.setOnClickListener(v -> sendDatePicker.show(dateRadio.getText().toString()));
		
		// 图片
		List<ImageData> list = new ArrayList<>();
		ImageData imageData = new ImageData();
		// The placeholder has no data, so convert shows the add icon and hides the delete button
		// for it.
		imageData.setNumber(-1);
		list.add(imageData);
		adapterImage = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, list) {
			
			@Override
			protected void convert(BaseViewHolder helper, ImageData item) {
				if (item.hasData()){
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
			ImageData item = (ImageData) adapter.getItem(position);
			if (item != null){
				if (view.getId() == R.id.zds_item_image){
					if (item.hasData()){
						jumpBigView(item.getUrl());
					} else {
						// The picker may return up to 5 - position images; for example, a
						// placeholder at position 2 allows three more.
						jumpImagePicker(mSelectImageLauncher, 5 - position);
					}
				} else if (view.getId() == R.id.zds_item_delete){
					// Deleting goes through the presenter, whose view callback delete(ImageData)
					// rebuilds the grid.
					presenter.delete(item);
				}
			}
		});
		recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
		recycler.setAdapter(adapterImage);
		
		// 开启
		enabled.setChecked(false);
		
		// 条款
		agree.setChecked(true);
		String agree1 = getString(R.string.care_52), agree2 = getString(R.string.care_53);
		LightClickText.setTextLightClick(clause, agree1, agree2, new LightClickText(getColor(R.color.color_theme), v -> jumpWeb(Url.Html.TermSheet)));
		
		// 保存
		save.setOnClickListener(v -> {
			JSONObject object = new JSONObject();
			
			if (!presenter.isSave()){
				toast(R.string.store_setting_4);
				return;
			}
			if (!agree.isChecked()){
				toast(R.string.care_54);
				return;
			}
			object.put("msg_title", title.getText().toString());
			
			// ":00" turns the minute text into a full yyyy-MM-dd HH:mm:ss value.
			object.put("start_date", startDate.getText().toString() + ":00");
			
			object.put("end_date", endDate.getText().toString() + ":00");
			
			if (templateGroup.getCheckedRadioButtonId() == R.id.templateRadio){
				if (adapter.getCount() == 0){
					toast(R.string.care_55);
					return;
				}
				// Uses the text of the page currently shown, as returned by that
				// CareTemplateFragment.
				object.put("msg_content", adapter.getFragments().get(viewPager.getCurrentItem()).getTemplate());
			} else if (templateGroup.getCheckedRadioButtonId() == R.id.customRadio){
				String template = customInput.getText().toString();
				if (template.isEmpty()){
					toast(R.string.care_56);
					return;
				}
				// Custom text is capped at 240 characters, and an empty text is refused above.
				if (template.length() > 240){
					toast(R.string.care_57);
					return;
				}
				object.put("msg_content", template);
			}
			
			object.put("activity_page", link.getText().toString());
			// is_msg is always true and is_wxmsg always false; is_sms is true only when the SMS
			// channel is checked.
			object.put("is_msg", true);
			object.put("is_wxmsg", false);
			
			object.put("is_sms", channelGroup.getCheckedRadioButtonId() == R.id.smsPushRadio);
			
			// Single-store users send their own department with type 1; all stores sends every
			// cached store id with type 1; a subset sends type 0 and must not be empty.
			if (currentStore.getVisibility() == View.VISIBLE){
				object.put("department_type", 1);
				List<String> empty = new ArrayList<>();
				empty.add(UserInfo.getCache().getDepartment_id());
				object.put("department_ids", empty);
			} else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio){
				object.put("department_type", 1);
				object.put("department_ids", Store.storeIDs(UserInfo.getCache().getStores()));
			} else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio){
				object.put("department_type", 0);
				List<String> result = Store.storeIDs(presenter.selectStore());
				if (result.isEmpty()){
					toast(R.string.care_58);
					return;
				}
				object.put("department_ids", result);
			}
			
			// send_type is 1 for all members, whether fixed by the type or chosen; partial members
			// gives 0 and needs a member count that is neither empty nor "0".
			if (allMember.getVisibility() == View.VISIBLE){
				object.put("send_type", 1);
			} else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio){
				object.put("send_type", 1);
			} else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio){
				object.put("send_type", 0);
				if (TextUtils.isEmpty(memberNumber.getText().toString()) || "0".equals(memberNumber.getText().toString())){
					toast(R.string.maintain_record_9);
					return;
				}
			}
			// The filter conditions are always sent, even when every member is targeted.
			object.put("conditions", presenter.paramsMap(true));
			
			// Send fields are added only while the send-date section is visible. A chosen day gets
			// ":00" appended; sending now uses the current time with the seconds zeroed.
			if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.dateRadio){
				object.put("immediately_send", 0);
				object.put("send_date", dateRadio.getText().toString() + ":00");
			} else if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio){
				object.put("immediately_send", 1);
				object.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
			}
			object.put("is_enabled", enabled.isChecked());
			
			presenter.update(object);
		});
	}
	
	/**
	 * checkedId is the send-time choice and checkedId1 the channel; six pairs have hints, and any
	 * other pair, such as a cleared channel, leaves the hint unchanged.
	 */
	private void setSendHint(int checkedId, int checkedId1){
		if (checkedId == R.id.nowRadio && checkedId1 == R.id.memberCenterRadio){
			sendHint.setText(R.string.care_45);
		} else if (checkedId == R.id.nowRadio && checkedId1 == R.id.wechatPushRadio){
			sendHint.setText(R.string.care_46);
		} else if (checkedId == R.id.nowRadio && checkedId1 == R.id.smsPushRadio){
			sendHint.setText(R.string.care_47);
		} else if (checkedId == R.id.dateRadio && checkedId1 == R.id.memberCenterRadio){
			sendHint.setText(R.string.care_48);
		} else if (checkedId == R.id.dateRadio && checkedId1 == R.id.wechatPushRadio){
			sendHint.setText(R.string.care_49);
		} else if (checkedId == R.id.dateRadio && checkedId1 == R.id.smsPushRadio){
			sendHint.setText(R.string.care_50);
		}
	}
	
	/**
	 * Maps the template tokens to the month and day of the start and end texts; updateData adds
	 * the store name and phone tokens to this map.
	 */
	private HashMap<String, String> getMap(){
		HashMap<String, String> map = new HashMap<>();
		map.put("<smonth>", DateUtil.getMonth(startDate.getText().toString()));
		map.put("<sday>", DateUtil.getDay(startDate.getText().toString()));
		map.put("<emonth>", DateUtil.getMonth(endDate.getText().toString()));
		map.put("<eday>", DateUtil.getDay(endDate.getText().toString()));
		return map;
	}
	
	private void jumpStore(){
		SelectStoreFragment fragment = new SelectStoreFragment();
		Bundle arg = new Bundle();
		// The current selection goes along as JSON so the store screen can show it; its result
		// returns through onFragmentResult under codeStore.
		arg.putString("select_store", JSONArray.toJSONString(presenter.selectStore()));
		fragment.setArguments(arg);
		startFragmentForResult(fragment, codeStore);
	}
	
	private void jumpSearch(){
		ScreenFragment fragment = new ScreenFragment();
		Bundle arg = new Bundle();
		// The screen receives the store scope from storeIds and the current filters; its result
		// returns under codeSearch.
		arg.putString("store_ids", storeIds());
		arg.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
		fragment.setArguments(arg);
		startFragmentForResult(fragment, codeSearch);
	}
	
	private void initViewPager(){
		// Sets up the custom text counter, the template pager and its arrow buttons.
		noData.setVisibility(View.GONE);
		noData.setOnClickListener(v -> {
			refresh.setRefreshing(true);
			presenter.refresh();
		});
		
		noNet.setVisibility(View.GONE);
		noNet.setOnClickListener(v -> {
			refresh.setRefreshing(true);
			presenter.refresh();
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
				int charNumber = s.toString().length();
				charNumber += 13;
				// For example, 100 typed characters give 100 + 13 = 113, and ceil(113 / 57.0) = 2
				// messages.
				int pageNumber = (int) Math.ceil(charNumber / 57.0);
				surplus.setText(getString(R.string.sms_manage_59)
						.replace("xx", String.valueOf(charNumber))
						.replace("yy", String.valueOf(pageNumber)));
			}
		});
		// Setting null runs the watcher once, so the counter starts at 13 characters and 1
		// message.
		customInput.setText(null);
		
		left.setOnClickListener(v -> {
			int currentItem = viewPager.getCurrentItem();
			// Moves one page left within bounds, repainting the indicator and then switching the
			// pager, which also calls onPageSelected.
			if (currentItem > 0){
				indicator.getChildAt(currentItem).setBackgroundResource(R.color.care_indicator_normal);
				mSelectTemplate = currentItem - 1;
				indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_select);
				viewPager.setCurrentItem(mSelectTemplate);
			}
		});
		right.setOnClickListener(v -> {
			int currentItem = viewPager.getCurrentItem();
			// Moves one page right, stopping at the last template.
			if (currentItem < adapter.getCount() - 1){
				indicator.getChildAt(currentItem).setBackgroundResource(R.color.care_indicator_normal);
				mSelectTemplate = currentItem + 1;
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
				// The old page loses its highlight and callback and the new page gains both, so
				// onUpdate reports counts from the page being shown.
				indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_normal);
				adapter.getFragments().get(mSelectTemplate).setCallback(null);
				mSelectTemplate = position;
				indicator.getChildAt(mSelectTemplate).setBackgroundResource(R.color.care_indicator_select);
				adapter.getFragments().get(mSelectTemplate).setCallback(InviteUpdateFragment.this);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
		
		// Created last; every earlier listener only reaches the adapter when it runs.
		adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
		viewPager.setAdapter(adapter);
	}
	
	private void updateType(int type){
		// 类型从 15 开始
		inviteType.setText(getResources().getStringArray(R.array.invite_type)[type - 15]);
		
		// Checking here fires the templateGroup listener, which needs the adapter from
		// initViewPager.
		templateGroup.check(type == 20 ? R.id.customRadio : R.id.templateRadio);
		switch (type){
			// Types 15 to 21 let the user pick members and a send time; types 22 to 24 always
			// target all members and hide the send date, which also changes the save payload.
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				// 人群范围
				allMember.setVisibility(View.GONE);
				memberGroup.setVisibility(View.VISIBLE);
				
				sendDateLayout.setVisibility(View.VISIBLE);
				break;
			case 22:
			case 23:
			case 24:
				allMember.setVisibility(View.VISIBLE);
				memberGroup.setVisibility(View.GONE);
				
				sendDateLayout.setVisibility(View.GONE);
				break;
		}
		
		refresh.setRefreshing(true);
		presenter.refresh();
		
		// Shows the unfiltered member count for the default all-members scope.
		presenter.memberNumber(false);
	}
	
	@Override
	public void showDialog() {
		// A one-button dialog with the theme color and no click action.
		new DialogUtil(getContext()).one(getString(R.string.dialog_9),
				getColor(R.color.color_theme),
				getString(R.string.care_61),
				null).show();
	}
	
	@Override
	public void updateDetail(InviteDetail model) {
		title.setText(model.getMsg_title());
		startDate.setText(DateUtil.date2Str(model.getStart_date(), "yyyy-MM-dd HH:mm"));
		endDate.setText(DateUtil.date2Str(model.getEnd_date(), "yyyy-MM-dd HH:mm"));
		
		customInput.setText(model.getMsg_content());
		link.setText(model.getActivity_page());
		// When is_wxmsg is set, the channel selection is cleared, so setSendHint leaves the hint
		// unchanged.
		if (model.isIs_wxmsg()){
			channelGroup.clearCheck();
		} else if (model.isIs_sms()){
			channelGroup.check(R.id.smsPushRadio);
		} else {
			channelGroup.check(R.id.memberCenterRadio);
		}
		
		// Saved department ids become Store objects with only the id set, and they serve as the
		// presenter's selection and the count.
		storeGroup.check(model.getDepartment_type() == 1 ? R.id.allStoreRadio : R.id.partStoreRadio);
		if (model.getDepartment_ids() == null || model.getDepartment_ids().isEmpty()){
			storeNumber.setText(null);
		} else {
			List<Store> list = new ArrayList<>();
			for (String s : model.getDepartment_ids()){
				Store store = new Store();
				store.setDepartment_id(s);
				list.add(store);
			}
			presenter.setSelectStore(list);
			storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(model.getDepartment_ids().size())));
		}
		// The member scope is set before the send time, so the dateGroup listener refuses sending
		// now when the loaded scope is all members.
		memberGroup.check("1".equals(model.getSend_type()) ? R.id.allMemberRadio : R.id.partMemberRadio);
		presenter.setScreen(Search.toScreen(model.getConditions(), getResources()));
		presenter.memberNumber(true);
		dateGroup.check("1".equals(model.getImmediately_send()) ? R.id.nowRadio : R.id.dateRadio);
		lastSendDate.setText(getText2(getString(R.string.invite_30),
				DateUtil.date2Str(model.getSend_date(), "yyyy-MM-dd HH:mm:ss")));
		enabled.setChecked(model.isIs_enabled());
	}
	
	@Override
	public void updateData(List<CareDetail> list) {
		// 指示器
		mSelectTemplate = 0;
		indicator.removeAllViews();
		int width = indicator.getMeasuredWidth() / list.size();
		int height = indicator.getMeasuredHeight();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		for (int i = 0; i < list.size(); i++){
			ImageView view = new ImageView(getContext());
			view.setBackgroundResource(R.color.care_indicator_normal);
			if (mSelectTemplate == i){
				view.setBackgroundResource(R.color.care_indicator_select);
			}
			indicator.addView(view, params);
		}
		
		// 模板
		List<CareTemplateFragment> list1 = new ArrayList<>();
		HashMap<String, String> map = getMap();
		map.put("<storename>", UserInfo.getCache().getDepartment_name());
		map.put("<storephone>", UserInfo.getCache().getMobile());
		for (CareDetail detail : list){
			CareTemplateFragment fragment = new CareTemplateFragment();
			Bundle arg = new Bundle();
			arg.putString("template_content", detail.getTmpl_content());
			// Each page gets its template text and the token map, including store name and phone,
			// as JSON arguments.
			arg.putString("map", JSONObject.toJSONString(map));
			fragment.setArguments(arg);
			list1.add(fragment);
		}
		adapter.updateData(list1);
		
		viewPager.setCurrentItem(mSelectTemplate);
		// Only the first page is given this fragment as Callback after a reload.
		adapter.getFragments().get(mSelectTemplate).setCallback(this);
		
		// RadioGroup does not fire again for an id that is already checked, so clearing first
		// makes the listener redo the empty or pager visibility with the new page count.
		templateGroup.clearCheck();
		templateGroup.check(presenter.getType() == 20 ? R.id.customRadio : R.id.templateRadio);
	}
	
	@Override
	public void refreshComplete() {
		refresh.setRefreshing(false);
	}
	
	@Override
	public void setEmptyDataView() {
		systemTemplate.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
		noData.setVisibility(View.VISIBLE);
		noNet.setVisibility(View.GONE);
	}
	
	@Override
	public void setEmptyErrorView() {
		systemTemplate.setVisibility(View.INVISIBLE);
		emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
		noData.setVisibility(View.GONE);
		noNet.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void updateMemberNumber(String number) {
		memberNumber.setText(number);
	}
	
	@Override
	public void upload(ImageData imageData) {
		boolean flag = false;
		for (int i = 0; i < adapterImage.getItemCount(); i++){
			if (i == imageData.getNumber()){
				adapterImage.addData(i, imageData);
				flag = true;
				break;
			}
		}
		
		if (!flag){
			adapterImage.addData(adapterImage.getItemCount() - 1, imageData);
		}
		
		if (adapterImage.getItemCount() > 5){
			adapterImage.remove(5);
		}
	}
	
	@Override
	public void delete(ImageData imageData) {
		// 删除图片并重新编号
		List<ImageData> list = adapterImage.getData();
		
		for (int i = 0; i < list.size(); i++){
			if (StringUtil.isEquals(imageData.getUrl(), list.get(i).getUrl())){
				list.remove(i);
				break;
			}
		}
		
		List<ImageData> result = new ArrayList<>();
		for (int i = 0; i < list.size(); i++){
			ImageData data = list.get(i);
			data.setNumber(i);
			result.add(data);
			
			if (i == list.size() - 1){
				if (data.hasData()){
					ImageData end = new ImageData();
					end.setNumber(-1);
					result.add(end);
				}
			}
		}
		adapterImage.setNewData(result);
	}
	
	@Override
	public void onUpdate(int word, int sms) {
		wordNumber.setText(getText2(getString(R.string.care_59), String.valueOf(word)));
		smsNumber.setText(getText2(getString(R.string.care_60), String.valueOf(sms)));
	}
	
	@Override
	public void updateSuccess() {
		popBackStack();
	}
	
	/**
	 * New images are numbered after the existing ones: with two images and a placeholder, the
	 * count is 3 and the last item is empty, so numbering starts at 2; a full grid starts at the
	 * count.
	 */
	private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
		@Override
		public void onCompress(List<File> files) {
			if (!files.isEmpty()){
				List<ImageData> list = new ArrayList<>();
				ImageData item = adapterImage.getItem(adapterImage.getItemCount() - 1);
				int start = 0;
				if (item != null){
					start = item.hasData() ? adapterImage.getItemCount() : adapterImage.getItemCount() - 1;
				}
				for (int i = 0; i < files.size(); i++){
					ImageData data = new ImageData();
					data.setNumber(start + i);
					data.setFile(files.get(i));
					list.add(data);
				}
				
				for (ImageData data : list){
					// Each file goes to the presenter with its number, and upload(ImageData)
					// places it by that number.
					presenter.upload(data);
				}
			}
		}
	}, true);
	
	@Override
	public String storeIds() {
		if (!UserInfo.getCache().isDzOrJms()){
			return UserInfo.getCache().getDepartment_id();
		} else if (storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio){
			return Store.storeID(UserInfo.getCache().getStores());
		} else if (storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio){
			return Store.storeID(presenter.selectStore());
		}
		return "";
	}
}
