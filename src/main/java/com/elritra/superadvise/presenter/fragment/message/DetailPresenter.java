/*
 * Loads the detail of one message handed over as JSON in the bundle's "message" string, and
 * exposes the results through getters for the view to read after updateData. refresh chooses the
 * endpoint and parameters by whether the item is an integral message. For an integral item, the
 * passed item itself becomes message, the response fills detail, and a second request fetches
 * detail's image list before the view is redrawn. After a successful detail load, seenByIds is
 * also sent when the passed item's seen value is "1".
 */
package com.elritra.superadvise.presenter.fragment.message;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.model.message.MessageDetail;
import com.elritra.superadvise.view.fragment.message.IDetailView;

import java.util.HashMap;
import java.util.List;

public class DetailPresenter extends BasePresenter<IDetailView> {

    private Message data;//传入的item
    private Message message;//消息详情界面需要的item
    private MessageDetail detail;//额外的消息详情数据

    public Message getData() {
        return data;
    }

    public Message getMessage() {
        return message;
    }

    public MessageDetail getDetail() {
        return detail;
    }

    /**
     * A null bundle leaves data null, and url and paramsMap both dereference it, so refresh needs
     * a bundle holding a "message" string.
     */
    public DetailPresenter(Bundle bundle) {
        if (bundle != null) {
            data = JSONObject.parseObject(bundle.getString("message"), Message.class);
        }
    }

    private String url() {
        return data.isIntegral() ? Url.Message.DetailIntegral : Url.Message.Detail;
    }

    /**
     * The two endpoints key the message differently: integral messages send dataId under "id", all
     * others send id under "messageId".
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        if (data.isIntegral()) {
            map.put("id", data.getDataId());//积分消息详情接口只接收id参数
        } else {
            map.put("messageId", data.getId());
        }
        return map;
    }

    /**
     * 刷新
     */
    public void refresh() {

        get(url(), paramsMap(), new CallbackJson() {
            // Set only after image() returns without throwing, so complete can tell whether
            // image's callback will end the refresh.
            private boolean imageStarted;//积分消息图片列表请求是否已发出

            @Override
            public void todo(JSONObject object, int status, final String msg) {

                if (status == 200) {

                    try {
                        // The integral branch leaves view.updateData to image's response, because
                        // detail's image list is only filled there.
                        if (data.isIntegral()) {//如果传进来的是积分消息

                            //赋值给消息界面需要的对象
                            message = data;

                            detail = object.getJSONObject("data").toJavaObject(MessageDetail.class);

                            //继续请求积分消息图片列表
                            image();
                            imageStarted = true;
                        } else {
                            //解析数据
                            message = object.getJSONObject("data").toJavaObject(Message.class);
                            view.updateData();
                        }

                        //判断消息是否已读
                        if ("1".equals(data.getSeen())) {
                            //调用接口已读
                            seenByIds();
                        }
                    } catch (Exception e) {
                        // Any exception while parsing, such as a missing "data" object, lands here
                        // before the seen check, so the read call is skipped and only a toast
                        // shows.
                        view.toast(R.string.toast_4);
                    }
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();

                //不是积分消息详情，或积分消息图片列表未请求，才走这个
                if (!data.isIntegral() || !imageStarted) {
                    // When an integral load has issued the image request, refreshComplete is left
                    // to image's response callback instead, so it is not called twice.
                    view.refreshComplete();
                }
            }
        });
    }

    /**
     * 消息详情接口调用后，将消息设为已读
     */
    private void seenByIds() {
        HashMap<String, String> map = new HashMap<>();
        map.put("messageIds", data.getId());
        get(Url.Message.SeenChange, map, new CallbackJson() {

            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    view.seenSuccess();
                }
            }
        });
    }

    /**
     * 请求积分消息图片列表
     */
    private void image() {
        HashMap<String, String> map = new HashMap<>();
        // detail must already be set; refresh assigns it just before calling image. Its voucher
        // becomes dataId, with the fixed type "PointBackTracking".
        map.put("dataId", detail.getVoucher());
        map.put("dataType", "PointBackTracking");

        post(Url.Message.DetailIntegralImage, map, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int status, String msg) {
                if (status == 200) {
                    try {
                        // This local data shadows the field data; only detail is changed here.
                        List<String> data = object.getJSONArray("data").toJavaList(String.class);
                        detail.setImageList(data);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }

            @Override
            public void response(String res) {
                super.response(res);
                view.refreshComplete();
                view.updateData();
            }
        });
    }
}
