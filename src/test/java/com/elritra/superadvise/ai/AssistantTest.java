/*
 * Drives the AI assistant screen end to end under Robolectric. Each test opens the main screen
 * with scripted backend answers, reaches the assistant through five taps on a row of the Settings
 * page, then checks what the screen sends and shows. openAssistant is the shared entry; its
 * varargs are method-and-path keys, each followed by the body to answer with, all passed on to
 * openMain. Streamed answers are queued with backend.events or backend.answer before the action
 * that starts the stream. sent() reads back a recorded request so the test can check its JSON body
 * or query parameters.
 */
package com.elritra.superadvise.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.FileUtil;
import com.elritra.superadvise.mine.MainScreenTest;
import com.elritra.superadvise.ui.fragment.ai.AssistantFragment;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AssistantTest extends MainScreenTest {

    /** Opens the assistant the way a clerk does: Settings, copyright row tapped five times. */
    private void openAssistant(String... answers) {
        openMain(answers);
        tab(R.id.mineTab);
        tap("设置");
        for (int i = 0; i < 5; i++) {
            tap("版权所有");
        }
        assertTrue(top() instanceof AssistantFragment);
    }

    /** History, hints, a streamed Markdown answer, like, and tapping an image in it. */
    @Test
    public void askLikeAndViewImage() {
        // The history lists the AI answer w0 first, with its like of 1 stored as a JSON string
        // inside params.value, then the human question q0. generateId supplies w1, which the
        // asserts below find as writeId on the stream and as id on the like.
        openAssistant("GET /assistant/example", ok("[\"本月销售额是多少\",\"今天新增几个会员\",\"如何办理积分补录\"]"),
                "GET /base/aiMessage/recordByUserId", ok("[{\"id\":\"w0\",\"obj\":\"AI\",\"content\":\"上周销售额为 8000 元\","
                        + "\"lastContent\":\"上周销售额\",\"params\":{\"value\":\"{\\\"like\\\":1}\"}},"
                        + "{\"id\":\"q0\",\"obj\":\"Human\",\"content\":\"上周销售额\",\"params\":{}}]"),
                "GET /shop/flash/stock/generateId", ok("\"w1\""),
                "POST /base/aiMessage/saveLike", "{\"code\":200,\"message\":\"成功\"}");
        // The two events build one answer: the first carries bold Markdown and the second appends
        // an image after a blank line. Because the ** markers are rendered rather than shown, the
        // lookup below searches for 12000 without them.
        backend.events("POST", "/assistant/general/bizChatSSE", "{\"content\":\"本月销售额为 **12000** 元\"}",
                "{\"content\":\"\\n\\n![趋势图](http://img.test/chart.png)\"}");
        // The first-page hint and the earlier history answer must both be on screen before a
        // question is asked.
        text("今天新增几个会员");
        text("上周销售额为 8000 元");

        tap("本月销售额是多少");
        // The stream body carries the tapped hint as input and the id from generateId as writeId.
        JSONObject sent = sent("POST", "/assistant/general/bizChatSSE").json();
        assertEquals("本月销售额是多少", sent.getString("input"));
        assertEquals("w1", sent.getString("writeId"));
        TextView answer = text("本月销售额为 12000 元");
        // The stop icon shows while an answer streams, so waiting for it to leave VISIBLE means
        // the answer is complete before the screenshot and the like.
        waitUntil(() -> main.findViewById(R.id.stopIcon).getVisibility() != View.VISIBLE);
        screenshot(main, "assistant");

        // The like button is in the answer's own row, the parent of the answer TextView, so it is
        // looked up there rather than across the whole screen.
        View row = (View) answer.getParent();
        click(row.findViewById(R.id.zanButton));
        JSONObject like = sent("POST", "/base/aiMessage/saveLike").json();
        assertEquals("w1", like.getString("id"));
        assertEquals(1, like.getIntValue("like"));

        // The image is the last ClickableSpan of the rendered answer. Calling its onClick takes
        // the place of a touch at the span, and idle() lets the fragment transaction run so
        // BigViewFragment is on top with the image url as its argument.
        Spanned text = (Spanned) answer.getText();
        ClickableSpan[] images = text.getSpans(0, text.length(), ClickableSpan.class);
        images[images.length - 1].onClick(answer);
        idle();
        assertTrue(top() instanceof BigViewFragment);
        assertEquals("http://img.test/chart.png", top().getArguments().getString("url"));
    }

    /** Voice input is recorded, uploaded, turned into text and asked. */
    @Test
    public void voiceQuestion() throws Exception {
        // RECORD_AUDIO is granted before the screen opens, so this test never reaches the
        // permission dialog that the dismissed-prompt test confirms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        openAssistant("GET /assistant/example", ok("[\"a\",\"b\",\"c\"]"),
                "GET /base/aiMessage/recordByUserId", ok("[]"),
                "POST /base/oss/upload", ok("[{\"src\":\"http://file.test/voice.3gp\"}]"),
                "GET /assistant/audio/totext", "本周新会员有多少",
                "GET /shop/flash/stock/generateId", ok("\"w2\""));
        backend.events("POST", "/assistant/general/bizChatSSE", "{\"content\":\"本周新增 12 位会员\"}");
        click(view(R.id.microphoneIcon));
        View button = view(R.id.microphoneButton);
        long t = SystemClock.uptimeMillis();
        // The press goes down at t and comes up at t + 500, half a second later, at the same x and
        // y of 5000; the last argument is metaState 0.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        // Three bytes are written between down and up into the path FileUtil gives for the
        // assistant's audio cache, so the upload after release has a non-empty file.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtil.aiAssistantAudioCachePath(main)))) {
            out.write(new byte[]{1, 2, 3});
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5000, 5000, 0));
        idle();
        // Release chains three requests: the upload with dataType audio, then totext with the
        // uploaded src as url, then the stream with the returned text as input.
        assertEquals("audio", sent("POST", "/base/oss/upload").params.get("dataType"));
        assertEquals("http://file.test/voice.3gp", sent("GET", "/assistant/audio/totext").params.get("url"));
        assertEquals("本周新会员有多少", sent("POST", "/assistant/general/bizChatSSE").json().getString("input"));
        text("本周新增 12 位会员");
    }

    /** The microphone prompt dismissed (no result for the permission): voice input stays off. */
    @Test
    public void dismissedMicrophonePromptKeepsTyping() {
        openAssistant("GET /assistant/example", ok("[\"a\",\"b\",\"c\"]"),
                "GET /base/aiMessage/recordByUserId", ok("[]"));
        click(view(R.id.microphoneIcon));
        confirmDialog();
        // The permission result is delivered by hand with request code 10000 and an empty grant
        // array, the shape of a dismissed prompt: no result for RECORD_AUDIO. The screen then
        // shows toast_1 and keeps the microphone button GONE.
        main.onRequestPermissionsResult(10000, new String[]{Manifest.permission.RECORD_AUDIO}, new int[0]);
        idle();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.toast_1)));
        assertEquals(View.GONE, main.findViewById(R.id.microphoneButton).getVisibility());
    }

    /** A refused stream ends the answer with the busy notice and hides the stop button. */
    @Test
    public void refusedStreamShowsBusy() {
        openAssistant("GET /assistant/example", ok("[\"本月销售额是多少\",\"b\",\"c\"]"),
                "GET /base/aiMessage/recordByUserId", ok("[]"),
                "GET /shop/flash/stock/generateId", ok("\"w3\""));
        // A 500 status on the stream endpoint must end the answer with the busy text and leave the
        // stop icon GONE.
        backend.answer("POST", "/assistant/general/bizChatSSE", 500, "{}");
        tap("本月销售额是多少");
        text("服务器繁忙");
        assertEquals(View.GONE, main.findViewById(R.id.stopIcon).getVisibility());
    }
}
