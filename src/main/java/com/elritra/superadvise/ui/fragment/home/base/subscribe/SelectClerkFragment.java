/*
 * Paged, searchable single-choice list of clerks for transferring a reservation. The presenter
 * loads pages through setNewData, addData and the load-more callbacks, and reads the query from
 * getSearch. Each ClerkDetail keeps its own check flag, and the checkbox listener keeps at most
 * one flag set. The top-bar confirm takes the checked clerk and asks for confirmation before
 * presenter.transfer. success then returns result 20001 and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.presenter.fragment.home.base.subscribe.SelectClerkPresenter;
import com.elritra.superadvise.view.fragment.home.base.subscribe.ISelectClerkView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class SelectClerkFragment extends BaseFragment<ISelectClerkView, SelectClerkPresenter> implements ISelectClerkView {

    public static final String keyStoreID = "store_id";
    public static final String keyID = "reservationId";
    /**
     * Result code passed back in success; DetailFragment reloads when it sees 20001.
     */
    public static final int codeUser = 20001;

    private EditText search;
    private TextView hint;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<ClerkDetail, BaseViewHolder> adapter;

    @Override
    public SelectClerkPresenter initPresenter(){
        return new SelectClerkPresenter(getArguments());
    }

    @Override
    public int getLayoutResID(){
        return R.layout.common_select_single_fragment;
    }

    @Override
    public String getTitle(){
        return getString(R.string.subscribe_message_17);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar){
        super.initTopBar(mTopBar);

        mTopBar.addRightTextButton(R.string.confirm, R.id.zds_right)
                .setOnClickListener(v -> {
                    // The first item whose check flag is set is taken. With nothing checked, the
                    // confirm does nothing.
                    ClerkDetail bean = null;
                    for(ClerkDetail value : adapter.getData()){
                        if(value.isCheck()){
                            bean = value;
                            break;
                        }
                    }
                    if(bean == null){
                        return;
                    }
                    String id = bean.getId();
                    // The clerk's real name replaces "xx" in the confirmation text. The id is
                    // captured here, so the transfer targets this clerk even if the list changes
                    // while the dialog is open.
                    String info = getString(R.string.subscribe_message_18).replace("xx", bean.getRealname());
                    String button = getString(R.string.subscribe_message_19);

                    new DialogUtil(getContext())
                            .two(TextStyleUtil.setTextSize(info, button, R.dimen.sp_11, getContext()),
                                    () -> presenter.transfer(id))
                            .show();
                });
    }

    @Override
    protected void init(View v){
        super.init(v);

        // Views must exist before initData wires them. The first load shows the spinner by hand.
        findViewById(v);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View v) {
        search = v.findViewById(R.id.search);
        hint = v.findViewById(R.id.hint);

        refresh = v.findViewById(R.id.refresh);
        recycler = v.findViewById(R.id.recycler);
    }

    private void initData(){
        hint.setText(R.string.hint_9);

        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the overlay hint is hidden and moved into the field, and the soft keyboard
            // is toggled. Losing focus with empty text restores the overlay.
            if(hasFocus){
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_9);
                if(getActivity() != null){
                    InputMethodManager view = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(view != null){
                        view.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else if(search.getText().toString().isEmpty()){
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        // Any editor action starts a new first-page load. The presenter reads the query through
        // getSearch. Returning true consumes the action.
        search.setOnEditorActionListener((v, actionId, event) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<ClerkDetail, BaseViewHolder>(R.layout.common_select_clerk_item){
            @Override
            protected void convert(BaseViewHolder holder, final ClerkDetail item){
                // A disabled clerk gets the selection-colour background and a disabled checkbox,
                // so only row clicks reach it, and those only show a toast.
                if(item.isIs_enabled()){
                    holder.setBackgroundRes(R.id.item, R.drawable.common_item_background);
                }else{
                    holder.setBackgroundColor(R.id.item, getColor(R.color.color_select));
                }

                CheckBox check = holder.getView(R.id.check);
                check.setButtonDrawable(R.drawable.check_box);
                check.setEnabled(item.isIs_enabled());
                // The old listener is removed before setChecked, so a recycled holder does not
                // fire its previous item's listener. The new listener is attached afterwards.
                holder.loadCache(R.id.avatar, item.getHeadimg(), R.mipmap.default_avatar)
                        .setGone(R.id.line, holder.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getRealname())
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                            // single choice: uncheck every other checked clerk
                            if(isChecked){
                                // Ids are compared, so the item being checked is skipped.
                                // notifyItemChanged rebinds each cleared row so its box redraws.
                                // Example: A checked, tap B → A's flag cleared and rebound, then
                                // B's set.
                                for(int i = 0; i < adapter.getData().size(); i++){
                                    ClerkDetail other = adapter.getData().get(i);
                                    if(other.isCheck() &&
                                            StringUtil.isNotEquals(item.getId(), other.getId())){
                                        other.setCheck(false);
                                        adapter.notifyItemChanged(i);
                                    }
                                }
                            }
                            // Runs for unchecking too, so a second tap on the same row clears its
                            // flag.
                            item.setCheck(isChecked);
                        });
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the list end calls presenter.load for the next page, which is reported back
        // through addData and the loadMore callbacks.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ClerkDetail item = this.adapter.getItem(position);
            if(item == null){
                return;
            }
            if(!item.isIs_enabled()){
                toast(R.string.subscribe_message_20);
                return;
            }
            // A row tap flips the checkbox, and its listener does the single-choice update.
            // Nothing happens if the row's view cannot be found.
            CheckBox check = (CheckBox) this.adapter.getViewByPosition(recycler, position, R.id.check);
            if(check != null){
                check.setChecked(!check.isChecked());
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<ClerkDetail> data){
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<ClerkDetail> data){
        // An empty or null first page shows a toast and the empty-data view, which also clears the
        // list.
        if(data == null || data.isEmpty()){
            toast(R.string.toast_3);
            setEmptyDataView();
        }else{
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the list's parent for layout params but not attached,
        // because the adapter shows it. Retry starts a new first-page load.
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry)
                .setOnClickListener(v2 -> {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                });

        // Clearing the data is what makes the adapter show the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(v);
    }

    @Override
    public void setEmptyDataView() {
        View v = getLayoutInflater()
                .inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry)
                .setOnClickListener(v2 -> {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                });

        adapter.setNewData(null);
        adapter.setEmptyView(v);
    }

    @Override
    public void setEnableLoadMore(boolean enable){
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete(){
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete(){
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean b){
        adapter.loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail(){
        adapter.loadMoreFail();
    }

    @Override
    public String getSearch(){
        // Current query text, read by the presenter for each refresh and load.
        return search.getText().toString();
    }

    @Override
    public void success(){
        // A new Intent is sent so that a caller which checks for non-null data, such as
        // DetailFragment, acts on the result.
        setFragmentResult(codeUser, new Intent());
        popBackStack();
    }
}
