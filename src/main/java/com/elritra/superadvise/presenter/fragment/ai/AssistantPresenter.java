/*
 * Drives an AI chat screen: it loads three suggested questions and paged history, streams answers
 * over server-sent events through AIUtil, and records likes with feedback. A typed message goes
 * through generateId and then send. send marks the chat as Start, adds the user and AI bubbles and
 * posts the request. Stream callbacks post their updates back through a main-looper Handler. flag
 * is the state shared by the callbacks and setFlag, and PreStop makes both AIUtil and the open
 * stream stop. Voice input runs upload, then toText, then generateId, and passes its text along in
 * currentSendText.
 */
package com.elritra.superadvise.presenter.fragment.ai;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.okhttp.AIUtil;
import com.elritra.superadvise.model.ai.ChatHistory;
import com.elritra.superadvise.model.ai.ChatMessage;
import com.elritra.superadvise.model.ai.ChatStatus;
import com.elritra.superadvise.model.ai.ChatType;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.ai.IAssistantView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class AssistantPresenter extends BasePresenter<IAssistantView> {
    /**
     * SSE callbacks arrive on OkHttp worker threads, so view and flag changes are posted here to
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AIUtil aiUtil;
    /**
     * Chat state read by the stream callbacks and written by setFlag; it starts as Done.
     */
    private ChatStatus flag;//标识
    private String error;//错误信息
    /**
     * Fixed for this presenter's lifetime as the user id followed by the current millisecond time,
     * so each new presenter starts a new chat id.
     */
    private final String chatId;
    private String currentSendText;//当前发送的消息（文本）
    private String currentWriteId;//当前发送的消息ID
    /**
     * Next history page to request; it starts at 1 and moves on only when a full page of mRows
     * arrives.
     */
    private int mPage;
    private final int mRows;

    public AssistantPresenter() {
        mPage = 1;
        mRows = 20;
        flag = ChatStatus.Done;
        error = "";
        aiUtil = new AIUtil(new EventSourceListener() {
            //数据通道建立
            @Override
            public void onOpen(@NonNull EventSource eventSource, @NonNull Response response) {
                super.onOpen(eventSource, response);
                if (view == null) return;
                log("Open", "连接已建立");
                // If a stop was asked for before the connection opened, the stream is cancelled at
                // once instead of moving to Open.
                if (flag.equals(ChatStatus.PreStop)) {
                    eventSource.cancel();
                } else {
                    handler.post(() -> setFlag(ChatStatus.Open));
                }
            }

            //数据通道
            @Override
            public void onEvent(@NonNull EventSource eventSource, @Nullable String id, @Nullable String type, @NonNull String data) {
                super.onEvent(eventSource, id, type, data);
                if (view == null) return;
                log("Event", data);
                if (data != null) {
                    // Only the content field of each event reaches the view. Parsing runs on the
                    // callback thread and the view update runs on the main thread.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    handler.post(() -> {
                        if (view != null) view.updateData(jsonObject.getString("content"));
                    });
                }
                // Checked after the chunk is queued, so the chunk that arrives during a pending
                // stop is still shown before the stream is cancelled.
                if (flag.equals(ChatStatus.PreStop)) {
                    eventSource.cancel();
                }
            }

            //数据通道关闭
            @Override
            public void onClosed(@NonNull EventSource eventSource) {
                super.onClosed(eventSource);
                if (view == null) return;
                log("Close", "连接已关闭");
                handler.post(() -> {
                    if (view != null) setFlag(ChatStatus.Closed);
                });
            }

            //数据通道失败
            @Override
            public void onFailure(@NonNull EventSource eventSource, @Nullable Throwable t, @Nullable Response response) {
                super.onFailure(eventSource, t, response);
                if (view == null) return;
                handler.post(() -> {
                    // Checked again because the view may detach between posting and running.
                    if (view == null) return;
                    // A null throwable is reported as server busy. A "Socket closed" message or a
                    // pending stop counts as a user stop. Anything else is a connection failure.
                    if (t == null) {
                        error = "服务器繁忙";
                        log("Fail", error);
                        setFlag(ChatStatus.Fail);
                        return;
                    }
                    if ("Socket closed".equals(t.getMessage()) || ChatStatus.PreStop.equals(flag)) {
                        error = "停止生成";
                        log("Fail", "连接中止");
                        setFlag(ChatStatus.Stop);
                        return;
                    }
                    error = "连接失败";
                    log("Fail", error);
                    setFlag(ChatStatus.Fail);
                });
            }
        });
        chatId = UserInfo.getCache().getUser_id() + System.currentTimeMillis();
    }

    public ChatStatus getFlag() {
        return flag;
    }

    public void setFlag(ChatStatus flag) {
        this.flag = flag;
        // Start needs currentSendText and currentWriteId set beforehand, as send does; it shows
        // the user bubble, clears input and adds an empty AI bubble with the same write id. Fail
        // and Stop append error on a new line to the AI text. PreStop only asks AIUtil to stop,
        // and the stop button hides when a callback reports Stop or Closed. Other states are only
        // stored.
        switch (flag) {
            case Start:
                view.updateStop(View.VISIBLE);
                view.addData(new ChatMessage(ChatType.UserText, currentSendText, currentWriteId));//添加用户聊天(文本)
                view.clearInput();
                view.addData(new ChatMessage(currentWriteId));//添加AI聊天
                break;
            case Closed:
                view.updateStop(View.GONE);
                break;
            case Fail:
            case Stop:
                view.updateStop(View.GONE);
                view.updateData("\n" + error);
                break;
            case PreStop:
                aiUtil.stop();
                break;
        }
    }

    public void setCurrentSendText(String currentSendText) {
        this.currentSendText = currentSendText;
    }

    //打印日志
    private void log(String TAG, String message) {
        // The tag becomes "==", then the given tag, then the current time down to milliseconds, so
        // log lines from the stream callbacks can be ordered.
        TAG = "==" + TAG + DateUtil.long2Str(System.currentTimeMillis(), " HH:mm:ss:SSS");
        Log.d(TAG, message);
    }

    //获取3个提问
    public void getHint3() {
        view.loading("加载中", Color.GRAY);
        final String url = Url.AI.Hint3;
        get(url, null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<String> list = new ArrayList<>();
                    // If data is missing or not a string array, three empty strings are shown so
                    // the view still gets three entries.
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(String.class);
                    } catch (Exception e) {
                        list.add("");
                        list.add("");
                        list.add("");
                    }
                    view.updateQuestion(list);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    //获取历史记录
    public void refresh() {
        final String url = Url.AI.History;
        // Requests page mPage of mRows items for the current user, filtered to the fixed agent
        // type ctsGuideAgent.
        final HashMap<String, String> param = getHashMap("page", String.valueOf(mPage), "rows", String.valueOf(mRows), "userId", UserInfo.getCache().getUser_id(), "agentType", "ctsGuideAgent");
        get(url, param, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code != 200) {
                    view.toast(msg);
                    return;
                }
                List<ChatHistory> list = jsonObject.getJSONArray("data").toJavaList(ChatHistory.class);
                view.addHistory(list);
                if (mPage == 1) view.smoothScrollNew();//第一页滚动到最新消息
                // A short page means there is no more history, so mPage stays put. For example, 20
                // rows moves to page 2, while 7 rows keeps the same page for the next refresh.
                if (list.size() == mRows) mPage++;
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    //生成一个唯一ID
    public void generateId(String inputText) {
        if (StringUtil.isEmpty(inputText)) {
            view.toast("请输入提问");
            return;
        }
        final String url = Url.FlashStock.GenerateId;
        get(url, null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // The server-issued id becomes currentWriteId, which send uses for both
                    // bubbles and the request body.
                    currentWriteId = jsonObject.getString("data");
                    send(inputText);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    //发送消息
    public void send(String inputText) {
        if (StringUtil.isEmpty(inputText)) {
            view.toast("请输入提问");
            return;
        }
        setCurrentSendText(inputText);
        // Runs before the request so both bubbles exist before any streamed content arrives.
        setFlag(ChatStatus.Start);
        // The body carries chatId, the input text and writeId as a JSON string.
        String parm = getJSONObject("chatId", chatId, "input", inputText, "writeId", currentWriteId).toJSONString();
        aiUtil.execute(parm);
    }

    //普通文件上传
    public void upload(File file) {
        if (file == null) return;
        // Cleared first so complete() can tell whether the upload produced a file address.
        setCurrentSendText(null);
        view.loading("发送中", Color.GRAY);
        final HashMap<String, String> param = new HashMap<>();
        param.put("dataType", "audio");
        param.put("category", "assistant");
        param.put("dataId", UserInfo.getCache().getUser_id());
        uploadFile(Url.Common.Upload, param, file, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    try {
                        // Only the src of the first returned item is used.
                        JSONObject data = jsonObject.getJSONArray("data").getJSONObject(0);
                        setCurrentSendText(data.getString("src"));
                    } catch (Exception e) {
                        Log.e("==", "解析失败", e);
                    }
                }
            }

            @Override
            public void complete() {
                // Runs after the request finishes, whatever the result. An empty currentSendText
                // means the upload or parsing failed; otherwise the file address moves on to
                // transcription.
                if (StringUtil.isEmpty(currentSendText)) {
                    view.toast("发送失败");
                    view.loadComplete();
                } else {
                    toText(currentSendText);
                }
            }
        });
    }

    //语音转文字
    public void toText(String url) {
        final String toTextUrl = Url.AI.ToText;
        final HashMap<String, String> param = getHashMap("url", url);
        get(toTextUrl, param, new CallbackJson() {
            // The reply is read raw in response(), so this JSON callback does nothing.
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
            }

            @Override
            public void response(String body) {
                // The raw response body is taken as the transcribed text.
                setCurrentSendText(body);
            }

            @Override
            public void complete() {
                view.loadComplete();
                // A body that is empty or still starts with http means the transcription never
                // replaced the uploaded address, so the message is not sent.
                if (StringUtil.isEmpty(currentSendText) || currentSendText.startsWith("http")) {
                    view.toast("发送失败");
                } else {
                    generateId(currentSendText);
                }
            }
        });
    }

    //点赞
    public void updateLike(final String writeId, final int like) {
        // Sends an empty feedback array.
        updateLike(writeId, like, new JSONArray());
    }

    //点赞 带反馈
    public void updateLike(final String writeId, final int like, JSONArray feedback) {
        final String url = Url.AI.UpdateLike;
        // Feedback goes into the body as a JSON string, not as a nested array.
        JSONObject object = getJSONObject("id", writeId, "like", like, "feedback", feedback.toJSONString());
        post(url, object.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // The view updates only after the server accepts the change.
                    view.updateLike(writeId, like);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

}
