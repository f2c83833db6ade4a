package com.elritra.superadvise.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFrameLayout;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.chat.Conversation;
import com.elritra.superadvise.model.chat.HeartResponse;
import com.elritra.superadvise.model.chat.SendMessage;
import com.elritra.superadvise.presenter.fragment.main.ChatPresenter;
import com.elritra.superadvise.service.WebSocketService;
import com.elritra.superadvise.ui.activity.MainFragmentActivity;
import com.elritra.superadvise.ui.fragment.chat.ChatRecordFragment;
import com.elritra.superadvise.ui.fragment.mine.SystemNoticeFragment;
import com.elritra.superadvise.view.fragment.main.IChatView;
import com.qmuiteam.qmui.widget.QMUILoadingView;

public class ChatPage extends BaseFrameLayout<IChatView, ChatPresenter> implements IChatView {

    public static final int RequestCode = 10301;

    private View mHead;
    private int unread = 0;
    private WebSocketService mService;
    private ConversationReceiver mConversation;
    private LoginReceiver mLogin;
    private HeartReceiver mHeart;
    private DisconnectReceiver mDisconnect;
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private BaseQuickAdapter<Conversation, BaseViewHolder> mAdapter;
    private refreshUnread mCallback;

    public ChatPage(Context context) {
        super(context);
    }

    @Override
    public ChatPresenter initPresenter() {
        return new ChatPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_main_chat;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.chat_1);
    }

    @Override
    protected void init() {
        super.init();
        mRefresh = findViewById(R.id.zds_refresh);
        mRecycler = findViewById(R.id.zds_recycler);
        initRecycler();
        presenter.request();
        registerReceiver();
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<Conversation, BaseViewHolder>(R.layout.item_chat) {
            @Override
            protected void convert(BaseViewHolder helper, Conversation item) {
                // Image messages show a fixed label instead of content, so getLatest_msg() is read
                // only for other types. The unread badge is hidden at zero.
                helper.loadCache(R.id.zds_item_image, item.getImage(), R.mipmap.default_avatar)
                        .setText(R.id.zds_item_name, item.getName())
                        .setText(R.id.zds_item_latest, "image".equals(item.getLatest_type()) ? getResources().getString(R.string.chat_2) : item.getLatest_msg().getContent())
                        .setText(R.id.zds_item_time, DateUtil.getShowTime(item.getLatest_timestamp()))
                        .setText(R.id.zds_item_unread, String.valueOf(item.getUnread()))
                        .setVisible(R.id.zds_item_unread, item.getUnread() != 0);
            }
        };
        // Pull-to-refresh stays off until a login or heartbeat broadcast turns it on, because the
        // refresh listener calls mService, which stays null until LoginReceiver sets it.
        mRefresh.setEnabled(false);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A refresh asks the socket for a heartbeat and the conversation list, and asks the
        // presenter for the notice. The spinner stops when the conversation broadcast arrives.
        mRefresh.setOnRefreshListener(() -> {
            mService.send(SendMessage.getHeartBeat());
            mService.send(SendMessage.getConversation());
            presenter.request();
        });
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Conversation data = mAdapter.getItem(position);
            ChatRecordFragment page = new ChatRecordFragment();
            Bundle bundle = new Bundle();
            // The chat record page receives the whole conversation serialized as JSON under the
            // "conversation" key.
            bundle.putString("conversation", JSONObject.toJSONString(data));
            page.setArguments(bundle);
            startFragmentForResult( page, RequestCode);
        });
        // The recycler's parent is passed only to supply layout params. attachToRoot is false
        // because the adapter adds the view as its header.
        mHead = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_reconnect, (ViewGroup) mRecycler.getParent(), false);
        mHead.findViewById(R.id.zds_head_2).setOnClickListener(v -> startFragment(new SystemNoticeFragment()));
        mHead.findViewById(R.id.zds_reconnect).setOnClickListener(v -> {
            QMUILoadingView loadingView = mHead.findViewById(R.id.zds_refresh);
            // With no service yet, only the label and spinner change and nothing is sent.
            if (mService == null) {
                ((TextView) v).setText(R.string.chat_3);
                loadingView.setVisibility(VISIBLE);
            } else if (loadingView.getVisibility() == GONE) {
                // Rebuild the socket client and reconnect unless a reconnect is already in progress
                mService.disconnect();
                mService.initWebSocketClient();
                mService.connect();
                ((TextView) v).setText(R.string.chat_4);
                loadingView.setVisibility(VISIBLE);
            }
        });
        mAdapter.setHeaderView(mHead);
        // This keeps the header visible even when the conversation list is empty.
        mAdapter.setHeaderAndEmpty(true);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void registerReceiver() {
        mConversation = new ConversationReceiver();
        IntentFilter conversation = new IntentFilter("com.elritra.superadvise.conversation");
        // These receivers are registered on the application context, so they outlive the view
        // until onDestroy unregisters all four. Each must be registered exactly once, because
        // unregisterReceiver throws IllegalArgumentException for an unregistered receiver.
        getContext().getApplicationContext().registerReceiver(mConversation, conversation, Context.RECEIVER_NOT_EXPORTED);
        mLogin = new LoginReceiver();
        IntentFilter login = new IntentFilter("com.elritra.superadvise.login");
        getContext().getApplicationContext().registerReceiver(mLogin, login, Context.RECEIVER_NOT_EXPORTED);
        mHeart = new HeartReceiver();
        IntentFilter heart = new IntentFilter("com.elritra.superadvise.heart");
        getContext().getApplicationContext().registerReceiver(mHeart, heart, Context.RECEIVER_NOT_EXPORTED);
        mDisconnect = new DisconnectReceiver();
        IntentFilter disconnect = new IntentFilter("com.elritra.superadvise.disconnect;");
        getContext().getApplicationContext().registerReceiver(mDisconnect, disconnect, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        getContext().getApplicationContext().unregisterReceiver(mConversation);
        getContext().getApplicationContext().unregisterReceiver(mLogin);
        getContext().getApplicationContext().unregisterReceiver(mHeart);
        getContext().getApplicationContext().unregisterReceiver(mDisconnect);
    }

    @Override
    public void refreshNotice() {
        TextView content = mHead.findViewById(R.id.zds_item_latest);
        TextView time = mHead.findViewById(R.id.zds_item_time);
        if (presenter.getNotice() != null) {
            content.setText(presenter.getNotice().getContents());
            time.setText(DateUtil.date2Str(presenter.getNotice().getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            // With no notice, only the time is cleared and the content keeps its previous text.
            time.setText("");
        }
    }

    private class ConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // chat_data holds a JSON array string, and the parsed list replaces the adapter data
            // wholesale.
            JSONArray jsonArray = JSONArray.parseArray(intent.getStringExtra("chat_data"));
            mAdapter.setNewData(Conversation.parse(jsonArray));
            mRefresh.setRefreshing(false);
        }
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This cast assumes the page is hosted in MainFragmentActivity. Any other context
            // throws ClassCastException here.
            MainFragmentActivity activity = (MainFragmentActivity) getContext();
            mService = activity.getService();
            mRefresh.setEnabled(true);
            mService.send(SendMessage.getHeartBeat());
            mService.send(SendMessage.getConversation());
        }
    }

    private class HeartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A heartbeat means the socket is live, so the reconnect banner is hidden and refresh
            // is enabled.
            mHead.findViewById(R.id.zds_head_1).setVisibility(GONE);
            mRefresh.setEnabled(true);
            JSONObject jsonObject = JSONObject.parseObject(intent.getStringExtra("chat_data"));
            HeartResponse response = HeartResponse.parse(jsonObject);
            // The conversation list is fetched again only when the unread total from the heartbeat
            // changes. Since unread starts at 0, a first heartbeat reporting 0 sends no request.
            if (unread != response.getUnread()) {
                mService.send(SendMessage.getConversation());
                unread = response.getUnread();
                if (mCallback != null) {
                    mCallback.onRefresh(unread);
                }
            }
        }
    }

    private class DisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAdapter.getHeaderLayoutCount() > 0) return;
            mRefresh.setEnabled(false);
            mHead.findViewById(R.id.zds_head_1).setVisibility(VISIBLE);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Returning from a chat record triggers a heartbeat and a list reload so unread counts
        // catch up. Nothing is sent before login has supplied the service.
        if( mService != null ){
            mService.send(SendMessage.getHeartBeat());
            mService.send(SendMessage.getConversation());
        }
    }

    /**
     * The callback receives the new unread total whenever a heartbeat changes it, and it may be
     * null.
     */
    public void setCallback(refreshUnread mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface refreshUnread {
        void onRefresh(int unread);
    }

}
