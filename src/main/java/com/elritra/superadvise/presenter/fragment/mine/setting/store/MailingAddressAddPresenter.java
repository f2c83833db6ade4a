/*
 * Backs the screen that adds a mailing address to a store. The constructor rebuilds the store from
 * the saved-state bundle. getLocalData loads the province/city/area tree into three parallel
 * nested lists, and selectLocal turns picker indices into labels. addMailingAddress posts the
 * whole address list with the new entry appended. The region tree is taken from Cache when
 * possible; otherwise it is fetched, cached and parsed again. The lists must be filled by
 * getLocalData before selectLocal can yield labels.
 */
package com.elritra.superadvise.presenter.fragment.mine.setting.store;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Cache;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.mine.setting.Local;
import com.elritra.superadvise.model.mine.setting.MailingAddress;
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressAddView;

import java.util.ArrayList;
import java.util.List;

public class MailingAddressAddPresenter extends BasePresenter<IMailingAddressAddView> {

    /**
     * Indices into provinceList, cityList.get(provinceIndex) and
     * areaList.get(provinceIndex).get(cityIndex); selectLocal stores them exactly as passed, even
     * when they are out of range.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    /**
     * Labels chosen by selectLocal; null when a level could not be resolved, which the getters
     * turn into an empty string.
     */
    private String provinceText;
    private String cityText;
    private String areaText;

    /**
     * Parallel trees filled in place by Cache.initProvinceCityArea: cityList.get(p) holds the
     * cities of province p, and areaList.get(p).get(c) holds the areas of city c. They are final,
     * so the getters always return the same list objects that Cache fills.
     */
    private final List<Local> provinceList = new ArrayList<>();
    private final List<List<Local>> cityList = new ArrayList<>();
    private final List<List<List<Local>>> areaList = new ArrayList<>();

    private Store store;

    public MailingAddressAddPresenter(Bundle saveInstanceState){
        if(saveInstanceState != null){
            // store is set only when a bundle is given, which carries it as a JSON string under
            // "store".
            store = JSONObject.parseObject(saveInstanceState.getString("store")).toJavaObject(Store.class);
        }
    }

    public String getProvinceText(){
        return TextUtils.isEmpty(provinceText)?"":provinceText;
    }

    public String getCityText(){
        return TextUtils.isEmpty(cityText)?"":cityText;
    }

    public String getAreaText(){
        return TextUtils.isEmpty(areaText)?"":areaText;
    }

    /**
     * Joins the three labels with single spaces, so with nothing chosen the result is two spaces.
     */
    public String getProvinceCityArea(){
        return getProvinceText()+" "+getCityText()+" "+getAreaText();
    }

    public int getProvinceIndex(){
        return provinceIndex;
    }

    public int getCityIndex(){
        return cityIndex;
    }

    public int getAreaIndex(){
        return areaIndex;
    }

    public List<Local> getProvinceList() {
        return provinceList;
    }

    public List<List<Local>> getCityList() {
        return cityList;
    }

    public List<List<List<Local>>> getAreaList() {
        return areaList;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Each level is resolved only if the level above was; a failed level clears its own label and
     * every lower one. Example: indices (2, 5, 0) with only 3 cities in province 2 set
     * provinceText and null cityText and areaText.
     */
    public void selectLocal(int provinceIndex, int cityIndex, int areaIndex) {
        this.provinceIndex = provinceIndex;
        this.cityIndex = cityIndex;
        this.areaIndex = areaIndex;

        if(provinceList != null && provinceList.size() > provinceIndex){
            provinceText = provinceList.get(provinceIndex).getPickerViewText();

            if(cityList.get(provinceIndex)!= null && cityList.get(provinceIndex).size() > cityIndex){
                cityText = cityList.get(provinceIndex).get(cityIndex).getPickerViewText();

                if(areaList.get(provinceIndex).get(cityIndex)!= null && areaList.get(provinceIndex).get(cityIndex).size() > areaIndex){
                    areaText = areaList.get(provinceIndex).get(cityIndex).get(areaIndex).getPickerViewText();
                }else{
                    areaText = null;
                }
            }else{
                cityText = null;
                areaText = null;
            }
        }else{
            provinceText = null;
            cityText = null;
            areaText = null;
        }
    }

    public void getLocalData(boolean show){
        // Uses cached region data when Cache can fill the lists; otherwise it shows a loading
        // message and requests the divisions.
        if(Cache.initProvinceCityArea(provinceList, cityList, areaList)){
            view.updateLocalData(show);
        }else{
            view.loading(view.getStr(R.string.loading_1), Color.GRAY);

            get(Url.Register.Divisions, null, new CallbackJson() {
                @Override
                public void todo(JSONObject response, int errno, String errmsg) {
                    if(errno == 200){
                        // Stores the raw "data" string and then parses it from the cache; if that
                        // parse fails, a toast is shown instead of updating the view.
                        Cache.setProvinceCityArea(response.getString("data"));
                        if(Cache.initProvinceCityArea(provinceList, cityList, areaList)){
                            view.updateLocalData(show);
                        }else{
                            view.toast(R.string.toast_4);
                        }
                    }else {
                        view.toast(errmsg);
                    }
                }

                @Override
                public void complete() {
                    // Hides the loading indicator started before the request.
                    super.complete();
                    view.loadComplete();
                }
            });
        }
    }

    public void addMailingAddress(MailingAddress mailingAddress){
        JSONObject params = new JSONObject();
        params.put("departmentId", store.getDepartment_id());

        JSONArray list = new JSONArray();
        for(MailingAddress address : store.getAddress_list()){
            list.add(address.toJSONObject());
        }
        // Example: with 2 stored addresses the array holds 3 entries after this line, and the last
        // 2 of them are sent.
        list.add(mailingAddress.toJSONObject());
        // the first address of the list is not sent
        params.put("addressList", list.subList(1, list.size()));

        view.loading(view.getStr(R.string.loading_6), Color.GRAY);

        post(Url.UpdateParams, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int errno, String errmsg) {
                view.toast(errmsg);
                if(errno == 200){
                    // The local store gains the address only after a 200 reply; the server message
                    // is shown in every case.
                    store.getAddress_list().add(mailingAddress);
                    view.success();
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
