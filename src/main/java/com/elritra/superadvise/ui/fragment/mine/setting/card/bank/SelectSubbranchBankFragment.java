/*
 * Shows a searchable, paged list of bank branches and hands the chosen one back to the screen that
 * opened it. The presenter reads the query through bankBranch() and reports back through
 * setNewData, addData and the load-more and refresh callbacks. Tapping a row copies that row's
 * bank fields into the presenter's card info and returns it as JSON under keyBank with result code
 * codeSelectSubbranchBank. In init, findViewById must run before initData, because initData uses
 * the views.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.bank;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.mine.setting.card.BankInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.card.bank.SelectSubbranchBankPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.card.bank.ISelectSubbranchBankView;

import java.util.List;

/**
 * 支行名称选择
 * @see com.elritra.superadvise.presenter.fragment.mine.setting.card.bank.SelectSubbranchBankPresenter
 */
public class SelectSubbranchBankFragment extends BaseFragment<ISelectSubbranchBankView, SelectSubbranchBankPresenter>
	implements ISelectSubbranchBankView {
	
	/**
	 * Result code passed to setFragmentResult when a branch is picked, so the caller can match on
	 * it.
	 */
	public static final int codeSelectSubbranchBank = 20001; // 支行名称回调
	/**
	 * Intent extra key. Its value is the presenter's whole card info as a JSON string, not the
	 * BankInfo row.
	 */
	public static final String keyBank = "bank_info"; // 支行信息回调键
	
	private EditText search; // 搜索输入框
	private TextView hint; // 搜索框提示
	private SwipeRefreshLayout refresh; // 下拉刷新布局
	private RecyclerView recycler; // 支行名称列表
	private BaseQuickAdapter<BankInfo, BaseViewHolder> adapter;
	
	@Override
	public SelectSubbranchBankPresenter initPresenter() {
		return new SelectSubbranchBankPresenter(getArguments());
	}
	
	@Override
	public int getLayoutResID() {
		return R.layout.common_select_single_fragment;
	}
	
	@Override
	public String getTitle() {
		return getString(R.string.bank_info_17);
	}
	
	@Override
	protected void init(View view) {
		super.init(view);
		findViewById(view);
		initData();
		// The spinner is shown by hand before the first request so the first load looks like a
		// pull-to-refresh. refreshComplete hides it again.
		refresh.setRefreshing(true);
		presenter.refresh();
	}
	
	private void findViewById(View view) {
		search = view.findViewById(R.id.search);
		hint = view.findViewById(R.id.hint);
		refresh = view.findViewById(R.id.refresh);
		recycler = view.findViewById(R.id.recycler);
	}
	
	private void initData() {
		hint.setText(R.string.hint_3);
		search.setInputType(InputType.TYPE_CLASS_TEXT);
		// On focus, the overlay hint is hidden and the EditText's own hint takes its place. On
		// blur, the overlay returns only if the field is empty, so typed text is never covered.
		search.setOnFocusChangeListener((v, hasFocus) -> {
			if (hasFocus) {
				hint.setVisibility(View.GONE);
				search.setHint(R.string.hint_3);
				if (getActivity() != null) {
					InputMethodManager manager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (manager != null) {
						// toggleSoftInput flips the keyboard's current state rather than forcing
						// it open.
						manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			} else {
				if (search.getText().toString().isEmpty()) {
					hint.setVisibility(View.VISIBLE);
					search.setHint(null);
				}
			}
		});
		// Any editor action reloads from the first page. Returning true consumes the action.
		search.setOnEditorActionListener((v, actionId, event) -> {
			refresh.setRefreshing(true);
			presenter.refresh();
			return true;
		});
		refresh.setColorSchemeResources(R.color.color_theme);
		// No setRefreshing(true) here because a user swipe already shows the spinner.
		refresh.setOnRefreshListener(() -> presenter.refresh());
		adapter = new BaseQuickAdapter<BankInfo, BaseViewHolder>(R.layout.bank_card_select_item) {
			@Override
			protected void convert(BaseViewHolder helper, BankInfo item) {
				helper.setText(R.id.bankName, item.getBankBranch());
			}
		};
		adapter.setLoadMoreView(new CustomLoadMoreView());
		// presenter.load fetches the next page. Each load must end in loadMoreComplete,
		// loadMoreEnd or loadMoreFail, or the footer keeps spinning.
		adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
		adapter.setOnItemClickListener((adapter, view, position) -> {
			BankInfo item = (BankInfo) adapter.getItem(position);
			// Guards against a position that has no item.
			if (item == null) return;
			// Only these five bank fields are overwritten. Every other field of the presenter's
			// card info keeps its value.
			presenter.getCardInfo().setBankName(item.getBankName());
			presenter.getCardInfo().setBankProvince(item.getBankProvince());
			presenter.getCardInfo().setBankCity(item.getBankCity());
			presenter.getCardInfo().setBankBranch(item.getBankBranch());
			presenter.getCardInfo().setBankCode(item.getBankCode());
			Intent intent = new Intent();
			intent.putExtra(keyBank, JSONObject.toJSONString(presenter.getCardInfo()));
			// The result is set before popping so the previous fragment receives it.
			setFragmentResult(codeSelectSubbranchBank, intent);
			popBackStack();
		});
		recycler.setLayoutManager(new LinearLayoutManager(getContext()));
		int dp = getResources().getDimensionPixelSize(R.dimen.line_thin);
		recycler.addItemDecoration(new CustomItemDecoration(0, dp, 0));
		recycler.setAdapter(adapter);
	}
	
	@Override
	public String bankBranch() {
		// The current query text, which is an empty string when the field is blank.
		return search.getText().toString();
	}
	
	@Override
	public void addData(List<BankInfo> itemList) {
		adapter.addData(itemList);
	}
	
	@Override
	public void setNewData(List<BankInfo> itemList) {
		adapter.setNewData(itemList);
		// A null or empty first page shows a toast and the empty-data view. setEmptyDataView
		// clears the adapter again, which is harmless.
		if (itemList == null || itemList.size() == 0) {
			toast(R.string.toast_3);
			setEmptyDataView();
		}
	}
	
	@Override
	public void setEmptyErrorView() {
		// Inflated against the list's parent without attaching it, so the layout params resolve.
		// The adapter then shows it as its empty view. Retry shows the spinner and reloads the
		// first page.
		View view = getLayoutInflater().inflate(R.layout.item_common_empty_net,
			(ViewGroup) recycler.getParent(), false);
		view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
			refresh.setRefreshing(true);
			presenter.refresh();
		});
		// The data is cleared so the empty view becomes visible.
		adapter.setNewData(null);
		adapter.setEmptyView(view);
	}
	
	@Override
	public void setEmptyDataView() {
		View view = getLayoutInflater().inflate(R.layout.item_common_empty_data,
			(ViewGroup) recycler.getParent(), false);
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
		refresh.setRefreshing(false);
	}
	
	@Override
	public void loadMoreComplete() {
		adapter.loadMoreComplete();
	}
	
	@Override
	public void loadMoreEnd(boolean gone) {
		// Passing gone as true hides the footer entirely instead of showing an end marker.
		adapter.loadMoreEnd(gone);
	}
	
	@Override
	public void loadMoreFail() {
		adapter.loadMoreFail();
	}
}
