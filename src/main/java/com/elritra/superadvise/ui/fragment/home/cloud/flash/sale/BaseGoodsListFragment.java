/*
 * Abstract two-tab goods list: the radio group switches between a "sale" and a "no sale" list, and
 * each tab has its own adapter and its own batch-selection flag. Every presenter callback (new
 * data, paging, empty and error views) goes through adapter(), so it lands in whichever tab is
 * checked when it arrives. Rows open update, poster, collection and share flows. Add, update and
 * search screens are started for a result, and a matching result clears the other tab and reloads
 * the current one. A quantity dialog is built once and shared by every row.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.GoodsListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGoodsListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import top.zibin.luban.OnCompressListener;

public abstract class BaseGoodsListFragment extends BaseFragment<IGoodsListView, GoodsListPresenter> implements IGoodsListView {

    /**
     * Bundle key under which jumpCollection passes the quantity typed in the dialog, as a string.
     */
    public static final String keyGoodsNumber = "goods_number";

    private RadioGroup group;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private QMUIRoundButton left;
    private QMUIRoundButton right;

    private BaseQuickAdapter<FlashGoods, BaseViewHolder> adapterSale;
    /**
     * When true, taps on the sale tab toggle row checkboxes instead of opening the goods, and row
     * child buttons are ignored; left flips it and changeButton relabels both buttons from it.
     */
    public boolean isBatchSale = false;
    private BaseQuickAdapter<FlashGoods, BaseViewHolder> adapterNoSale;
    /**
     * Same role as isBatchSale, for the no-sale tab.
     */
    public boolean isBatchNoSale = false;

    /**
     * Quantity dialog, created once in initData and reused for every row; number and count are its
     * quantity field and total price.
     */
    private QMUIDialog dialog;
    private TextView number;
    private TextView count;
    /**
     * Goods the dialog is currently pricing, set just before the dialog is shown; the add and
     * subtract buttons read its price and remaining stock.
     */
    private FlashGoods goods;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10001/20001 returns from the add screen and 10002/20002 from the update screen, each
        // with a non-null result intent; the current tab reloads and the other tab is emptied so
        // that switching to it triggers a fresh load.
        if (null != data
                && (requestCode == 10001 && resultCode == 20001
                || requestCode == 10002 && resultCode == 20002)) {
            refresh.setRefreshing(true);
            presenter.refresh();
            if (isSale()) {
                adapterNoSale.setNewData(null);
            } else {
                adapterSale.setNewData(null);
            }
        }
        // 10004/20004 returns from the search screen with the new filter as a JSON string; it is
        // stored on the presenter before the refresh so the reload uses it.
        if (null != data
                && requestCode == 10004 && resultCode == 20004) {
            JSONObject paramsMap = JSONObject.parseObject(data.getStringExtra("paramsMap"));
            presenter.setSearchMap(paramsMap);
            refresh.setRefreshing(true);
            presenter.refresh();
            if (isSale()) {
                adapterNoSale.setNewData(null);
            } else {
                adapterSale.setNewData(null);
            }
        }
    }

    @Override
    public GoodsListPresenter initPresenter() {
        return new GoodsListPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_goods_list_fragment;
    }

    @Override
    public String getTitle() {
        // Haggle pages use their own title, and every other page type uses the flash-sale title.
        return getString("haggle".equals(getPageType()) ? R.string.flash_sale_104 : R.string.flash_sale_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(v -> {
            SearchFragment fragment = new SearchFragment();
            Bundle bundle = new Bundle();
            // The search screen gets the current filter so it can prefill it and send back an
            // edited copy for 10004.
            bundle.putString("paramsMap", presenter.getSearchMap().toJSONString());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10004);
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewBydId(rootView);
        // Views must be bound before initData, because every listener set up there uses these
        // fields.
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewBydId(View view) {
        group = view.findViewById(R.id.group);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
    }

    private void initData() {
        ((RadioButton) group.findViewById(R.id.sale)).setText("haggle".equals(getPageType()) ? R.string.flash_sale_106 : R.string.flash_sale_3);
        ((RadioButton) group.findViewById(R.id.noSale)).setText("haggle".equals(getPageType()) ? R.string.flash_sale_107 : R.string.flash_sale_4);
        // On a tab switch the buttons are relabelled for that tab's batch flag and the recycler is
        // given that tab's adapter; a fetch starts only if the tab holds nothing yet, so a tab
        // that was already loaded keeps its data.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            changeButton();
            recycler.setAdapter(adapter());
            if (adapter().getData().isEmpty()) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.cloud_flash_sale_goods_list_collection_dialog).create();
        number = dialog.findViewById(R.id.number);
        count = dialog.findViewById(R.id.count);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            // Confirm does nothing while the quantity is blank or "0", so a goods with no
            // remaining stock can't be opened.
            if (!TextUtils.isEmpty(number.getText().toString()) && !"0".equals(number.getText().toString())) {
                dialog.dismiss();
                jumpCollection(goods);
            }
        });
        dialog.findViewById(R.id.subtract).setOnClickListener(v -> {
            // A blank field counts as 0 and the value never goes below 0; for example 1 becomes 0,
            // and 0 stays 0.
            int tn = TextUtils.isEmpty(number.getText().toString()) ? 0 : Integer.parseInt(number.getText().toString());
            int num = Math.max(0, tn - 1);
            number.setText(String.valueOf(num));
            count.setText(TextStyleUtil.priceStyle(goods.getPrice().multiply(new BigDecimal(num)), R.dimen.sp_12, getContext()));
        });
        dialog.findViewById(R.id.add).setOnClickListener(v -> {
            int tn = TextUtils.isEmpty(number.getText().toString()) ? 0 : Integer.parseInt(number.getText().toString());
            int tm = goods.getRemainNumber();
            // The value is capped at remaining stock; with 3 remaining, 3 stays 3 and 2 becomes 3.
            // The total is then recomputed as price × quantity.
            int num = Math.min(tm, tn + 1);
            number.setText(String.valueOf(num));
            count.setText(TextStyleUtil.priceStyle(goods.getPrice().multiply(new BigDecimal(num)), R.dimen.sp_12, getContext()));
        });

        adapterSale = getAdapterSale();
        adapterSale.setLoadMoreView(new CustomLoadMoreView());
        adapterSale.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapterSale.setOnItemChildClickListener((adapter, v, position) -> {
            FlashGoods item = (FlashGoods) adapter.getItem(position);
            // Child buttons are ignored while the sale tab is in batch mode.
            if (null == item || isBatchSale) {
                return;
            }
            if (v.getId() == R.id.collection) {
                goods = item;
                // The quantity left from an earlier opening is kept, with blank counting as 1,
                // then clamped to this goods' stock; for example 5 typed earlier with 2 remaining
                // shows 2, and 0 remaining shows 0.
                int tn = TextUtils.isEmpty(number.getText().toString()) ? 1 : Integer.parseInt(number.getText().toString());
                int num = Math.min(tn, item.getRemainNumber());
                number.setText(String.valueOf(num));
                count.setText(TextStyleUtil.priceStyle(item.getPrice().multiply(new BigDecimal(num)), R.dimen.sp_12, getContext()));
                dialog.show();
            } else if (v.getId() == R.id.poster) {
                jumpGoodsPoster(item);
            } else if (v.getId() == R.id.share) {
                // The share thumbnail is taken from the row's on-screen image; if the row isn't
                // laid out, the view is null and sharing stops with a toast.
                ImageView mainPic = (ImageView) adapter.getViewByPosition(recycler, position, R.id.mainPic);
                if (null == mainPic) {
                    toast(R.string.community_2);
                    return;
                }
                // The timestamp in the name keeps repeated shares from writing to the same cache
                // file.
                File file = ImageUtil.view2Cache(mainPic, "share_" + System.currentTimeMillis() + ".jpg");
                if (null == file) {
                    toast(R.string.community_2);
                    return;
                }
                luban(file, 32, new OnCompressListener() {
                    @Override
                    public void onStart() {
                        loading(null, Color.GRAY);
                    }

                    @Override
                    public void onSuccess(File s) {
                        loadComplete();
                        // The compressor may return the input file itself; the original is deleted
                        // only when a separate output was made, so the file read next still
                        // exists.
                        if (StringUtil.isNotEquals(file.getAbsolutePath(), s.getAbsolutePath())) {
                            FileUtil.delete(file);
                        }
                        // The bytes are read before the compressed file is deleted, then handed to
                        // the presenter, which is expected to call shareWXMiniProgram with them.
                        byte[] bytes = ImageUtil.file2Data(s);
                        FileUtil.delete(s);
                        presenter.shareId(item, bytes);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadComplete();
                        FileUtil.delete(file);
                    }
                });
            }
        });
        adapterSale.setOnItemClickListener((adapter, view, position) -> {
            FlashGoods item = (FlashGoods) adapter.getItem(position);
            if (null != item) {
                if (!isBatchSale) {
                    jumpUpdateGoods(item);
                } else {
                    // In batch mode a row tap flips the row's checkbox; a row scrolled off screen
                    // has no view, so nothing changes.
                    CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                    if (null != check) {
                        check.setChecked(!check.isChecked());
                    }
                }
            }
        });

        adapterNoSale = getAdapterNoSale();
        adapterNoSale.setLoadMoreView(new CustomLoadMoreView());
        // Both tabs page through the same presenter.load(); the presenter decides which list it
        // fetches.
        adapterNoSale.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapterNoSale.setOnItemClickListener((adapter, view, position) -> {
            FlashGoods item = (FlashGoods) adapter.getItem(position);
            if (null != item) {
                if (!isBatchNoSale) {
                    jumpUpdateGoods(item);
                } else {
                    CheckBox check = (CheckBox) adapter.getViewByPosition(recycler, position, R.id.check);
                    if (null != check) {
                        check.setChecked(!check.isChecked());
                    }
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(0, spacing, 0));
        // The sale tab's adapter is shown first, matching the initially checked button as assumed
        // by isSale.
        recycler.setAdapter(adapterSale);

        left.setText(R.string.flash_sale_108);
        left.setOnClickListener(v -> {
            if (isSale()) {
                // Only the visible tab's batch flag flips; the other tab keeps its mode.
                isBatchSale = !isBatchSale;
            } else {
                isBatchNoSale = !isBatchNoSale;
            }
            changeButton();
            // Every loaded row is rebound so its layout can reflect the new batch flag.
            adapter().notifyItemRangeChanged(0, adapter().getData().size());
        });

        right.setText(R.string.flash_sale_5);
        right.setOnClickListener(v -> {
            String text = right.getText().toString();
            // The action follows the label that changeButton set: flash_sale_5 means "add goods"
            // mode, and any other label means batch mode on the visible tab.
            if (getString(R.string.flash_sale_5).equals(text)) {
                // The check is made on the sale list even when the no-sale tab is shown: an empty
                // sale list goes through presenter.checkOpen first, whose success calls
                // checkSuccess and then jumpAddGoods.
                if (adapterSale.getData().isEmpty()) {
                    presenter.checkOpen();
                } else {
                    jumpAddGoods();
                }
            } else {
                // The ids are collected from each row's check state in the visible adapter's data,
                // not from the checkbox views, so rows scrolled off screen are included.
                JSONArray ids = new JSONArray();
                for (FlashGoods item : adapter().getData()) {
                    if (item.isCheck()) {
                        ids.add(item.getId());
                    }
                }
                if (ids.isEmpty()) {
                    toast(R.string.flash_sale_105);
                } else {
                    if (getString(R.string.flash_sale_113).equals(text)) {
                        presenter.batch("1", ids);
                    } else if (getString(R.string.flash_sale_114).equals(text)) {
                        // The no-sale batch action asks for confirmation first; the sale batch
                        // action runs directly.
                        new DialogUtil(getContext()).two(getString(R.string.flash_sale_64), () -> presenter.batch("0", ids)).show();
                    }
                }
            }
        });
    }

    /**
     * The labels come only from the visible tab's flag: cancel / flash_sale_113 on sale, cancel /
     * flash_sale_114 on no-sale, and flash_sale_108 / flash_sale_5 outside batch mode.
     */
    private void changeButton() {
        if (isSale()) {
            left.setText(isBatchSale ? R.string.cancel : R.string.flash_sale_108);
            right.setText(isBatchSale ? R.string.flash_sale_113 : R.string.flash_sale_5);
        } else {
            left.setText(isBatchNoSale ? R.string.cancel : R.string.flash_sale_108);
            right.setText(isBatchNoSale ? R.string.flash_sale_114 : R.string.flash_sale_5);
        }
    }

    private void jumpUpdateGoods(FlashGoods goods) {
        // This fragment's own arguments bundle is filled with goods keys and handed on, so the new
        // screen also gets every key this list was opened with. With no arguments, the tap does
        // nothing.
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        UpdateGoodsFragment fragment = new UpdateGoodsFragment();
        String goodsType = getPageType();
        bundle.putString("goods_type", goodsType);
        bundle.putString("goods_id", goods.getId());
        if ("haggle".equals(goodsType)) {
            // Only haggle goods carry a time slot, taken from the goods' info id.
            bundle.putString("time_slot_id", goods.getInfoId());
        }
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, 10002);
    }

    private void jumpGoodsPoster(FlashGoods goods) {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        GoodsPosterFragment fragment = new GoodsPosterFragment();
        String goodsType = getPageType();
        bundle.putString("goods_type", goodsType);
        bundle.putString("goods_id", goods.getId());
        if ("haggle".equals(goodsType)) {
            bundle.putString("time_slot_id", goods.getInfoId());
        }
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpCollection(FlashGoods goods) {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        CollectionFragment fragment = new CollectionFragment();
        bundle.putString("goods_type", getPageType());
        bundle.putString("goods_id", goods.getId());
        // The quantity is passed as the dialog's text, already clamped to between 0 and the
        // remaining stock.
        bundle.putString(keyGoodsNumber, number.getText().toString());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private void jumpAddGoods() {
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }

        AddGoodsFragment fragment = new AddGoodsFragment();
        bundle.putString("goods_type", getPageType());
        fragment.setArguments(bundle);
        // Started for result 10001 so a completed add reloads the lists through onFragmentResult.
        startFragmentForResult(fragment, 10001);
    }

    @Override
    public void addData(List<FlashGoods> data) {
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<FlashGoods> data) {
        // A null or empty first page shows the empty view instead of replacing the data.
        if (null == data || data.isEmpty()) {
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so that the adapter's empty view, which only appears with no items,
        // becomes visible; retry restarts a refresh.
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        adapter().setEnableLoadMore(isEnable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter().loadMoreFail();
    }

    /**
     * Every presenter callback goes to the adapter of the tab checked at the moment it runs.
     */
    private BaseQuickAdapter<FlashGoods, BaseViewHolder> adapter() {
        if (isSale()) {
            return adapterSale;
        } else {
            return adapterNoSale;
        }
    }

    @Override
    public boolean isSale() {
        return group.getCheckedRadioButtonId() == R.id.sale;
    }

    @Override
    public void shareWXMiniProgram(String goodsId, byte[] bytes) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        // The goods id is sent as the scene query parameter, both as the web page fallback and as
        // the mini program path.
        miniProgram.webpageUrl = "pages/share/redirect?scene=" + goodsId;
        miniProgram.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgram.path = "pages/share/redirect?scene=" + goodsId;
        miniProgram.withShareTicket = true;
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

        WXMediaMessage message = new WXMediaMessage(miniProgram);
        message.title = getString(R.string.flash_sale_12);
        message.description = "";
        message.thumbData = bytes;

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = "miniProgram";
        request.message = message;
        // Sent to a chat session.
        request.scene = SendMessageToWX.Req.WXSceneSession;

        // The WeChat API object kept by the application may be null; in that case only a toast is
        // shown.
        if (null == MyApplication.getWxapi()) {
            toast("分享失败，请稍后再试");
        } else {
            MyApplication.getWxapi().sendReq(request);
        }
    }

    @Override
    public void checkSuccess() {
        // Called after presenter.checkOpen succeeds; it continues the add flow started on the
        // right button.
        jumpAddGoods();
    }

    @Override
    public void batchSuccess() {
        // The other tab's list is cleared so it reloads when next opened, and the current tab
        // refreshes now.
        if (isSale()) {
            adapterNoSale.setNewData(null);
        } else {
            adapterSale.setNewData(null);
        }
        refresh.setRefreshing(true);
        presenter.refresh();
    }
}
