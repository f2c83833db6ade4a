package com.elritra.superadvise.work;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Opens a work module the way a clerk does: the program starts from the launcher with a saved
 * login, the home page lists the module that the menu tree gives, and a tap opens it (through
 * the store picker when the user has several stores).
 */
public abstract class WorkTest extends AppTest {

    protected static final String STORE1 = "{\"department_id\":\"D01\",\"department_name\":\"一号店\",\"department_code\":\"S01\",\"store_code\":\"S01\",\"organization_code\":\"ORG01\"}";
    protected static final String STORE2 = "{\"department_id\":\"D02\",\"department_name\":\"二号店\",\"department_code\":\"S02\",\"store_code\":\"S02\",\"organization_code\":\"ORG01\"}";

    /** A user of type 0 (clerk), 1 or 2 (manager) holding these stores, the first being his own. */
    protected static String user(int type, String... stores) {
        JSONObject user = new JSONObject();
        user.put("user_id", "U01");
        user.put("realname", "张三");
        user.put("mobile", "13800000000");
        user.put("user_type", type);
        user.put("department_id", "D01");
        user.put("department_name", "一号店");
        user.put("store_code", "S01");
        for (String n : new String[]{"unreadNumber", "countToSeen", "countToDoNum", "countCusOrderNum", "countShopOrderNum", "followNum"}) {
            user.put(n, 0);
        }
        JSONArray list = new JSONArray();
        for (String s : stores) list.add(JSONObject.parseObject(s));
        user.put("stores", list);
        return user.toJSONString();
    }

    protected static String ok(Object data) {
        JSONObject body = new JSONObject();
        body.put("code", 200);
        body.put("message", "成功");
        body.put("data", data instanceof String ? JSON(data) : data);
        return body.toJSONString();
    }

    private static Object JSON(Object text) {
        String s = ((String) text).trim();
        return s.startsWith("{") || s.startsWith("[") ? com.alibaba.fastjson.JSON.parse(s) : s;
    }

    /** Starts the program as this user with the module on the home page, and taps it. */
    protected static Activity open(String user, String code, String name) {
        data("stubs/backend/sample.json");
        backend.answer("GET", "/member/user/current", ok(user));
        backend.answer("GET", "/base/module/menuTree", ok("[{\"code\":\"work\",\"name\":\"门店工作\",\"childrens\":[{\"code\":\""
                + code + "\",\"name\":\"" + name + "\"}]}]"));
        loggedIn(user);
        Activity main = start();
        View root = main.getWindow().getDecorView();
        waitUntil(() -> findText(root, name) != null);
        clickRow(findText(root, name));
        return main;
    }

    /** The list row that holds the view. */
    protected static View row(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row that holds the view (adapters listen on the row). */
    protected static void clickRow(View view) {
        click(row(view));
    }

    /** Waits until the text shows in the activity, and returns its view. */
    protected static TextView shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** The system Back key. */
    protected static void back(Activity activity) {
        activity.onBackPressed();
        idle();
    }

    /** Waits until a view with the id shows on the top screen. */
    protected static <T extends View> T waitFor(Activity activity, int id) {
        waitUntil(() -> view(activity, id) != null && view(activity, id).isShown());
        return view(activity, id);
    }

    protected static <T extends View> T view(Activity activity, int id) {
        idle();
        return top(activity).getView().findViewById(id);
    }

    protected static void setText(Activity activity, int id, String text) {
        quiet();
        ((TextView) view(activity, id)).setText(text);
        idle();
    }

    static ViewGroup content(Activity activity) {
        return (ViewGroup) top(activity).getView();
    }

    /** A PNG of a QR code holding text (blank for null), as a file Uri. */
    protected static Uri qrPicture(String text) {
        try {
            BitMatrix m = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            File file = File.createTempFile("code", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the picture picker the screen opened last with this picture. */
    protected static void pickPicture(Activity a, Uri picture) {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
    }

    /** Opens the date picker of the field and confirms it one year earlier (one row up the year wheel). */
    protected static void pickYearBefore(Activity a, int field) {
        click(view(a, field));
        Dialog picker = ShadowDialog.getLatestDialog();
        View year = picker.findViewById(R.id.dpv_year);
        float y = year.getHeight() / 2f - year.getHeight() / 5f;
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
        click(picker.findViewById(R.id.tv_confirm));
    }
}
