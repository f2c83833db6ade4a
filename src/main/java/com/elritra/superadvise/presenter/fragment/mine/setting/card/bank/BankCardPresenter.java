/*
 * Drives the bank card settings screen. Each public method sends one request through the inherited
 * get, post or uploadFile helpers and reports the parsed outcome to the bound IBankCardView
 * through a callback. Only refresh keeps a result the view can read back later, as cardInfo
 * through getCardInfo; the bank, province and city lists are held in fields but only pushed to the
 * view. Each method that opens a loading dialog closes it again in its callback's complete step.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.card.bank;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.view.fragment.mine.seting.card.bank.IBankCardView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 银行卡 业务处理
 */
public class BankCardPresenter extends BasePresenter<IBankCardView> {
    /**
     * Bank names from the last getBankList reply, or null when that reply could not be parsed.
     */
    private List<String> bankList;
    /**
     * Filled together with cityList in getProvinceCityList; both become null when parsing fails.
     */
    private List<String> provinceList;
    /**
     * Entry i holds the city names for provinceList entry i.
     */
    private List<List<String>> cityList;
    /**
     * 银行卡信息
     */
    private CardInfo cardInfo;

    public CardInfo getCardInfo() {
        // Cannot return null: when nothing was loaded or parsing failed, callers get a fresh empty
        // CardInfo, so the view can bind fields without a null check.
        return cardInfo == null ? new CardInfo() : cardInfo;
    }

    /**
     * 刷新 银行卡信息
     */
    public void refresh() {
        get(Url.Card.Info, null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                // A non-200 code leaves cardInfo as it was and only shows the server message.
                if (code == 200) {
                    try {
                        // noinspection ConstantConditions
                        cardInfo = result.getJSONObject("data").toJavaObject(CardInfo.class);
                    } catch (Exception e) {
                        // A missing or malformed data object clears the stored card, so updateData
                        // below receives an empty CardInfo instead of stale data.
                        cardInfo = null;
                    }
                    view.updateData(getCardInfo());
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * 获取 银行列表
     */
    public void getBankList(final boolean showLoad) {
        // 判断 是否加载
        if (showLoad) {
            // The dialog opens only when showLoad is true, and complete checks the same flag, so a
            // call without the dialog never closes one it did not open.
            view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        }

        get(Url.Card.BankList, null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                // No code check here: any parse failure, including an error reply without a data
                // array, sends null to the view, and showLoad is passed through unchanged.
                try {
                    // noinspection ConstantConditions
                    bankList = result.getJSONArray("data").toJavaList(String.class);
                } catch (Exception e) {
                    bankList = null;
                }
                view.updateBankList(bankList, showLoad);
            }

            @Override
            public void complete() {
                super.complete();
                if (showLoad) {
                    view.loadComplete();
                }
            }
        });
    }

    /**
     * 获取 省市列表
     */
    public void getProvinceCityList(final boolean showLoad) {
        // 判断 是否加载
        if (showLoad) {
            view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        }

        get(Url.Card.AreaData, null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                try {
                    // New lists on each call, so a repeated request does not append to an earlier
                    // result.
                    provinceList = new ArrayList<>();
                    cityList = new ArrayList<>();
                    // noinspection ConstantConditions
                    JSONObject json = result.getJSONObject("data");
                    // Each key of the data object is a province whose value is its city array;
                    // e.g. {"A":["a1","a2"],"B":["b1"]} gives provinceList [A, B] and cityList
                    // [[a1, a2], [b1]], in the key set's iteration order.
                    for (String province : json.keySet()) {
                        provinceList.add(province);
                        cityList.add(json.getJSONArray(province).toJavaList(String.class));
                    }
                } catch (Exception e) {
                    // Both lists are nulled together so the view never gets one without the other.
                    provinceList = null;
                    cityList = null;
                }
                view.updateProvinceCityList(provinceList, cityList, showLoad);
            }

            @Override
            public void complete() {
                super.complete();
                if (showLoad) {
                    view.loadComplete();
                }
            }
        });
    }

    /**
     * 上传 银行卡图片
     */
    public void upload(File file, final String bankCardNo) {
        view.loading(view.getStr(R.string.loading_7), Color.GRAY);

        // Form fields sent with the file: a fixed data type and category, plus the cached user id
        // as dataId.
        HashMap<String, String> params = new HashMap<>();
        params.put("dataType", "privacy");
        params.put("category", "银行卡");
        params.put("dataId", UserInfo.getCache().getUser_id());

        uploadFile(Url.Common.Upload, params, file, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                if (code == 200) {
                    // noinspection ConstantConditions
                    String bankCard = result.getJSONArray("data").getJSONObject(0).getString("src");
                    view.uploadSuccess(bankCardNo, bankCard);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                // Closes the dialog opened at the start of upload.
                view.loadComplete();
            }
        });
    }

    /**
     * 保存 银行卡信息
     */
    public void save(JSONObject params) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        // The caller-built object is sent unchanged as a JSON string body; the server message is
        // shown for any code and saveSuccess runs only on 200.
        post(Url.Card.SaveBank, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.saveSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * 清空 银行卡数据
     */
    public void clean() {
        view.loading(view.getStr(R.string.loading_11), Color.GRAY);
        get(Url.Card.CleanBank, null, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String msg) {
                // The message is shown for both outcomes; cleanSuccess runs only on code 200.
                view.toast(msg);
                if (code == 200) {
                    view.cleanSuccess();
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
