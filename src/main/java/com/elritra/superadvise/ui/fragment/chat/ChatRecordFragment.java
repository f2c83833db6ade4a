/*
 * A chat conversation screen that shows paged message history, sends text and images, and shows
 * incoming messages. The WebSocket service is taken from the host activity. Replies come back as
 * app-local broadcasts: a history action fills the list, and a msg action appends a new message.
 * init binds the views, sets up the list (which sends the first page request), wires the input and
 * registers both receivers; onDestroy unregisters them. Images go through the picker, then
 * compression in onActivityResult, then presenter.upload, and uploadSuccess then sends the image
 * message.
 */
package com.elritra.superadvise.ui.fragment.chat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.image.picker.ImagePicker;
import com.elritra.superadvise.data.widget.image.picker.utils.GlideLoader;
import com.elritra.superadvise.model.chat.History;
import com.elritra.superadvise.model.chat.SendMessage;
import com.elritra.superadvise.presenter.fragment.chat.ChatRecordPresenter;
import com.elritra.superadvise.service.WebSocketService;
import com.elritra.superadvise.ui.activity.MainFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.view.fragment.chat.IChatRecordView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.zibin.luban.OnCompressListener;

/**
 * 消息记录
 */
public class ChatRecordFragment extends BaseFragment<IChatRecordView, ChatRecordPresenter> implements IChatRecordView {

    public static final String KeyConversation = "conversation";
    public static final String keyConversation = "conversation";
    /**
     * Lets onActivityResult tell the image picker's result apart from other results.
     */
    private static final int RequestCode = 10001;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private EditText mInput;
    private View mSend;
    private ImageButton mVoice;
    private ImageButton mFace;
    private ImageButton mAdd;
    /**
     * Starts at 1, and each non-empty history reply advances it, so the next refresh asks for
     * older rows; after the first 30-row page it is 2.
     */
    private int mPage = 1;//消息记录分页参数
    private int mRows = 30;
    /**
     * Counts the one-row history requests that MsgReceiver has sent and whose replies are still to
     * come; HistoryReceiver decrements it for each such reply.
     */
    private int mPendingLatest = 0;//新消息后请求的单条记录数
    /**
     * Assigned in init from the host activity and used for every outgoing request.
     */
    private WebSocketService mService;
    private HistoryReceiver mHistory;//消息记录接收
    private MsgReceiver mMsg;//发送消息接收
    private BaseQuickAdapter<History, BaseViewHolder> mAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data is used only when it is present, the request code is the picker's and the user
        // confirmed the selection.
        if (data != null && requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            List<String> list = data.getStringArrayListExtra("selectItems");
            if (list == null || list.isEmpty()) {
                return;
            }
            // Only the first selected path is used; the picker is set to single type.
            String url = list.get(0);
            luban(new File(url), 100, new OnCompressListener() {
                @Override
                public void onStart() {
                    loading(getString(R.string.loading_8), Color.GRAY);
                }

                @Override
                public void onSuccess(File file) {
                    loadComplete();
                    // Only the file passed to onSuccess is uploaded; on error the loading dialog
                    // is closed and nothing is sent. The image message itself is sent from
                    // uploadSuccess.
                    presenter.upload(file);
                }

                @Override
                public void onError(Throwable e) {
                    loadComplete();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered on the application context, so they must be removed from
        // that same context; otherwise they outlive the fragment.
        if (getActivity() != null) {
            getActivity().getApplicationContext().unregisterReceiver(mHistory);
            getActivity().getApplicationContext().unregisterReceiver(mMsg);
        }
        super.onDestroy();
    }

    @Override
    public ChatRecordPresenter initPresenter() {
        return new ChatRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_chat_record;
    }

    @Override
    public String getTitle() {
        return presenter.getConversation().getName();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        // The report button only shows a one-button dialog and sends no request.
        mTopBar.addRightTextButton(getString(R.string.report), R.id.zds_right)
                .setOnClickListener(v -> new DialogUtil(getContext())
                        .one(getString(R.string.report), 0,
                                getString(R.string.dialog_2), null).show());
    }

    @Override
    protected void init(View root) {
        super.init(root);
        // The cast requires the host to be a MainFragmentActivity; the service is fetched only
        // once.
        if (mService == null && getActivity() != null) {
            mService = ((MainFragmentActivity) getActivity()).getService();
        }
        // The views must be bound first, because initRecycler and initInput use these fields.
        findViewById(root);
        initRecycler();
        initInput();
        registerReceiver();
    }

    private void findViewById(View root) {
        mRefresh = root.findViewById(R.id.zds_refresh);
        mRecycler = root.findViewById(R.id.zds_recycler);
        mInput = root.findViewById(R.id.zds_input);
        mSend = root.findViewById(R.id.zds_send);
        mVoice = root.findViewById(R.id.zds_voice);
        mFace = root.findViewById(R.id.zds_face);
        mAdd = root.findViewById(R.id.zds_add);
    }

    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommentAdapter();
        MultiTypeDelegate<History> multiTypeDelegate = new MultiTypeDelegate<History>() {
            @Override
            protected int getItemType(History bean) {
                // View type 1 is a row whose user_id matches the current user, and type 2 is any
                // other row; these map to the two layouts registered below.
                return bean.getUser_id().equals(presenter.getUser().getUser_id()) ? 1 : 2;
            }
        };
        multiTypeDelegate.registerItemType(1, R.layout.item_chat_record_user);
        multiTypeDelegate.registerItemType(2, R.layout.item_chat_record_other);
        mAdapter.setMultiTypeDelegate(multiTypeDelegate);
        // Reacts only to the image child. It collects every image URL in the current list, in
        // display order, and passes them along with the clicked one, so the viewer can page
        // through them.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            History item = (History) adapter.getItem(position);
            if (view.getId() == R.id.image && item != null) {
                BigViewFragment fragment = new BigViewFragment();
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                for (History history : mAdapter.getData()) {
                    if ("image".equals(history.getType())) {
                        list.add(history.getImage());
                    }
                }
                bundle.putString("url", item.getImage());
                bundle.putStringArrayList("images", list);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        // Pull-to-refresh requests page mPage with the same row count; HistoryReceiver stops the
        // spinner.
        mRefresh.setOnRefreshListener(() -> mService.send(
                SendMessage.getHistory(presenter.getConversation().getId(), mPage, mRows)));
        mRecycler.setAdapter(mAdapter);
        if (mService != null) {
            // With mPage still at 1, the reply replaces the list instead of prepending to it.
            mService.send(SendMessage.getHistory(presenter.getConversation().getId(), mPage, mRows));
        }
    }

    private void initInput() {
        if ("vivo".equals("oppo")) {
            mVoice.setVisibility(View.GONE);
            mFace.setVisibility(View.GONE);
        }
        mVoice.setOnClickListener(v -> toast(R.string.no_supported));
        mSend.setOnClickListener(v -> {
            // Only fully empty input is ignored; whitespace-only text is still sent.
            if (mInput.getText().toString().isEmpty()) {
                return;
            }
            String s = SendMessage.getTextMessage(mInput.getText().toString(), presenter.getConversation().getId());
            mService.send(s);
            // Local echo: the message is appended right away with the current user's id, so it
            // renders as type 1 without waiting for the server.
            mAdapter.addData(History.init(presenter.getUser().getUser_id(), mInput.getText().toString(), "text"));
            mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
            // Clearing the input fires onTextChanged, which hides the send button again.
            mInput.setText(null);
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the input has text.
                if (s.toString().isEmpty()) {
                    mSend.setVisibility(View.GONE);
                } else {
                    mSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mFace.setOnClickListener(v -> toast(R.string.no_supported));
        mAdd.setOnClickListener(v -> {
            // The picker opens only after the camera and storage permissions pass; a refusal only
            // shows a toast.
            PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    new PermissionUtil.IPermissionsResult() {
                        @Override
                        public void passPermissions() {
                            if (getActivity() != null) {
                                ImagePicker.getInstance()
                                        .setTitle(getString(R.string.select_picture))//设置标题
                                        .showCamera(true)//设置是否显示拍照按钮
                                        .showVideo(false)//设置是否显示视频
                                        .showImage(true)//设置是否展示图片
                                        .setSingleType(true)//设置图片视频不能同时选择
                                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                                        .start(getActivity(), RequestCode);
                            }
                        }

                        @Override
                        public void refusePermissions() {
                            toast(R.string.toast_1);
                        }
                    });
        });
    }

    @Override
    public void registerReceiver() {
        mHistory = new HistoryReceiver();
        IntentFilter intentFilter = new IntentFilter("com.elritra.superadvise.history");
        mMsg = new MsgReceiver();
        IntentFilter msgFilter = new IntentFilter("com.elritra.superadvise.msg");
        if (getActivity() != null) {
            Context appContext = getActivity().getApplicationContext();
            // Not exported, so only broadcasts from this app reach the receivers.
            ContextCompat.registerReceiver(appContext, mHistory, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.registerReceiver(appContext, mMsg, msgFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void uploadSuccess(String url) {
        // Builds the display URL for the local echo; for conversation id 7 and url "a.jpg" it
        // becomes MyBuild.URL + "/m/MiniProgram/7/a.jpg/". The message sent to the server carries
        // only the raw url.
        String path = "/MiniProgram/" + presenter.getConversation().getId() + "/" + url + "/";
        String s = SendMessage.getImageMessage(url, presenter.getConversation().getId());
        mService.send(s);
        mAdapter.addData(History.init(presenter.getUser().getUser_id(), MyBuild.URL + "/m" + path, "image"));
        mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * 接收消息记录
     */
    private class HistoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Here chat_data holds a JSON array of history rows.
            String data = intent.getStringExtra("chat_data");
            List<History> list = History.parse(JSONArray.parseArray(data));
            // A one-row reply to the request sent after a new message is already shown.
            if (mPendingLatest > 0 && list.size() <= 1) {
                mPendingLatest--;
                return;
            }
            // The reply is reversed before use. Page 1 replaces the list and jumps to the last
            // row; later pages are inserted at index 0, above the rows already shown.
            Collections.reverse(list);//反转数据列表
            if (mPage == 1) {
                mAdapter.setNewData(list);
                mRecycler.scrollToPosition(mAdapter.getItemCount() - 1);
            } else {
                mAdapter.addData(0, list);
            }
            // An empty reply means there is no older history: mPage stays the same and a toast is
            // shown.
            if (list.size() != 0) {
                mPage++;
            } else {
                toast(R.string.chat_record_1);//没有更多
            }
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * 接收发送消息
     */
    private class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("chat_data");
            // Here chat_data is a single JSON object, not an array.
            History item = History.parse(JSONObject.parseObject(data));
            mAdapter.addData(item);
            // Asks for the single latest record; mRows is left as is for paging.
            mPendingLatest++;
            // Asks for one row from page 1; this does not change mPage or mRows, so paging is
            // unaffected.
            mService.send(SendMessage.getHistory(presenter.getConversation().getId(), 1, 1));
            mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /**
     * 消息记录适配器
     */
    private class CommentAdapter extends BaseQuickAdapter<History, BaseViewHolder> {

        public CommentAdapter() {
            // Starts with no data; rows arrive later through setNewData and addData.
            super(null);
        }

        @Override
        protected void convert(BaseViewHolder helper, History item) {
            int position = helper.getAdapterPosition();
            // The time label is computed against the previous row; the first row never touches the
            // dateTime view, so it keeps its layout default.
            if (position > 0) {//判断是否显示时间
                History history = getItem(position - 1);
                if (history != null) {
                    String dateTime = DateUtil.getShowTime(item.getCreate_date(), history.getCreate_date());
                    // The label is visible only when getShowTime returns non-null, which happens
                    // when the gap to the previous row warrants a time display.
                    helper.setGone(R.id.dateTime, dateTime != null)
                            .setText(R.id.dateTime, dateTime);
                }
            }
            // Own rows use the current user's avatar, and other rows use the conversation image,
            // with a default placeholder for both.
            switch (helper.getItemViewType()) {//设置头像
                case 1:
                    helper.loadCache(R.id.avatar, presenter.getUser().getHeadimg(), R.mipmap.default_avatar);
                    break;
                case 2:
                    helper.loadCache(R.id.avatar, presenter.getConversation().getImage(), R.mipmap.default_avatar);
                    break;
            }
            // The message type decides whether the text or the image view shows. Types other than
            // image and text change neither view, so they keep whatever state the recycled holder
            // had. Only image rows register the child click handled in initRecycler.
            switch (item.getType()) {
                case "image":
                    helper.loadCache(R.id.image, item.getImage(), R.mipmap.default_image)
                            .setGone(R.id.text, false)
                            .setGone(R.id.image, true)
                            .addOnClickListener(R.id.image);
                    break;
                case "text":
                    helper.setGone(R.id.text, true)
                            .setGone(R.id.image, false)
                            .setText(R.id.text, item.getContent());
                    break;
            }
        }
    }
}
