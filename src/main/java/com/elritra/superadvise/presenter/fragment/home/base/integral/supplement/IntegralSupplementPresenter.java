/*
 * Runs the supplementary-points screen for a POS order: it fetches the store name and an upload
 * target, looks the order up from the view's order number, type and mobile, uploads or deletes
 * receipt images as Base64 data URIs, checks the mobile and submits the audit. The address filled
 * by requestUploadAddress supplies the objectId and type used by uploadImage, deleteImage and
 * submitAudit, and the order lookup gates checkMobile and feeds submitAudit, so those calls send
 * null fields if their source request has not succeeded.
 */
package com.elritra.superadvise.presenter.fragment.home.base.integral.supplement;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.integral.supplement.OrderInfo;
import com.elritra.superadvise.model.home.base.integral.supplement.POSJson;
import com.elritra.superadvise.model.home.base.integral.supplement.UploadAddress;
import com.elritra.superadvise.model.home.base.integral.supplement.UploadJson;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IIntegralSupplementView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class IntegralSupplementPresenter extends BasePresenter<IIntegralSupplementView> {

    private OrderInfo mOrderInfo;//订单信息
    /**
     * Stays -1 until an order response arrives and then holds its code, so checkMobile can tell a
     * failed or pending lookup from a successful one.
     */
    private int mOrderCode = -1;//获取订单信息返回码
    private String mOrderMessage = null;//获取订单信息失败提示
    private final UploadAddress mUploadAddress = new UploadAddress();

    public String getObjectId() {
        return mUploadAddress.getObjectId();
    }

    //获取店铺名称
    public void requestStoreName() {
        get("https://gw.retail.example/member/pointBackTracking/getDepartmentName/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                if (code == 200) {
                    view.updateStoreName(obj.getString("data"));
                } else view.toast(message);
            }
        });
    }

    //上传地址
    public void requestUploadAddress() {
        get("https://gw.retail.example/m/MiniProgram/uploadAdderss/" + UserInfo.getCache().unionidOrId(), null, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                // On failure the previous address is kept, so objectId and type stay null if this
                // never succeeds.
                if (code == 200) {
                    JSONObject data = obj.getJSONObject("data");
                    mUploadAddress.setType(data.getString("type"));
                    mUploadAddress.setUrl(data.getString("url"));
                    mUploadAddress.setObjectId(data.getString("objectId"));
                } else view.toast(message);
            }
        });
    }

    //订单信息
    public void requestOrderInfo() {
        String order_no = view.getOrderNo();
        String sell_type = view.getType();
        String mobile = view.getMobile();
        // Returns silently while any of the three inputs is empty, so nothing is toasted and the
        // stored order state is left as it was.
        if (TextUtils.isEmpty(order_no) || TextUtils.isEmpty(sell_type) || TextUtils.isEmpty(mobile)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("order_no", order_no);
        map.put("sell_type", sell_type);
        map.put("mobile", mobile);
        get("https://gw.retail.example/m/center/getOrderInfoApp", map, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                mOrderCode = code;
                if (code == 200) {
                    JSONObject data = obj.getJSONObject("data");
                    // A 200 counts as a POS order only when data is present and the message equals
                    // the exact success text; otherwise mOrderInfo is cleared so a previous order
                    // is not kept.
                    if (data != null && "获取成功".equals(message)) {
                        mOrderInfo = data.toJavaObject(OrderInfo.class);
                        view.updateOrderInfo(mOrderInfo);
                    } else {
                        mOrderInfo = null;
                        view.updateNoPOS();
                    }
                } else {
                    mOrderMessage = message;
                    view.toast(message);
                }
            }
        });
    }

    //上传图片
    public void uploadImage(File file) {
        UploadJson param = new UploadJson();
        // The image name is the current time in milliseconds, so two uploads in the same
        // millisecond get the same name.
        param.setImagesName(String.valueOf(System.currentTimeMillis()));
        param.setObjectId(mUploadAddress.getObjectId());
        param.setType(mUploadAddress.getType());
        String s = imageToBase64(file);
        if (s == null) {
            view.toast("图片压缩失败");
            return;
        }
        param.setImgStr(imageToBase64(file));
        post("https://gw.retail.example/source/uploadBase64/", JSONObject.toJSONString(param), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                if (code == 200) {
                    view.uploadSuccess(obj.getString("data"));
                } else view.toast(message);
            }
        });
    }

    //删除图片
    public void deleteImage(String url) {
        // Only the last path segment of the returned URL is sent, e.g. .../a/b/123.jpg gives
        // 123.jpg, placed after the objectId and a fixed 0 segment and followed by a trailing
        // slash.
        String[] split = url.split("/");
        String url_del = "https://gw.retail.example/source/deleteImages/" + mUploadAddress.getObjectId() + "/0/" + split[split.length - 1] + "/";
        view.loading("正在删除", Color.GRAY);
        post(url_del, null, null, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.deleteFail(url);
            }

            @Override
            public void todo(JSONObject obj, int code, String message) {
                if (code == 200) view.deleteSuccess(url);
                else view.deleteFail(url);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Returns a data URI such as data:image/png;base64,... or null on an IOException; the whole
     * file is read into one array sized by its length, and only the len bytes the single read
     * returned are encoded, with Base64.DEFAULT wrapping lines.
     */
    private String imageToBase64(File path) {
        String imgType = "data:" + getImageType(path) + ";base64,";
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(path);
            //创建与文件大小相同的数组
            data = new byte[(int) path.length()];
            //读入数组
            int len = is.read(data);
            result = imgType + Base64.encodeToString(data, 0, len, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private String getImageType(File f) {
        //只解码图片边界以读取图片类型
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // inJustDecodeBounds makes decodeFile fill outMimeType without allocating pixels; when the
        // type cannot be found the result falls back to image/jpeg.
        BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
        return TextUtils.isEmpty(opts.outMimeType) ? "image/jpeg" : opts.outMimeType;
    }

    public void checkMobile() {
        // Before any order response the code is -1 and the message null, so this path also runs
        // while the lookup is still pending.
        if (mOrderCode != 200) {
            view.toast(mOrderMessage);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", view.getMobile());
        get("https://gw.retail.example/member/pointBackTracking/getNameByMobile/", map, new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                if (code == 200) view.checkSuccess();
                else view.checkFail();
            }
        });
    }

    public void submitAudit() {
        // mOrderInfo is null when the lookup found no POS order; the order number, mobile and type
        // are then overwritten with the view's current values rather than those used for the
        // lookup.
        POSJson param = new POSJson(mOrderInfo, mUploadAddress, UserInfo.getCache());
        param.setOrder_no(view.getOrderNo());
        param.setMobile(view.getMobile());
        param.setSell_type(view.getType());
        post("https://gw.retail.example/m/center/posOrderSubmitApp", param.toJsonStr(), new CallbackJson() {
            @Override
            public void todo(JSONObject obj, int code, String message) {
                view.toast(message);
                if (code == 200) view.submitSuccess();
            }
        });
    }

}
