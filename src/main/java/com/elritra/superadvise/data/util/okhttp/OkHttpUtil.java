package com.elritra.superadvise.data.util.okhttp;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain requests on the shared client, for callers outside the presenters. Unlike HttpClient, the
 * callback is always called and no headers are added besides the given ones.
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * GET with params as query; header may be null.
     */
    public static <T> void okHttpGet(String url, Map<String, String> params, Map<String, String> header, CallBackUtil<T> callBack) {
        HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        execute(request(urlBuilder.build().toString(), header).get(), callBack);
    }

    /**
     * POST of a JSON body; header may be null.
     */
    public static <T> void okHttpPostJson(String url, Map<String, String> header, CallBackUtil<T> callBack, String json) {
        execute(request(url, header).post(RequestBody.create(json, JSON)), callBack);
    }

    public static void okHttpDownloadFile(String url, CallBackUtil.CallBackFile callBack) {
        execute(request(url, null).get(), callBack);
    }

    private static Request.Builder request(String url, Map<String, String> header) {
        Request.Builder builder = new Request.Builder().url(url);
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private static <T> void execute(Request.Builder builder, CallBackUtil<T> callBack) {
        HttpClient.getInstance().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.onSuccess(call, response);
            }
        });
    }
}
