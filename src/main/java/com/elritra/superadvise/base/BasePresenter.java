package com.elritra.superadvise.base;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.data.util.okhttp.HttpClient;
import com.elritra.superadvise.data.util.okhttp.NetworkDiagnostic;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.CurrencyType;
import com.elritra.superadvise.model.cache.Token;

import java.io.File;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public abstract class BasePresenter<V extends BaseIView> {
    /**
     * Null whenever no view is bound; every callback path checks it before touching the view.
     */
    public V view;
    /**
     * Fixed page size of 20 for paged requests; mPage is the 1-based page counter and is public so
     * callers can move it.
     */
    public final int mRows = 20;
    public int mPage = 1;

    void bind(V v) {
        this.view = v;
    }

    void unbind() {
        this.view = null;
    }

    /**
     * 网络连接异常的统一提示
     */
    protected void responseError(Call call, Exception e) {
        // A request can finish after unbind, so a missing view means nothing should be shown.
        if (view == null) return;
        String msg;
        if (e instanceof SocketException) {
            msg = "当前网络不可用，请检查网络后重试";
        } else if (e instanceof SocketTimeoutException) {
            msg = "网络连接超时，请稍后重试";
        } else if (e instanceof UnknownHostException) {
            msg = "无法访问服务器，请稍后重试";
        } else if (e instanceof ConnectException) {
            msg = "服务器连接失败，请稍后重试";
        } else {
            msg = "网络异常，请稍后重试";
        }
        view.toast(msg);
    }

    /**
     * 网络请求失败
     */
    protected void responseFail(int code) {
        if (view == null) return;
        // 401 goes to the view's own handler instead of a toast; any other code, such as 500,
        // shows the generic failure text followed by the number, giving "...500".
        if (code == 401) {
            view.http401();
        } else if (code == 204) {
            view.toast(view.getStr(R.string.http_204));
        } else {
            view.toast(view.getStr(R.string.http_fail_code) + code);
        }
    }

    /**
     * Takes keys and values in alternating order, so getHashMap("page","1","rows","20") gives
     * {page=1, rows=20}; fewer than two args gives an empty map, a repeated key keeps its later
     * value, and an odd count makes args[i + 1] run past the end.
     */
    protected HashMap<String, String> getHashMap(String... args) {
        HashMap<String, String> map = new HashMap<>();
        if (args.length >= 2) {
            for (int i = 0; i < args.length; i += 2) {
                map.put(args[i], args[i + 1]);
            }
        }
        return map;
    }

    /**
     * Same pairing as getHashMap, except that each key is turned into a string with toString and
     * each value is stored as its object.
     */
    protected JSONObject getJSONObject(Object... args) {
        JSONObject object = new JSONObject();
        if (args.length >= 2) {
            for (int i = 0; i < args.length; i += 2) {
                object.put(args[i].toString(), args[i + 1]);
            }
        }
        return object;
    }

    /**
     * 网络请求处理
     * 默认添加认证头
     */
    private void execute(HttpClient.RequestBuilder builder, HashMap<String, String> headerMap, final BasePresenter<V>.CallbackJson callback) {
        builder.setView(view);
        // A null headerMap means the caller wants the default auth headers, so passing an empty
        // map is the only way to send no token.
        if (null == headerMap) {
            //headerMap默认为token
            builder.setHeaderMap(Token.headerMap());
        } else {
            builder.setHeaderMap(headerMap);
        }
        builder.execute(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Each of the four callbacks is dropped once the view is unbound, so subclass
                // callbacks may use view without checking it again.
                if (BasePresenter.this.view == null) return;
                callback.fail(call, e);
            }

            @Override
            public void onResponse(String response) {
                if (BasePresenter.this.view == null) return;
                callback.response(response);
            }

            @Override
            public void http401(int code) {
                if (BasePresenter.this.view == null) return;
                callback.http(code);
            }

            @Override
            public void onComplete() {
                if (BasePresenter.this.view == null) return;
                callback.complete();
            }
        });
    }
    /**
     * 底层网络请求处理
     * get、post等入口
     */
    protected void get(String api, HashMap<String, String> params, BasePresenter<V>.CallbackJson callbackJson) {
        // GET and PUT always send the token headers, because null is passed for the header map.
        execute(HttpClient.get(api).setQueryMap(params), null, callbackJson);
    }

    protected void post(String api, HashMap<String, String> headerMap, HashMap<String, String> params, String jsonBody, BasePresenter<V>.CallbackJson callbackJson) {
        execute(HttpClient.post(api).setQueryMap(params).setBody(jsonBody), headerMap, callbackJson);
    }
    // 忽略Header
    protected void post(String api, HashMap<String, String> params, String jsonBody, BasePresenter<V>.CallbackJson callbackJson) {
        // The shorter post overloads fill the missing header, query or body with null, so all of
        // them end up sending the default token headers.
        post(api, null, params, jsonBody, callbackJson);
    }

    protected void post(String api, HashMap<String, String> params, BasePresenter<V>.CallbackJson callbackJson) {
        post(api, null, params, null, callbackJson);
    }

    protected void post(String api, String jsonBody, BasePresenter<V>.CallbackJson callbackJson) {
        post(api, null, null, jsonBody, callbackJson);
    }

    protected void post(String api, BasePresenter<V>.CallbackJson callbackJson) {
        post(api, null, null, null, callbackJson);
    }

    protected void put(String api, HashMap<String, String> params, String jsonBody, BasePresenter<V>.CallbackJson callbackJson) {
        execute(HttpClient.put(api).setQueryMap(params).setBody(jsonBody), null, callbackJson);
    }

    /**
     * <p>网络请求上传图片,并回调JSON数据
     */
    private void upload(HttpClient.RequestBuilder builder, BasePresenter<V>.CallbackJson callbackJson) {
        // Needs a bound view, because view.context() is called without a null check; the context
        // is handed to the builder before the upload is run through execute.
        builder.setContext(view.context());
        execute(builder, null, callbackJson);
    }

    protected void uploadUris(String api, HashMap<String, String> params, List<Uri> uris, BasePresenter<V>.CallbackJson callbackJson) {
        upload(HttpClient.upload(api).setQueryMap(params).setUris(uris), callbackJson);
    }

    protected void uploadUri(String api, HashMap<String, String> params, Uri uri, BasePresenter<V>.CallbackJson callbackJson) {
        // A single Uri or File is wrapped in a one-element list so that one upload path covers
        // both cases.
        uploadUris(api, params, Collections.singletonList(uri), callbackJson);
    }

    protected void uploadFiles(String api, HashMap<String, String> params, List<File> files, BasePresenter<V>.CallbackJson callbackJson) {
        upload(HttpClient.upload(api).setQueryMap(params).setFiles(files), callbackJson);
    }

    protected void uploadFile(String api, HashMap<String, String> params, File file, BasePresenter<V>.CallbackJson callbackJson) {
        uploadFiles(api, params, Collections.singletonList(file), callbackJson);
    }

    /**
     * <p>网络请求下载文件,自定义回调方法
     */
    protected <T> void downloadFile(String api, HashMap<String, String> params, final CallBackUtil<T> callback) {
        // The caller's callback is given to HttpClient directly, without execute's view checks, so
        // it still runs after unbind.
        HttpClient.get(api).setView(view).setHeaderMap(Token.headerMap()).setQueryMap(params).execute(callback);
    }

    /**
     * 字符串MD5摘要
     *
     * @param str 字符串
     * @return MD5十六进制字符串，算法不可用时返回原字符串
     */
    public String str2md5(String str) {
        String md5;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null str throws here.
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte i : bytes) {
                // %02x writes each byte as two lowercase hex digits, zero-padded, so the 16-byte
                // digest becomes a 32-character string.
                sb.append(String.format("%02x", i));
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException ignored) {
            return str;
        }
        return md5;
    }

    /**
     * 是否包含
     *
     * @param search 查询字符串,忽略大小写
     * @param actual 执行的字符串,忽略大小写
     * @return boolean
     */
    public boolean contains(String search, String... actual) {
        // An empty or null search counts as a match, even when no actual strings are given.
        if (TextUtils.isEmpty(search)) {
            return true;
        }
        for (String str : actual) {
            // Null and empty candidates are skipped, and the comparison lowercases both sides, so
            // "abc" matches "xABCx".
            if (!TextUtils.isEmpty(str) && str.toLowerCase().contains(search.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default handling shared by all request callbacks: a network failure shows a toast and is
     * reported to the server, an HTTP error code goes through responseFail, and completion does
     * nothing.
     */
    public abstract class Callback {
        public abstract void response(String json);

        public void fail(Call call, Exception e) {
            responseError(call, e);
            // 保存错误日志
            saveErrorLog(call, e);
        }

        public void http(int code) {
            responseFail(code);
        }

        public void complete() {
        }
    }

    public abstract class CallbackJson extends BasePresenter<V>.Callback {
        @Override
        public void response(String json) {
            if (view == null) return;
            JSONObject object = JSONObject.parseObject(json);
            if (object == null) {
                view.toast(R.string.http_response_empty);
                return;
            }
            Integer code = object.getInteger("code");
            String message = object.getString("message");
            if (code == null) {
                view.toast(R.string.http_code_empty);
                return;
            }
            todo(object, code, message);
        }

        /**
         * <p>处理逻辑
         */
        public abstract void todo(JSONObject object, int code, String message);
    }


    /**
     * 获取手机区号
     *
     * @param isUpdate 是否显示加载框
     * @param isAdapter 是否走适配器
     */
    public void getMobileAreaCode(boolean isUpdate, boolean isAdapter) {
        if (view != null) {
            // The request is sent only while the cache is empty, so once it is filled, later calls
            // skip the network.
            if (Cache.getAreaCodeCache().isEmpty()) {
                if (isUpdate) view.loading(view.getStr(R.string.loading_1), Color.GRAY);
                get(Url.Common.AreaCode, null, new CallbackJson() {

                    @Override
                    public void fail(Call call, Exception e) {
                        if (MyBuild.isDebug) {
                            super.fail(call, e);
                        }
                    }

                    @Override
                    public void todo(JSONObject object, int code, String message) {
                        if (code == 200) {
                            // The data field is cached as a raw string, and the picker is set up
                            // only on code 200.
                            Cache.setAreaCodeCache(object.getString("data"));
                            view.initAreaCodePicker(isAdapter);
                        }
                    }

                    @Override
                    public void http(int code) {
                        if (MyBuild.isDebug) {
                            super.http(code);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        // Hides the loading box only when this call showed it.
                        if (isUpdate) view.loadComplete();
                    }
                });
            } else {
                if (isAdapter) {
                    // With a filled cache the picker is set up only when isAdapter is true, so a
                    // call with isAdapter false does nothing.
                    view.initAreaCodePicker(true);
                }
            }
        }
    }

    /**
     * 获取货币
     *
     * @param isUpdate 是否显示加载框
     * @param isAdapter 是否走适配器
     */
    public void getCurrencyType(boolean isUpdate, boolean isAdapter) {
        if (view != null) {
            if (Cache.getCurrencyTypeList().isEmpty()) {
                if (isUpdate) view.loading(view.getStr(R.string.loading_1), Color.GRAY);
                get(Url.Common.CurrencyType, null, new CallbackJson() {

                    @Override
                    public void fail(Call call, Exception e) {
                        if (MyBuild.isDebug) {
                            super.fail(call, e);
                        }
                    }

                    @Override
                    public void todo(JSONObject object, int code, String message) {
                        if (code == 200) {
                            try {
                                List<CurrencyType> data = object.getJSONArray("data").toJavaList(CurrencyType.class);
                                List<CurrencyType> currencyTypeList = new ArrayList<>();
                                for (CurrencyType currencyType : data) {
                                    // Keeps only currencies whose point_rate is present and above
                                    // zero; with rates null, 0 and 0.5, only the 0.5 entry is
                                    // cached.
                                    if (null != currencyType.getPoint_rate()
                                            && currencyType.getPoint_rate().compareTo(BigDecimal.ZERO) > 0) {
                                        currencyTypeList.add(currencyType);
                                    }
                                }
                                Cache.setCurrencyTypeList(JSONArray.toJSONString(currencyTypeList));
                                view.initCurrencyTypePicker(isAdapter);
                            } catch (Exception e) {
                                // A parse failure is only logged, so the cache stays empty and the
                                // picker is not set up, and the next call tries again.
                                Log.e("BasePresenter", "getCurrencyType", e);
                            }
                        }
                    }

                    @Override
                    public void http(int code) {
                        if (MyBuild.isDebug) {
                            super.http(code);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        if (isUpdate) view.loadComplete();

                    }
                });
            } else {
                if (isAdapter) {
                    // As with area codes, a cached list sets up the picker only when isAdapter is
                    // true.
                    view.initCurrencyTypePicker(true);
                }
            }
        }
    }

    /**
     *  异常信息保存日志
     *
     * @param call 要执行的请求调用
     * @param ex 异常
     *
     */
    public void saveErrorLog(Call call, Exception ex) {
        // 公共参数
        JSONObject publicParam = new JSONObject();
        // 异常信息
        if (null != ex) {
            // With a null ex only the fixed fields and the network report are sent; call must be
            // non-null, since its URL is read below.
            publicParam.put("errorMsg", ex.getMessage());
            // 异常类名
            publicParam.put("exceptionType", ex.getClass());
            // 堆栈信息
            if (null != ex.getCause()) {
                // The stack trace is taken from the cause when there is one, so the log shows the
                // innermost failing frames and not the wrapper's.
                publicParam.put("trace", JSONArray.toJSONString(ex.getCause().getStackTrace()));
            } else {
                publicParam.put("trace", JSONArray.toJSONString(ex.getStackTrace()));
            }
        }
        // 方法名
        publicParam.put("methodName", "xiaomi");
        // 应用版本
        publicParam.put("project", "1.6.15");
        // 请求ID
        publicParam.put("requestId", "超级导购安卓");
        // 网络诊断信息及访问url
        JSONObject networkInfo = NetworkDiagnostic.generateReport(MyApplication.getContext());
        networkInfo.put("url", call.request().url().toString());
        // The network diagnostic report, with the failed request's URL added, is stored whole
        // under the "url" key.
        publicParam.put("url", networkInfo);
        // Sent directly through HttpClient rather than execute, with empty callbacks, so a failure
        // of the log request is never shown or logged again, which keeps reporting from looping.
        HttpClient.post(Url.Common.SaveErrorLog).setView(view).
                setHeaderMap(Token.headerMap()).setBody(publicParam.toJSONString()).
                execute(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void http401(int code) {

            }
        });
    }
}
