/*
 * Streams a chat request as server-sent events. The constructor builds a dedicated OkHttp client
 * and a request template that carries the Authorization token, user agent, version, locale and
 * event-stream headers. execute posts a JSON body and opens an event source that reports to the
 * listener, while disconnect or stop cancel it. The headers are fixed when the object is built, so
 * a later token change only takes effect in a new instance.
 */
package com.elritra.superadvise.data.util.okhttp;

import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Token;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class AIUtil {
    private final EventSourceListener mListener;
    private final Request.Builder mBuilder;
    private final EventSource.Factory mFactory;
    private final OkHttpClient mClient;
    private EventSource mEventSource;

    public AIUtil(EventSourceListener listener) {
        this.mListener = listener;
        // A read timeout of zero means no limit, so a long stream is not cut off between events. A
        // pool that keeps zero idle connections means a stream's socket is not kept for reuse once
        // it ends.
        this.mClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                .build();
        this.mFactory = EventSources.createFactory(mClient);
        mBuilder = new Request.Builder()
                .url(Url.AI.Send)
                .addHeader("Authorization", Token.headerMap().get("Authorization"))
                .addHeader("User-Agent", getUserAgent())
                .addHeader("Version", "1.6.15")
                .addHeader("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry())
                .addHeader("Connection", "keep-alive")
                .addHeader("Content-Type", "text/event-stream")
                .addHeader("Accept", "text/event-stream");
    }

    private String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        int length = userAgent == null ? 0 : userAgent.length();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            char c = userAgent.charAt(i);
            if (c > '\u001f' && c < '\u007f') {
                buffer.append(c);
            } else {
                String ts = String.format("\\u%04x", (int) c);
                buffer.append(ts);
            }
        }
        buffer.append(";android; CtsGuide/v1.6.15");
        return buffer.toString();
    }

    public void execute(String json) {
        // The template builder is changed in place, so each call replaces the previous body. The
        // new event source overwrites the field, and only the latest one can be cancelled through
        // this object.
        mBuilder.post(RequestBody.create(json, MediaType.parse("application/json;charset=utf-8")));
        mEventSource = mFactory.newEventSource(mBuilder.build(), mListener);
    }

    /**
     * Cancels the stream and clears the reference, so a second call does nothing. stop cancels the
     * stream but keeps the reference.
     */
    public void disconnect() {
        if (mEventSource != null) {
            mEventSource.cancel();
            mEventSource = null;
        }
    }

    public void stop() {
        if (mEventSource == null) {
            return;
        }
        mEventSource.cancel();
    }


}
