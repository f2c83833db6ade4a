/*
 * Manages the stored ID card record: refresh fetches it into the cardInfo field, and saveIDCard
 * re-uploads both card images and then saves the text fields. The save path is a chain of
 * callbacks. The front image is fetched as a file through Glide and uploaded; on success the back
 * image goes the same way, and on that success the private saveIDCard posts the fields and calls
 * refresh. cardInfo must be set, by refresh or setCardInfo, before saveIDCard(Context) is called.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.view.fragment.mine.seting.card.ICardInfoView;

import java.io.File;
import java.util.HashMap;

public class CardInfoPresenter extends BasePresenter<ICardInfoView> {
    /**
     * Read by every step of the save chain; it is null after a failed parse in refresh.
     */
    private CardInfo cardInfo;

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void refresh() {
        get(Url.Card.Info, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    try {
                        // A parse failure is swallowed and becomes null, so the view gets null
                        // instead of the previous record.
                        cardInfo = json.getJSONObject("data").toJavaObject(CardInfo.class);
                    } catch (Exception e) {
                        cardInfo = null;
                    }
                    view.updateData(cardInfo);
                } else {
                    view.toast(content);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void saveIDCard(Context context) {
        download(context, () -> {
            // Runs only after the front upload succeeds; its callback is the no-argument
            // saveIDCard, matched to CallBack.onSuccess by the method reference.
            download(context, this::saveIDCard, cardInfo.getIdCardBackImgUrl(), view.getStr(R.string.id_card_info_20));
        }, cardInfo.getIdCardFontImgUrl(), view.getStr(R.string.id_card_info_21));
    }

    private void download(Context context, CallBack callBack, String url, String category) {
        // The chain moves on only from onResourceReady, which hands the downloaded file to
        // uploadFile under the given category label.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                HashMap<String, String> params = new HashMap<>();
                // Both images are uploaded as privacy data filed under the cached user id.
                params.put("dataType", "privacy");
                params.put("category", category);
                params.put("dataId", UserInfo.getCache().getUser_id());
                uploadFile(params, resource, callBack);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }

    private void uploadFile(HashMap<String, String> params, File file, CallBack callBack) {
        // The loading text is the upload string followed by the category, so each side of the card
        // gets its own message.
        view.loading(view.getStr(R.string.upload) + params.get("category"), Color.GRAY);
        uploadFile(Url.Common.Upload, params, file, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    // Control passes here to the next step of the chain.
                    callBack.onSuccess();
                } else {
                    view.toast(content);
                }
            }

            @Override
            public void complete() {
                view.loadComplete();
            }
        });
    }

    interface CallBack {
        void onSuccess();
    }

    private void saveIDCard() {
        JSONObject json = new JSONObject();
        // The body is rebuilt field by field from cardInfo, so values set through setCardInfo are
        // what get saved.
        json.put("realName", cardInfo.getRealName());
        json.put("gender", cardInfo.getGender());
        json.put("birthday", cardInfo.getBirthday());
        json.put("address", cardInfo.getAddress());
        json.put("idCardNo", cardInfo.getIdCardNo());
        json.put("validDate", cardInfo.getValidDate());
        json.put("expireDate", cardInfo.getExpireDate());
        json.put("issuing", cardInfo.getIssuing());
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.Card.SaveID, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                view.toast(content);
                if (code == 200) {
                    // Reloading after success replaces cardInfo with the server's copy.
                    refresh();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
