/*
 * Shows one message's detail screen and the follow-up review step. The presenter is built from the
 * fragment arguments and loads the message; `updateData` then fills the header list, the status
 * badge, the product rows and the review bar. For integral messages the header list can collapse
 * to five entries through a toggle row. `setTopData` reads the toggle's current label to decide
 * which state comes next. The review button opens `ExamineFragment` for a result, and a successful
 * review result is passed back up to this fragment's own caller.
 */
package com.elritra.superadvise.ui.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.model.message.MessageItem;
import com.elritra.superadvise.presenter.fragment.message.DetailPresenter;
import com.elritra.superadvise.view.fragment.message.IDetailView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The presenter owns the loaded message and detail data, and this fragment only renders what it
 * exposes and forwards clicks and results.
 */
public class DetailFragment extends BaseFragment<IDetailView, DetailPresenter> implements IDetailView {

    private SwipeRefreshLayout refresh;
    private RecyclerView topRecycler;
    /**
     * Each row is one label/value pair from the message map, shown in the collapsible header list.
     */
    private BaseQuickAdapter<MessageItem, BaseViewHolder> topAdapter;
    private ImageView statusImage;
    private View switchLayout;
    private TextView switchText;
    private View switchArrow;
    private RecyclerView recycler;
    /**
     * Each row is itself a list of `MessageItem`: index 0 is the row title, indexes 1 to 5 fill a
     * nested list, and an optional index 6 holds the image source.
     */
    private BaseQuickAdapter<List<MessageItem>, BaseViewHolder> detailAdapter;
    private View bottomLayout;
    private View examine;

    public static final String keyMessage = "message";
    /**
     * Request code for opening `ExamineFragment`, matched in `onFragmentResult`; it differs from
     * the result codes 20001 to 20003 used on this screen.
     */
    public static final int codeExamine = 10001;
    /**
     * Result code sent to the caller once the presenter reports that the message was marked as
     * seen.
     */
    public static final int codeSeen = 20003;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a `codeExamine` request returning `ExamineFragment.codeExamine` is handled, and any
        // other request or result code is ignored.
        switch (requestCode) {
            case codeExamine:
                // 确认审核
                switch (resultCode) {
                    case ExamineFragment.codeExamine:
                        // Forwards the same code and data to whoever opened this fragment, so the
                        // list screen learns the review finished even after `ExamineFragment` pops
                        // both screens.
                        setFragmentResult(resultCode, data);
                        break;
                }
                break;
        }
    }

    @Override
    public DetailPresenter initPresenter() {
        return new DetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.message_detail_fragment;
    }

    @Override
    public String getTitle() {
        // Relies on the presenter already being built by `initPresenter` from the arguments,
        // because the title comes from its data.
        return presenter.getData().getMsgTitle();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be looked up before `initData` wires adapters and listeners to them. The
        // spinner is switched on by hand because `presenter.refresh()` is not a user swipe, and
        // `refreshComplete` switches it off again.
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        topRecycler = view.findViewById(R.id.topRecycler);
        statusImage = view.findViewById(R.id.statusImage);
        switchLayout = view.findViewById(R.id.switchLayout);
        switchText = view.findViewById(R.id.switchText);
        switchArrow = view.findViewById(R.id.switchArrow);
        recycler = view.findViewById(R.id.recycler);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        examine = view.findViewById(R.id.examine);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        topAdapter = new BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.message_detail_top_item) {
            @Override
            protected void convert(BaseViewHolder helper, MessageItem item) {
                helper.setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
            }
        };
        topRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int px = getResources().getDimensionPixelSize(R.dimen.dp_12);
        // Adds 12dp spacing between header rows through `CustomItemDecoration`.
        topRecycler.addItemDecoration(new CustomItemDecoration(0, px, 0));
        topRecycler.setAdapter(topAdapter);
        // 切换
        switchLayout.setVisibility(View.GONE); // 默认不显示
        // Each tap re-runs `setTopData`, which flips between collapsed and expanded from the
        // current label; nothing happens before the message has loaded.
        switchLayout.setOnClickListener(v -> {
            Message message = presenter.getMessage();
            if (message == null) {
                return;
            }
            setTopData(message);
        });

        detailAdapter = new BaseQuickAdapter<List<MessageItem>, BaseViewHolder>(R.layout.message_detail_item) {
            @Override
            protected void convert(BaseViewHolder helper, List<MessageItem> item) {
                helper.setText(R.id.title, item.get(0).getValue());
                // Takes entries 1 to 5 as a view of the list, so every row list must have at least
                // six entries or `subList` throws.
                initRecycler(helper.getView(R.id.recyclerIn), item.subList(1, 6));
                // 图片
                if (item.size() == 7) {
                    // A seventh entry means the row has an image: it is loaded with a default
                    // placeholder, made clickable and shown, while rows of any other size hide the
                    // image view.
                    helper.loadCache2(R.id.image, item.get(6).getValue(), R.mipmap.default_image)
                            .addOnClickListener(R.id.image)
                            .setGone(R.id.image, true);
                } else {
                    helper.setGone(R.id.image, false);
                }
            }
        };
        // Only image clicks are acted on, and the size check repeats the bind-time rule so rows
        // without an image never reach `jumpBigView`.
        detailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            List<MessageItem> item = (List<MessageItem>) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // 图片
            if (view.getId() == R.id.image && item.size() == 7) {
                jumpBigView(item.get(6).getValue());
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(detailAdapter);
        bottomLayout.setVisibility(View.GONE); // 默认不显示
        examine.setOnClickListener(v -> {
            ExamineFragment fragment = new ExamineFragment();
            Bundle bundle = new Bundle();
            // Passes the whole message as a JSON string under "message", the same value as
            // `keyMessage`, for `ExamineFragment`'s presenter to read.
            bundle.putString("message", JSONObject.toJSONString(presenter.getMessage()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, codeExamine);
        });
    }

    /**
     * A new adapter and layout manager are set on every bind, so a recycled nested list always
     * shows the current row's five items.
     */
    private void initRecycler(RecyclerView recycler, List<MessageItem> items) {
        BaseQuickAdapter<MessageItem, BaseViewHolder> adapter =
                new BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.message_page_item_in, items) {
                    @Override
                    protected void convert(BaseViewHolder helper, MessageItem item) {
                        helper.setText(R.id.label, item.getLabel())
                                .setText(R.id.value, item.getValue());
                    }
                };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * The state is collapsed when the toggle is hidden or currently reads `message_detail_1`, and
     * the call then switches to the other state.
     */
    private void setTopData(Message message) {
        JSONObject jsonObject = message.getMap();
        boolean isIntegral = message.isIntegral();
        // 收起状态: 切换按钮未显示, 或显示的是展开文字
        boolean isClose = switchLayout.getVisibility() == View.GONE
                || (getString(R.string.message_detail_1).equals(switchText.getText().toString()));
        // Only integral messages in the collapsed state are capped at five entries. For example,
        // an 8-key map collapsed gives size 5, and the next tap, with the label now
        // `message_detail_2`, gives size 8.
        int size = 0;
        if (jsonObject != null && jsonObject.size() > 0) {
            // 总条数
            size = jsonObject.size();
            if (isIntegral && isClose) {
                // 积分
                size = Math.min(size, 5);
            }
        }
        // Copies map entries in key iteration order until `size` of them are taken; an empty or
        // null map yields an empty list.
        List<MessageItem> items = new ArrayList<>();
        if (size > 0) {
            int index = 0;
            for (String key : message.getMap().keySet()) {
                items.add(new MessageItem(key, message.getMap().getString(key)));
                index ++;
                if (index == size) {
                    break;
                }
            }
        }
        topAdapter.setNewData(items);
        // 设置更多
        if (isIntegral) {
            // Only integral messages get the toggle. A collapsed call shows `message_detail_2` and
            // turns the arrow from -180 to 0 over 200 ms; an expanded call does the reverse.
            if (switchLayout.getVisibility() == View.GONE) {
                switchLayout.setVisibility(View.VISIBLE);
            }
            if (isClose) {
                switchArrow.startAnimation(AnimUtil.init(-180, 0, 200));
                switchText.setText(R.string.message_detail_2);
            } else {
                switchArrow.startAnimation(AnimUtil.init(0, -180, 200));
                switchText.setText(R.string.message_detail_1);
            }
        }
    }

    @Override
    public void updateData() {
        Message message = presenter.getMessage();
        if (message == null) {
            return;
        }
        // 设置顶部数据
        switchLayout.setVisibility(View.GONE);
        // The toggle was hidden just before this call, so every reload starts collapsed with at
        // most five header entries for integral messages.
        setTopData(message);

        // 状态待处理 1，已处理 2，无需处理 0
        String todo = message.getTodo() == null ? "0" : message.getTodo();
        switch (todo) {
            case "0": // 无需处理
                statusImage.setImageResource(R.mipmap.message_status_wxcl);
                break;
            case "1": // 待处理
                statusImage.setImageResource(R.mipmap.message_status_dcl);
                break;
            case "2": // 已处理
                statusImage.setImageResource(R.mipmap.message_status_ycl);
                break;
            case "-2": // 已拒绝
                statusImage.setImageResource(R.mipmap.message_status_yjj);
                break;
        }
        // 设置副信息
        if (presenter.getData().isIntegral()) {
            // Product rows are replaced only for integral data, so other messages keep whatever
            // the adapter already holds.
            detailAdapter.setNewData(presenter.getDetail().productData());
        }
        // The review bar is shown only for the two message types named by `message_detail_3` and
        // `message_detail_4`.
        if (getString(R.string.message_detail_3).equals(message.getMsgType())
                || getString(R.string.message_detail_4).equals(message.getMsgType())) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else { // 其他类型系统消息, 隐藏审核
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void seenSuccess() {
        // 设置已读成功
        setFragmentResult(codeSeen, new Intent());
    }

    /**
     * Called by the presenter when a load finishes; it ends both the first load started in `init`
     * and later pull-to-refresh loads.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
