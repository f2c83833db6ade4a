/*
 * Runs an AI chat screen: a list of chat rows, an input bar that switches between typed text and
 * hold-to-talk voice, and like, dislike, copy and regenerate actions on each answer. User actions
 * go to AssistantPresenter through generateId, upload, updateLike, getHint3 and refresh, and the
 * presenter calls back through the IAssistantView methods at the end to append rows, stream text
 * into the last answer, insert history, fill the three suggested questions and mark likes. The
 * stop icon's visibility is the shared busy flag, and most inputs are refused while it is shown.
 * init puts a greeting row at index 0 and the suggestions row at index 1, and history is inserted
 * from index 2.
 */
package com.elritra.superadvise.ui.fragment.ai;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.AudioRecorder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.ai.ChatHistory;
import com.elritra.superadvise.model.ai.ChatMessage;
import com.elritra.superadvise.model.ai.ChatStatus;
import com.elritra.superadvise.model.ai.ChatType;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.ai.AssistantPresenter;
import com.elritra.superadvise.view.fragment.ai.IAssistantView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.util.ArrayList;
import java.util.List;

public class AssistantFragment extends BaseFragment<IAssistantView, AssistantPresenter> implements IAssistantView {
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private View mInputLayout;
    private ImageButton mKeyboardIcon, mMicrophoneIcon, mSendIcon, mStopIcon;
    private EditText mInputEdit;
    private TextView mMicrophoneButton;
    private View mMicrophoneLayout;
    private ImageView mCloseIcon, mMicrophoneRect;
    private TextView mCloseText, mMicrophoneText;
    /**
     * Created on the first granted voice switch and reused afterwards. The hold-to-talk button
     * only becomes visible after this is set, so its touch handler can use it without a null
     * check.
     */
    private AudioRecorder mAudioRecorder = null;

    private BaseQuickAdapter<ChatMessage, BaseViewHolder> mAdapter;
    private Markwon mMarkwon;

    /**
     * Dislike feedback popup and its inflated layout. Both are built on the first dislike tap and
     * reused, so the shown code does not reset checkbox or text state between openings.
     */
    private PopupWindow mCaiPopupWindow;
    private View mPopupLayout;
    /**
     * writeId of the answer whose dislike popup is open. It is read when the popup's confirm
     * button is pressed.
     */
    private String mWriteId;

    @Override
    public AssistantPresenter initPresenter() {
        return new AssistantPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.ai_assitant_fragment;
    }

    @Override
    public String getTitle() {
        return "AI助手";
    }

    /**
     * Switches the status bar back to dark mode, undoing the light mode that initTopBar sets on
     * the shared activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        QMUIStatusBarHelper.setStatusBarDarkMode(getActivity());
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
        mInputLayout = view.findViewById(R.id.inputLayout);
        mKeyboardIcon = view.findViewById(R.id.keyboardIcon);
        mMicrophoneIcon = view.findViewById(R.id.microphoneIcon);
        mSendIcon = view.findViewById(R.id.sendIcon);
        mStopIcon = view.findViewById(R.id.stopIcon);
        mInputEdit = view.findViewById(R.id.inputEdit);
        mMicrophoneButton = view.findViewById(R.id.microphoneButton);
        mMicrophoneLayout = view.findViewById(R.id.microphoneLayout);
        mCloseIcon = view.findViewById(R.id.closeIcon);
        mCloseText = view.findViewById(R.id.closeText);
        mMicrophoneRect = view.findViewById(R.id.microphoneRect);
        mMicrophoneText = view.findViewById(R.id.microphoneText);

        // One Markwon instance per view creation. It renders answer Markdown in convert with
        // Glide-loaded images and tables, and image taps are routed to jumpBigView.
        mMarkwon = Markwon.builder(getContext())
                .usePlugin(GlideImagesPlugin.create(getContext()))
                .usePlugin(TablePlugin.create(getContext()))
                .usePlugin(new ImageClickPlugin(this::jumpBigView))
                .build();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        QMUIStatusBarHelper.setStatusBarLightMode(getActivity());
        mTopBar.setBackground(getDrawable(R.drawable.ai_topbar_background));
        mTopBar.setTitle(getTitle());
        // 左边返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        // The right button only opens a one-button dialog with the AI disclaimer text and sends
        // nothing to the presenter.
        mTopBar.addRightImageButton(R.mipmap.topbar_black_explain, R.id.zds_right)
                .setOnClickListener(v -> new DialogUtil(getContext()).one("AI生成说明", "服务生成的所有内容均由人工智能模型生成，其生成内容的准确性和完整性无法保证，不代表我们的态度或观点。", "已了解").show());
    }

    @Override
    protected void init(View view) {
        // initData must run before addData, because addData uses the adapter that initData
        // creates. The greeting and suggestions rows go in first, so history inserted later at
        // index 2 lands after them.
        super.init(view);
        initData();
        addData(new ChatMessage(ChatType.Hello));
        addData(new ChatMessage(ChatType.Hint3));
        presenter.getHint3();
        // Shows the refresh spinner before the history request, and refreshComplete hides it
        // again.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initData() {
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        // The adapter starts with no data. Rows are added only through addData, addHistory and the
        // view callbacks below.
        mAdapter = new BaseQuickAdapter<ChatMessage, BaseViewHolder>(null) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ChatMessage item) {
                // Hello, UserText and Hint3 return early, so the child click listeners at the
                // bottom are only registered for Response_Text rows and for any type not handled
                // here.
                switch (item.getType()) {
                    case Hello:
                        holder.setImageResource(R.id.avatar, R.mipmap.ai_avatar)
                                .setText(R.id.contentText, item.getContent());
                        return;
                    case UserText:
                        // The user avatar comes from the cached UserInfo head image, with
                        // default_avatar as the fallback. The long-click listener on the bubble
                        // drives copy-on-long-press.
                        holder.loadCache(R.id.avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar)
                                .setText(R.id.contentText, item.getContent())
                                .addOnLongClickListener(R.id.contentText);
                        return;
                    case Hint3: {
                        // Indexes 0 to 2 are read directly, so the hint list must hold at least
                        // three entries. An empty entry shows the reload text, and tapping it asks
                        // the presenter for new hints instead of sending a question.
                        String contentText0 = item.getHint3().get(0);
                        String contentText1 = item.getHint3().get(1);
                        String contentText2 = item.getHint3().get(2);
                        holder.setText(R.id.contentText0, StringUtil.isEmpty(contentText0) ? "加载失败，点击重新加载" : contentText0).addOnClickListener(R.id.contentText0)
                                .setText(R.id.contentText1, StringUtil.isEmpty(contentText1) ? "加载失败，点击重新加载" : contentText1).addOnClickListener(R.id.contentText1)
                                .setText(R.id.contentText2, StringUtil.isEmpty(contentText2) ? "加载失败，点击重新加载" : contentText2).addOnClickListener(R.id.contentText2);
                        return;
                    }
                    case Response_Text: {
                        View loadView = holder.getView(R.id.loadView);
                        // The three dots start 0, 200 and 400 ms apart, so they pulse in turn. A
                        // recycled row does not get extra animators because startDotAnimation
                        // skips any dot that already holds one in its tag.
                        if (loadView.getTag() == null && getContext() != null) {
                            startDotAnimation(loadView.findViewById(R.id.dot1), 0);
                            startDotAnimation(loadView.findViewById(R.id.dot2), 200);
                            startDotAnimation(loadView.findViewById(R.id.dot3), 400);
                        }
                        holder.setGone(R.id.loadView, item.showLoadView());
                        mMarkwon.setMarkdown(holder.getView(R.id.content), item.getContent());
                        // like is 1 for liked, -1 for disliked and anything else for neutral.
                        // Exactly one matching icon is highlighted; neutral shows both plain.
                        if (item.getLike() == 1) {
                            holder.setImageResource(R.id.zanButton, R.mipmap.ai_zan2_button)
                                    .setImageResource(R.id.caiButton, R.mipmap.ai_cai_button);
                        } else if (item.getLike() == -1) {
                            holder.setImageResource(R.id.zanButton, R.mipmap.ai_zan_button)
                                    .setImageResource(R.id.caiButton, R.mipmap.ai_cai2_button);
                        } else {
                            holder.setImageResource(R.id.zanButton, R.mipmap.ai_zan_button)
                                    .setImageResource(R.id.caiButton, R.mipmap.ai_cai_button);
                        }
                        // The like and dislike buttons depend on whether the answer has text yet,
                        // so a still-empty streaming answer is treated differently from a finished
                        // one.
                        holder.setGone(R.id.zanButton, StringUtil.isNotEmpty(item.getContent()))
                                .setGone(R.id.caiButton, StringUtil.isNotEmpty(item.getContent()));
                        break;
                    }
                }
                holder.addOnClickListener(R.id.zanButton)
                        .addOnClickListener(R.id.caiButton)
                        .addOnClickListener(R.id.copyButton)
                        .addOnClickListener(R.id.refreshButton);
            }
        };
        // The row view type is the ChatType ordinal, and it is matched to a layout in
        // getMultiTypeDelegate.
        mAdapter.setMultiTypeDelegate(getMultiTypeDelegate());
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ChatMessage item = adapter.getItem(position);
            if (item == null) return;
            // Taps on a suggestion are ignored with a toast while an answer is streaming. A
            // non-empty suggestion is sent the same way as a typed question, through generateId.
            if (item.getType().equals(ChatType.Hint3)) {
                if (mStopIcon.getVisibility() == View.VISIBLE) {
                    toast("请先暂停回答");
                    return;
                }
                if (view.getId() == R.id.contentText0) {
                    String question = item.getHint3().get(0);
                    if (StringUtil.isEmpty(question)) {
                        presenter.getHint3();
                    } else {
                        presenter.generateId(question);
                    }
                    return;
                } else if (view.getId() == R.id.contentText1) {
                    String question = item.getHint3().get(1);
                    if (StringUtil.isEmpty(question)) {
                        presenter.getHint3();
                    } else {
                        presenter.generateId(question);
                    }
                    return;
                } else if (view.getId() == R.id.contentText2) {
                    String question = item.getHint3().get(2);
                    if (StringUtil.isEmpty(question)) {
                        presenter.getHint3();
                    } else {
                        presenter.generateId(question);
                    }
                    return;
                }
            }
            // Like toggles between 1 and 0, so a disliked answer (-1) becomes liked. Dislike on a
            // disliked answer clears it to 0 straight away; otherwise the feedback popup must be
            // confirmed before -1 is sent.
            if (view.getId() == R.id.zanButton) {
                presenter.updateLike(item.getWriteId(), item.getLike() == 1 ? 0 : 1);
            } else if (view.getId() == R.id.caiButton) {
                if (item.getLike() == -1) {
                    presenter.updateLike(item.getWriteId(), 0);
                } else {
                    mWriteId = item.getWriteId();
                    showCaiPopupWindow();
                }
            } else if (view.getId() == R.id.copyButton) {
                if (!StringUtil.isEmpty(item.getCopyContent())) {
                    copyToClipboard(item.getCopyContent());
                }
            } else if (view.getId() == R.id.refreshButton) {
                // Regenerating is ignored while an answer is streaming. Positions 0 and 1, the
                // greeting and suggestions rows, leave the question empty, so nothing is sent.
                if (mStopIcon.getVisibility() == View.VISIBLE) return;
                String question = "";
                // Position 2 is the first row after the greeting and suggestions, so nothing above
                // it can be a user question, and the text comes from the item's last content.
                if (position == 2) { // 从历史记录获取
                    question = item.getLastContent();
                } else if (position > 2) {
                    // Walks backward to the nearest UserText row. If none is found, as for history
                    // rows, the question is read from the item itself.
                    for (int i = position - 1; i >= 0; i--) {
                        ChatMessage chatMessage = mAdapter.getData().get(i);
                        if (chatMessage.getType().equals(ChatType.UserText)) {
                            question = chatMessage.getContent();
                            break;
                        }
                    }
                    if (StringUtil.isEmpty(question)) {
                        question = item.getLastContent();
                    }
                }
                // Regeneration reuses generateId with the recovered question text, exactly like a
                // new question.
                if (!StringUtil.isEmpty(question)) {
                    presenter.generateId(question);
                }
            }
        });
        // Long-pressing a user bubble copies its text. Returning false leaves the event
        // unconsumed.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            ChatMessage item = adapter.getItem(position);
            if (item == null) return false;
            if (item.getType().equals(ChatType.UserText)) {
                if (view.getId() == R.id.contentText) {
                    copyToClipboard(item.getContent());
                }
            }
            return false;
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item spacing is dp_20 and both corner radii are dp_15, passed to CustomItemDecoration.
        int outRadius = getResources().getDimensionPixelSize(R.dimen.dp_15);
        int outHeight = getResources().getDimensionPixelSize(R.dimen.dp_20);
        mRecycler.addItemDecoration(new CustomItemDecoration(outHeight, outRadius, outRadius));
        mRecycler.setAdapter(mAdapter);
        initInputText();
        initInputVoice();
    }

    private void initInputText() {
        mInputLayout.setVisibility(View.VISIBLE);
        mMicrophoneIcon.setVisibility(View.VISIBLE);
        mMicrophoneIcon.setOnClickListener(view -> {
            if (mStopIcon.getVisibility() == View.VISIBLE) {
                toast("请先暂停回答");
                return;
            }
            if (getActivity() == null) return;
            // Voice mode needs RECORD_AUDIO. On grant, the keyboard icon and hold-to-talk button
            // replace the microphone icon and the text field. On refusal, only a toast is shown
            // and the layout stays in text mode.
            PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_13, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionUtil.IPermissionsResult() {
                @SuppressLint("MissingPermission")
                @Override
                public void passPermissions() {
                    mKeyboardIcon.setVisibility(View.VISIBLE);
                    mMicrophoneButton.setVisibility(View.VISIBLE);
                    mMicrophoneIcon.setVisibility(View.INVISIBLE);
                    mInputEdit.setVisibility(View.GONE);
                    // 切换入参语音
                    if (mAudioRecorder == null) {
                        mAudioRecorder = new AudioRecorder(getContext());
                    }
                }

                @Override
                public void refusePermissions() {
                    toast(R.string.toast_1);
                }
            });
        });

        mInputEdit.setVisibility(View.VISIBLE);
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Send is enabled only for non-empty text. clearInput sets the text to null, which
                // runs this again and disables the button.
                mSendIcon.setEnabled(StringUtil.isNotEmpty(mInputEdit.getText().toString()));
            }
        });
        mSendIcon.setVisibility(View.VISIBLE);
        mSendIcon.setOnClickListener(view -> {
            if (mStopIcon.getVisibility() == View.VISIBLE) return;
            // The raw field text is sent; clearing the field is left to the presenter's clearInput
            // callback.
            presenter.generateId(mInputEdit.getText().toString());
        });
        mStopIcon.setVisibility(View.INVISIBLE);
        mStopIcon.setOnClickListener(view -> {
            // Stop does not hide itself. It only sets the presenter's flag to PreStop, and only
            // when the current flag reports canStop. The icon is later hidden through updateStop.
            if (!presenter.getFlag().canStop()) return;
            presenter.setFlag(ChatStatus.PreStop);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initInputVoice() {
        mKeyboardIcon.setVisibility(View.INVISIBLE);
        // Going back to text mode is refused while an answer streams, mirroring the microphone
        // icon's check.
        mKeyboardIcon.setOnClickListener(view -> {
            if (mStopIcon.getVisibility() == View.VISIBLE) {
                toast("请先暂停回答");
                return;
            }
            mKeyboardIcon.setVisibility(View.INVISIBLE);
            mMicrophoneButton.setVisibility(View.GONE);
            mMicrophoneIcon.setVisibility(View.VISIBLE);
            mInputEdit.setVisibility(View.VISIBLE);
        });

        mMicrophoneButton.setVisibility(View.GONE);
        // Returning false while an answer streams leaves the gesture unhandled, so no recording
        // starts. The close icon's window position is read again on every event, and it marks the
        // cancel zone tested on move and release.
        mMicrophoneButton.setOnTouchListener((v, event) -> {
            if (mStopIcon.getVisibility() == View.VISIBLE) {
                toast("请先暂停回答");
                return false;
            }
            int[] location = new int[2];
            mCloseIcon.getLocationInWindow(location);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true on ACTION_DOWN is what makes the later MOVE, UP and CANCEL
                    // events reach this listener.
                    mAudioRecorder.startRecording();
                    mInputLayout.setVisibility(View.INVISIBLE);
                    mMicrophoneLayout.setVisibility(View.VISIBLE);
                    mCloseIcon.setImageResource(R.mipmap.ai_close_button);
                    mCloseText.setVisibility(View.GONE);
                    mMicrophoneText.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_UP:
                    // Releasing inside the close icon's bounds discards the file. Releasing
                    // anywhere else uploads it through the presenter. In both cases the text bar
                    // comes back.
                    mAudioRecorder.stopRecording();
                    if (event.getRawX() >= location[0] && event.getRawX() <= location[0] + mCloseIcon.getWidth() && event.getRawY() >= location[1] && event.getRawY() <= location[1] + mCloseIcon.getHeight()) {
                        toast("取消录音");
                        mAudioRecorder.deleteFile();
                    } else {
                        toast("发送录音");
                        presenter.upload(mAudioRecorder.getFile());
                    }
                    mMicrophoneLayout.setVisibility(View.GONE);
                    mInputLayout.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture, such as one taken over by a parent, always discards the
                    // recording, whatever the finger position.
                    mAudioRecorder.stopRecording();
                    mAudioRecorder.deleteFile();
                    mMicrophoneLayout.setVisibility(View.GONE);
                    mInputLayout.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moving over the close icon swaps to the highlighted icon and the cancel
                    // caption, and moving off restores the recording caption. Only these visuals
                    // change; the decision is made on ACTION_UP.
                    if (event.getRawX() >= location[0] && event.getRawX() <= location[0] + mCloseIcon.getWidth() && event.getRawY() >= location[1] && event.getRawY() <= location[1] + mCloseIcon.getHeight()) {
                        mCloseIcon.setImageResource(R.mipmap.ai_close2_button);
                        mCloseText.setVisibility(View.VISIBLE);
                        mMicrophoneText.setVisibility(View.GONE);
                    } else {
                        mCloseIcon.setImageResource(R.mipmap.ai_close_button);
                        mCloseText.setVisibility(View.GONE);
                        mMicrophoneText.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            return false;
        });

        mMicrophoneLayout.setVisibility(View.GONE);
        mCloseText.setVisibility(View.GONE);
        mCloseIcon.setVisibility(View.VISIBLE);
        mMicrophoneText.setVisibility(View.VISIBLE);
        mMicrophoneRect.setVisibility(View.VISIBLE);
        // Everything above runs even when there is no context; only the background crop below is
        // skipped.
        Context context = getContext();
        if (context == null) return;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ai_microphone_background);
        int bitmapOriginalWidth = bitmap.getWidth();
        int bitmapOriginalHeight = bitmap.getHeight();
        int screenWidth = QMUIDisplayHelper.getScreenWidth(context);
        int uiOriginalWidth = screenWidth / 2;
        int widthIconBitmap = bitmapOriginalWidth / 2;
        // Centres a screen-wide slice horizontally in the background bitmap. For example, with a
        // 1080 px screen and a 1440 px bitmap, x = 720 - 540 = 180, so the slice covers 180 to
        // 1260. A bitmap narrower than the screen is taken whole. With a bitmap 1000 px high, the
        // slice is 600 px, the top 60%.
        int x = Math.max(0, widthIconBitmap - uiOriginalWidth);
        mMicrophoneRect.setImageBitmap(Bitmap.createBitmap(bitmap, x, 0, Math.min(screenWidth, bitmapOriginalWidth), bitmapOriginalHeight * 6 / 10));
    }

    /**
     * Both sides of the mapping use ordinal, so reordering ChatType stays consistent. A type with
     * no registered layout has no row layout here.
     */
    private static MultiTypeDelegate<ChatMessage> getMultiTypeDelegate() {
        MultiTypeDelegate<ChatMessage> multiTypeDelegate = new MultiTypeDelegate<ChatMessage>() {
            @Override
            protected int getItemType(ChatMessage chatMessage) {
                return chatMessage.getType().ordinal();
            }
        };
        multiTypeDelegate.registerItemType(ChatType.Hello.ordinal(), R.layout.ai_assitant_chat_other_text);
        multiTypeDelegate.registerItemType(ChatType.UserText.ordinal(), R.layout.ai_assitant_chat_user_text);
        multiTypeDelegate.registerItemType(ChatType.Hint3.ordinal(), R.layout.ai_assitant_chat_hint3);
        multiTypeDelegate.registerItemType(ChatType.Response_Text.ordinal(), R.layout.ai_assitant_chat_response_text);
        return multiTypeDelegate;
    }

    /**
     * The animator is stored in the dot's tag, which lets the guard below detect an already
     * animated dot when a row is rebound.
     */
    private void startDotAnimation(View dotView, long startDelay) {
        if (dotView.getTag() != null) return;
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.5f, 1.0f); // 创建缩放动画
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.5f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dotView, scaleXHolder, scaleYHolder); // 应用动画到动画器
        animator.setDuration(1200); // 设置动画持续时间和间隔
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(ValueAnimator.INFINITE); // 循环动画
        animator.setInterpolator(new LinearInterpolator()); // 线性插值器
        animator.start(); // 启动动画
        dotView.setTag(animator);
    }

    private void showCaiPopupWindow() {
        if (mCaiPopupWindow == null) {
            // The popup is built with MATCH_PARENT width, content height and focusable true, so
            // the text field can take input and outside taps dismiss it.
            mPopupLayout = LayoutInflater.from(getContext()).inflate(R.layout.ai_assitant_chat_cai_popup, null);
            mCaiPopupWindow = new PopupWindow(mPopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // Every dismissal, from confirm, cancel or an outside tap, restores full background
            // alpha after showCaiPopupWindow dims it to 0.3.
            mCaiPopupWindow.setOnDismissListener(() -> {
                setBackgroundAlpha(1);
            });
            mPopupLayout.findViewById(R.id.confirm).setOnClickListener(v -> {
                // The feedback sent is a two-element array: a select question listing options A to
                // D with the checked keys, then a text question with the typed answer. For
                // example, checking the first and third boxes gives answers ["A","C"].
                JSONArray answers = new JSONArray();
                {
                    JSONObject selectJson = new JSONObject();
                    {
                        selectJson.put("title", "您为什么不喜欢这个回答？");
                        selectJson.put("type", "select");
                        JSONArray options = new JSONArray();
                        String[] optionKey = {"A", "B", "C", "D"};
                        String[] optionText = {"回答不符合我的问题","回答不清晰/难以理解","回答没有解决我的问题","其他"};
                        for (int i = 0; i < optionKey.length; i++) {
                            String key = optionKey[i];
                            String text = optionText[i];
                            JSONObject optionJson = new JSONObject();
                            optionJson.put("key", key);
                            optionJson.put("text", text);
                            options.add(optionJson);
                        }
                        selectJson.put("options", options);
                        List<String> checked = new ArrayList<>();
                        if (getCheckedByOptionId(R.id.option1)) {
                            checked.add("A");
                        }
                        if (getCheckedByOptionId(R.id.option2)) {
                            checked.add("B");
                        }
                        if (getCheckedByOptionId(R.id.option3)) {
                            checked.add("C");
                        }
                        if (getCheckedByOptionId(R.id.option4)) {
                            checked.add("D");
                        }
                        selectJson.put("answers", checked);
                    }
                    answers.add(selectJson);
                }
                {
                    JSONObject inputJson = new JSONObject();
                    {
                        inputJson.put("title", "您认为更理想的回答是什么？");
                        inputJson.put("type", "text");
                        inputJson.put("answers", getAnswersText());
                    }
                    answers.add(inputJson);
                }
                // Dismissing first restores the background alpha through the dismiss listener,
                // then the dislike is sent for the writeId stored when the popup was opened.
                mCaiPopupWindow.dismiss();
                presenter.updateLike(mWriteId, -1, answers);
            });
            mPopupLayout.findViewById(R.id.cancel).setOnClickListener(v -> mCaiPopupWindow.dismiss());
        }
        // The popup is anchored to the bottom of the fragment's root view, and the rest of the
        // screen is dimmed while it is shown.
        mCaiPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        setBackgroundAlpha(0.3f);
    }

    private boolean getCheckedByOptionId(int optionId) {
        // Used only from the confirm handler, which exists only after mPopupLayout has been
        // inflated.
        return ((CheckBox) mPopupLayout.findViewById(optionId)).isChecked();
    }

    private String getAnswersText() {
        return ((EditText) mPopupLayout.findViewById(R.id.input)).getText().toString();
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void addHistory(List<ChatHistory> histories) {
        // Inserting each entry at index 0 reverses the presenter's order; for example, histories
        // A, B, C become C, B, A.
        List<ChatMessage> list = new ArrayList<>();
        for (ChatHistory history : histories) {
            list.add(0, new ChatMessage(history));
        }
        mAdapter.addData(2, list); // 第0个是问候语 第1个是预设话题
    }

    @Override
    public void addData(ChatMessage chatMessage) {
        // Appends at the end and scrolls to the new last row.
        mAdapter.addData(chatMessage);
        mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void updateQuestion(List<String> hint3) {
        // Only the first Hint3 row is updated. The list is stored on the message, and that single
        // row is rebound through convert.
        int size = mAdapter.getData().size();
        for (int i = 0; i < size; i++) { // 遍历找到要处理的元素
            ChatMessage message = mAdapter.getData().get(i);
            if (message.getType().equals(ChatType.Hint3)) {
                message.setHint3(hint3);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void updateData(String message) {
        // Streamed chunks always go to the last row. The list is not empty here because init adds
        // two rows first. Text is appended only when that row is an answer; for example, "Hel"
        // plus "lo" becomes "Hello". The row is rebound either way.
        int size = mAdapter.getData().size();
        int position = size - 1;
        ChatMessage item = mAdapter.getData().get(position);
        if (item.getType().equals(ChatType.Response_Text)) {
            item.setContent(item.getContent() + message);
        }
        mAdapter.notifyItemChanged(position, item);
    }

    @Override
    public void smoothScrollNew() {
        mRecycler.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void updateStop(int visibility) {
        // This visibility is the busy flag that the send, microphone, keyboard, suggestion and
        // regenerate handlers check.
        mStopIcon.setVisibility(visibility);
    }

    @Override
    public void clearInput() {
        mInputEdit.setText(null);
    }

    @Override
    public void updateLike(String writeId, int like) {
        // Only the first non-user row with a matching writeId is updated. The model is changed so
        // later binds in convert show the state, and the on-screen icons are set directly.
        // getViewByPosition gives null for rows that are not bound, hence the null checks.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ChatMessage chatMessage = mAdapter.getItem(i);
            if (StringUtil.isNotEquals(chatMessage.getWriteId(), writeId) || chatMessage.getType().equals(ChatType.UserText)) continue;
            chatMessage.setLike(like);
            ImageView zanButton = (ImageView) mAdapter.getViewByPosition(mRecycler, i, R.id.zanButton);
            if (zanButton != null) {
                zanButton.setImageResource(like == 1 ? R.mipmap.ai_zan2_button : R.mipmap.ai_zan_button);
            }
            ImageView caiButton = (ImageView) mAdapter.getViewByPosition(mRecycler, i, R.id.caiButton);
            if (caiButton != null) {
                caiButton.setImageResource(like == -1 ? R.mipmap.ai_cai2_button : R.mipmap.ai_cai_button);
            }
            break;
        }
    }
}
