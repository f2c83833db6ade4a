// Stand-in for DSBridge's web view (wendu.dsbridge): not served by any registry. A WebView whose
// page reaches the app's bridge objects through one JavaScript interface, "_dsbridge":
//   _dsbridge.call("namespace.method", '{"data": <argument>, "_dscbstub": "<callback name>"}')
// The method is looked up by reflection among the @JavascriptInterface methods of the object
// added under that namespace ("" for null). A method (Object) runs at once and its return value
// comes back as '{"code":0,"data":<value>}'. A method (Object, CompletionHandler) answers later:
// each complete/setProgressData calls window[<callback name>](<value as JSON>) in the page, and
// complete also deletes that callback. An unknown method answers '{"code":-1}'.
// "_dsb.closePage" asks the close-window listener and finishes the activity when it agrees.
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    public interface JavascriptCloseWindowListener {
        /** Returns true to let the page close the window. */
        boolean onClose();
    }

    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JavascriptCloseWindowListener closeWindowListener;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Entry(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        closeWindowListener = listener;
    }

    private void closePage() {
        if (closeWindowListener != null && !closeWindowListener.onClose()) return;
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) ((Activity) context).finish();
    }

    private void runInPage(String script) {
        mainHandler.post(() -> evaluateJavascript(script, null));
    }

    /** The object the page calls. */
    public final class Entry {
        @JavascriptInterface
        public String call(String method, String argsJson) {
            JSONObject args = argsJson == null || argsJson.isEmpty()
                    ? new JSONObject() : JSON.parseObject(argsJson);
            Object data = args.get("data");
            String callback = args.getString("_dscbstub");
            if ("_dsb.closePage".equals(method)) {
                mainHandler.post(DWebView.this::closePage);
                return answer(0, null);
            }
            int dot = method == null ? -1 : method.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
            String name = dot < 0 ? method : method.substring(dot + 1);
            if (target == null) return answer(-1, null);
            try {
                Method async = find(target, name, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, data, new Answer(callback));
                    return answer(0, null);
                }
                Method sync = find(target, name, Object.class);
                if (sync != null) {
                    return answer(0, sync.invoke(target, data));
                }
            } catch (Exception e) {
                return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
            return answer(-1, null);
        }
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(name, types);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) return null;
            // The bridge object's class may be private to its file.
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String answer(int code, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("data", data);
        return JSON.toJSONString(json);
    }

    /** Answers one asynchronous call through the page's callback. */
    private class Answer implements CompletionHandler<Object> {
        private final String callback;

        Answer(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object value) {
            send(value, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean done) {
            if (callback == null || callback.isEmpty()) return;
            String name = JSON.toJSONString(callback);
            runInPage("(function(){var f=window[" + name + "];if(f){f(" + JSON.toJSONString(value)
                    + ");" + (done ? "delete window[" + name + "];" : "") + "}})();");
        }
    }
}
