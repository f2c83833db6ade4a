/*
 * Wraps one shared OkHttp client in a fluent request builder. get, post, put or upload return a
 * RequestBuilder, and callers add headers, query parameters, a JSON body or files. execute then
 * builds the request, adds the fixed User-Agent, Version and lang headers, and enqueues it,
 * forwarding the outcome to a CallBackUtil, which parses the response and switches to the main
 * thread. POST and PUT bodies are JSON when a body string is set. Otherwise they are a multipart
 * form carrying a client field, form data, content Uris and Files.
 */
package com.elritra.superadvise.data.util.okhttp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.elritra.superadvise.data.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    /**
     * Created lazily by getInstance and shared by every RequestBuilder. It is volatile so that a
     * client built on one thread is visible to the others.
     */
    private static volatile OkHttpClient mClient;
    /**
     * The same pool object is given to the client and to NetworkAwareInterceptor, so both refer to
     * one pool.
     */
    private static final ConnectionPool mConnectionPool = new ConnectionPool();

    public static OkHttpClient getInstance() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                    .connectionPool(mConnectionPool)
                    .addInterceptor(new NetworkAwareInterceptor(mConnectionPool))
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return mClient;
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder(Method.GET, url);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder(Method.POST, url);
    }

    public static RequestBuilder put(String url) {
        return new RequestBuilder(Method.PUT, url);
    }

    /**
     * Builds exactly what post builds; only what the caller adds differs, such as Uris or Files
     * with no body, which makes a multipart form.
     */
    public static RequestBuilder upload(String url) {
        return new RequestBuilder(Method.POST, url);
    }

    public static class RequestBuilder {
        private final OkHttpClient mClient;
        private final HashMap<String, String> mHeaders = new HashMap<>();
        private final HashMap<String, String> mQuery = new HashMap<>();
        private final HashMap<String, String> mFromData = new HashMap<>();
        private final Method mMethod;
        private final String mPath;
        private String mBody = "";
        private Context mContext;
        /**
         * Acts only as a flag: execute delivers results to the callback only when this is
         * non-null.
         */
        private Object mView;
        private final List<Uri> mUris = new ArrayList<>();
        private final List<File> mFiles = new ArrayList<>();

        private RequestBuilder(Method mMethod, String mPath) {
            this.mClient = getInstance();
            this.mMethod = mMethod;
            this.mPath = mPath;
        }

        public RequestBuilder setView(Object view) {
            this.mView = view;
            return this;
        }

        public RequestBuilder setContext(Context context) {
            this.mContext = context;
            return this;
        }

        /**
         * Entries are merged, and later calls overwrite equal keys. Null or empty maps are
         * ignored, and the same rule holds for the query, form-data, Uri and File setters.
         */
        public RequestBuilder setHeaderMap(HashMap<String, String> header) {
            if (header != null && !header.isEmpty()) {
                mHeaders.putAll(header);
            }
            return this;
        }

        public RequestBuilder setQueryMap(HashMap<String, String> query) {
            if (query != null && !query.isEmpty()) {
                mQuery.putAll(query);
            }
            return this;
        }

        /**
         * Supplies form fields for the multipart body, which is used only when no JSON body is
         * set.
         */
        private RequestBuilder setFromData(HashMap<String, String> map) {
            if (map != null && !map.isEmpty()) {
                mFromData.putAll(map);
            }
            return this;
        }

        public RequestBuilder setBody(String body) {
            this.mBody = body;
            return this;
        }

        public RequestBuilder setUris(List<Uri> uris) {
            if (uris != null && !uris.isEmpty()) {
                mUris.addAll(uris);
            }
            return this;
        }

        public RequestBuilder setFiles(List<File> files) {
            if (files != null && !files.isEmpty()) {
                mFiles.addAll(files);
            }
            return this;
        }


        public <T> void execute(final CallBackUtil<T> callback) {
            String url = mPath;
            if (!mQuery.isEmpty()) {
                // When query parameters are present, the path must parse as an absolute http or
                // https URL, or requireNonNull throws. Parameters are appended in HashMap order,
                // which is unspecified.
                HttpUrl.Builder urlBuilder = Objects.requireNonNull(HttpUrl.parse(mPath)).newBuilder();
                for (Map.Entry<String, String> entry : mQuery.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                url = urlBuilder.build().toString();
            }
            Request.Builder builder = new Request.Builder();
            builder.url(url);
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
            // These puts overwrite any caller-supplied User-Agent, Version or lang header with the
            // same key.
            mHeaders.put("User-Agent", buffer.toString());
            mHeaders.put("Version", "1.6.15");
            mHeaders.put("lang", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            // A body is built only for POST and PUT; GET sends none.
            switch (mMethod) {
                case GET -> builder.get();
                case POST -> builder.post(getRequestBuilder());
                case PUT -> builder.put(getRequestBuilder());
            }
            Request request = builder.build();
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Without a view set, both outcomes are dropped and the callback is never
                    // called, not even onComplete.
                    if (mView == null) return;
                    callback.onError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (mView == null) return;
                    // onSuccess parses the body on OkHttp's callback thread before posting the
                    // result to the main thread.
                    callback.onSuccess(call, response);
                }
            });
        }


        /**
         * For content Uris, the provider's DISPLAY_NAME column is used; for file Uris, the last
         * path segment. Any other scheme, a failed query or a missing column leaves the default
         * upload_file.
         */
        private String getFileName(Uri uri) {
            String fileName = "upload_file";
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (nameIndex >= 0) fileName = cursor.getString(nameIndex);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                fileName = uri.getLastPathSegment();
            }
            return fileName;
        }

        private RequestBody getRequestBuilder() {
            // A non-empty body string takes precedence, and form data, Uris and Files are then not
            // sent.
            if (StringUtil.isNotEmpty(mBody)) {
                MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
                return RequestBody.create(mBody, mediaType);
            }
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("client", "安卓");
            for (String key : mFromData.keySet()) builder.addFormDataPart(key, mFromData.get(key));
            // Uris need a Context to open, so without setContext they are skipped. A Uri that
            // returns no stream or throws is skipped, and the remaining ones are still added.
            if (mContext != null) {
                for (Uri uri : mUris) {
                    try {
                        InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
                        if (inputStream == null) continue;
                        String fileName = getFileName(uri);
                        //获取MIME类型
                        String mimeType = Objects.requireNonNullElse(mContext.getContentResolver().getType(uri),
                                "application/octet-stream");
                        //创建RequestBody
                        RequestBody fileBody = new InputStreamRequestBody(MediaType.parse(mimeType), inputStream);
                        // Every upload uses the form field name file, so several parts can share
                        // one name.
                        builder.addFormDataPart("file", fileName, fileBody);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }
            if (!mFiles.isEmpty()) {
                for (File file : mFiles) {
                    builder.addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("image/*")));
                }
            }
            return builder.build();
        }
    }
}
