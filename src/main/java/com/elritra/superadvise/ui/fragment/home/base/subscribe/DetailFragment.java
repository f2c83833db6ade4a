/*
 * Shows one subscription record: a status line chosen from the record, then a three-row list
 * (member info, goods, feedback) drawn from the detail the presenter loads. init starts the first
 * presenter.refresh(), and the presenter answers through updateData, refreshComplete, updateUpload
 * and evaluate. Each row is keyed by the string "0", "1" or "2", and that parsed number picks both
 * the row layout and the branch in convert. Binding row 0 asks the presenter for uploaded images.
 * updateUpload then finds the nested list inside row 0 and fills it.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeDetail;
import com.elritra.superadvise.presenter.fragment.home.base.subscribe.DetailPresenter;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.RemarkFragment;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IDetailView;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class DetailFragment extends BaseFragment<IDetailView, DetailPresenter> implements IDetailView {

    public static final String keyRecord = "subscribe_record";
    /**
     * Request code for opening RemarkFragment; onFragmentResult refreshes the detail when a child
     * started with this code returns result 20001 with data.
     */
    public static final int codeSubscribe = 10002;
    private TextView status;
    private TextView reason;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    /**
     * Outer list adapter whose three string items stand for the three detail rows, not for data.
     */
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Override
    public DetailPresenter initPresenter(){
        // initData calls presenter.getRecord().getStatus() before any refresh, so the record must
        // already be available when the presenter is built from the arguments.
        return new DetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID(){
        return R.layout.subscribe_detail_fragment;
    }

    @Override
    public String getTitle(){
        return getString(R.string.subscribe_message_21);
    }

    @Override
    protected void init(View v){
        // The views must be found before initData wires them. The spinner is shown by hand for the
        // first load because no swipe started it.
        super.init(v);
        findViewById(v);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a non-null Intent with this request code and result 20001 triggers a reload;
        // SelectClerkFragment.success returns 20001 with a new Intent.
        if (data != null) {
            if (requestCode == codeSubscribe && resultCode == 20001) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }

    private void findViewById(View v) {
        status = v.findViewById(R.id.status);
        reason = v.findViewById(R.id.reason);

        refresh = v.findViewById(R.id.refresh);
        recycler = v.findViewById(R.id.recycler);
    }

    private void initData(){
        // Statuses -1, 1, 2 and 3 each get their own text, and every other value falls to the
        // default. Status 3 uses exchange_record_6, the same text row 1 compares with to decide
        // whether the evaluation button shows.
        switch(presenter.getRecord().getStatus()){
            case -1:
                status.setText(R.string.subscribe_message_5);
                break;
            case 1:
                status.setText(R.string.subscribe_message_3);
                break;
            case 2:
                status.setText(R.string.subscribe_message_4);
                break;
            case 3:
                status.setText(R.string.exchange_record_6);
                break;
            default:
                status.setText(R.string.subscribe_message_6);
                break;
        }

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe already shows the spinner, so this path only calls refresh.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(Arrays.asList("0", "1", "2")){
            @Override
            protected void convert(BaseViewHolder holder, String item){
                // Until updateData supplies a detail, every row returns here and keeps its
                // inflated layout unbound.
                SubscribeDetail subscribeDetail = presenter.getDetail();
                if(subscribeDetail == null){
                    return;
                }
                switch(Integer.parseInt(item)){
                    case 0:
                        // The upload label and nested image list start hidden. presenter.upload()
                        // runs on every bind of row 0, so each rebind after a refresh requests the
                        // images again and updateUpload decides visibility.
                        holder.setText(R.id.member, subscribeDetail.memberName())
                                .setText(R.id.mobile, subscribeDetail.getMobile())
                                .setText(R.id.provide, subscribeDetail.adviseName())
                                .setText(R.id.work, subscribeDetail.businessName())
                                .setText(R.id.store, subscribeDetail.getDepartmentName())
                                .setText(R.id.address, subscribeDetail.getDepartmentAddress())
                                .setText(R.id.remark, subscribeDetail.getRemark())
                                .setGone(R.id.uploadLabel, false)
                                .setGone(R.id.recycler, false);

                        presenter.upload();
                        break;
                    case 1:
                        // With no goods the title and content are hidden and the row returns
                        // early, so neither the evaluation button nor the goods list is set up.
                        if(subscribeDetail.getParams() == null || subscribeDetail.getParams().isEmpty()){
                            holder.setGone(R.id.title, false)
                                    .setGone(R.id.content, false);
                            return;
                        }
                        // The total is the sum of price × count over all goods, e.g. 12.50×2 + 3×1
                        // = 28.00. If an entry throws, the loop stops and the sum reached so far
                        // is shown.
                        BigDecimal min = BigDecimal.ZERO;
                        try{
                            for(JSONObject params : subscribeDetail.getParams()){
                                min = min.add(
                                        params.getBigDecimal("price").multiply(
                                                params.getBigDecimal("count")));
                            }
                        } catch(Exception e){
                            Log.e("===", e.getMessage(), e);
                        }
                        String priceStr = "¥" + TextStyleUtil.price(min);
                        // The subscribe_message_39 template gets the detail's count in place of
                        // "xx" and the price string in place of "yy". redStyle then styles that
                        // price string inside the text.
                        String info = getString(R.string.subscribe_message_39)
                                .replace("xx", String.valueOf(subscribeDetail.count()))
                                .replace("yy", priceStr);
                        // The evaluation button is visible only when the record's statusText
                        // equals the exchange_record_6 text.
                        holder.setGone(R.id.seeEvaluate,
                                getString(R.string.exchange_record_6).equals(presenter.getRecord().statusText()))
                                .addOnClickListener(R.id.seeEvaluate)
                                .setText(R.id.priceAndCount,
                                        TextStyleUtil.redStyle(info, priceStr, 0, getContext()));

                        // A new inner adapter is made on every bind of row 1 for the nested goods
                        // list.
                        initRecyclerGoods(holder.getView(R.id.recycler), subscribeDetail.getParams());
                        break;
                    case 2:
                        // The feedback row reuses the order-remark layout; tapping the remark
                        // opens RemarkFragment through the child-click listener.
                        holder.setText(R.id.zds_item_label_remake, R.string.subscribe_message_22)
                                .setText(R.id.zds_item_remark, subscribeDetail.getFeedback())
                                .addOnClickListener(R.id.zds_item_remark);
                        break;
                }
            }
        };
        adapter.setMultiTypeDelegate(new MultiTypeDelegate<String>(){
            @Override
            protected int getItemType(String item){
                return Integer.parseInt(item);
            }
        });
        // Each parsed item value must have a layout registered here, or the row has no matching
        // view type.
        adapter.getMultiTypeDelegate().registerItemType(0, R.layout.subscribe_detail_item_info)
                .registerItemType(1, R.layout.subscribe_detail_item_goods)
                .registerItemType(2, R.layout.item_home_cloud_order_manage_detail_remark);
        // Child clicks are ignored until a detail has loaded.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            SubscribeDetail subscribeDetail = presenter.getDetail();
            if (subscribeDetail == null) {
                return;
            }
            if (view.getId() == R.id.zds_item_remark) {
                RemarkFragment fragment = new RemarkFragment();
                Bundle bundle = new Bundle();
                // RemarkFragment gets the detail id under "orderNo" and the current feedback under
                // "remark", and its result comes back to onFragmentResult with codeSubscribe.
                bundle.putString("orderNo", subscribeDetail.getId());
                bundle.putString("remark", subscribeDetail.getFeedback());
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, codeSubscribe);
            }else if(view.getId() == R.id.seeEvaluate){
                // The evaluation data returns asynchronously through evaluate().
                presenter.seeEvaluate();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        CustomItemDecoration decoration = new CustomItemDecoration(0,
                getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
        recycler.addItemDecoration(decoration);
        recycler.setAdapter(adapter);
    }

    private void initRecyclerGoods(RecyclerView recycler, List<JSONObject> params){
        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(
                R.layout.subscribe_detail_item_goods_in, params){
            @Override
            protected void convert(BaseViewHolder holder, JSONObject item){
                // Only the first goods entry shows its own image, loaded with a default
                // placeholder; later entries show a fixed diamond icon. The divider line appears
                // above every entry except the first.
                if(holder.getAdapterPosition() == 0){
                    holder.loadCache(R.id.image, item.getString("image"), R.mipmap.default_image);
                }else{
                    holder.setImageResource(R.id.image, R.mipmap.subscribe_diamond);
                }
                holder.setGone(R.id.line, holder.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getString("title"))
                        .setText(R.id.specs, item.getString("describe"));
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void updateData(){
        // Assumes the detail is non-null when the presenter calls this. The fresh three-item list
        // rebinds all rows with the new detail.
        reason.setText(presenter.getDetail().getReason());
        adapter.setNewData(Arrays.asList("0", "1", "2"));
    }

    @Override
    public void evaluate(JSONObject info){
        // One-button dialog titled with the evaluation title, showing the evaluationContent field
        // of the returned JSON.
        new DialogUtil(getContext())
                .one(getString(R.string.subscribe_message_23), 0, info
                        .getString("evaluationContent"), null)
                .show();
    }

    @Override
    public void updateUpload(List<String> uploadImageList){
        // getViewByPosition returns null when row 0 is not laid out, and then the upload result is
        // dropped. The local recycler shadows the field, which is reached as this.recycler.
        TextView label = (TextView) adapter.getViewByPosition(recycler, 0, R.id.uploadLabel);
        RecyclerView recycler = (RecyclerView) adapter.getViewByPosition(this.recycler, 0, R.id.recycler);
        if(label != null && recycler != null){
            if(uploadImageList != null && !uploadImageList.isEmpty()){
                label.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.VISIBLE);

                // The uploaded images sit in a three-column grid, with each item's delete icon
                // hidden because the list is read-only.
                recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recycler.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image,
                        uploadImageList) {
                    @Override
                    protected void convert(BaseViewHolder holder, String item) {
                        holder.loadCache(R.id.zds_item_image, item, R.mipmap.default_image)
                                .setGone(R.id.zds_item_delete, false);
                    }
                });
            }else{
                // A null or empty list hides both the label and the grid.
                label.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshComplete(){
        refresh.setRefreshing(false);
    }
}
