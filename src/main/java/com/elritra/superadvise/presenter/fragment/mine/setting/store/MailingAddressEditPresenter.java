/*
 * Backs the screen that edits or deletes one address of a store. The constructor restores the
 * store and the position of the address from saved state, and seeds the three region labels from
 * that address. Region data loads as on the add screen, but once the lists are filled, updateCode
 * maps the seeded labels back to picker indices. updateMailingAddress and deleteMailingAddress
 * both post the remaining list without position 0. They change the local store only on a 200
 * reply.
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
import com.elritra.superadvise.view.fragment.mine.seting.store.IMailingAddressEditView;

import java.util.ArrayList;
import java.util.List;

public class MailingAddressEditPresenter extends BasePresenter<IMailingAddressEditView> {

    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int areaIndex = 0;

    private String provinceText;
    private String cityText;
    private String areaText;

    private final List<Local> provinceList = new ArrayList<>();
    private final List<List<Local>> cityList = new ArrayList<>();
    private final List<List<List<Local>>> areaList = new ArrayList<>();

    private Store store;
    /**
     * Position of the edited address in store.getAddress_list(); stays 0 when the bundle has no
     * "index" key.
     */
    private int index;

    public MailingAddressEditPresenter(Bundle saveInstanceState){
        if(saveInstanceState != null){
            store = JSONObject.parseObject(saveInstanceState.getString("store")).toJavaObject(Store.class);
            if(saveInstanceState.containsKey("index")) index = saveInstanceState.getInt("index");
            // Labels are seeded before any region data exists; the indices stay 0 until updateCode
            // runs.
            provinceText = getMailingAddress().getProvince();
            cityText = getMailingAddress().getCity();
            areaText = getMailingAddress().getArea();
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
     * Reads from the store at call time, so once an entry is removed the same index refers to the
     * following address.
     */
    public MailingAddress getMailingAddress(){
        return store.getAddress_list().get(index);
    }

    /**
     * Works as on the add screen: a level is resolved only when the one above was, and an
     * out-of-range index nulls its own label and every lower one.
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

    /**
     * This is the reverse of selectLocal: labels are matched to indices. Province must be resolved
     * first because the city and area lookups use provinceIndex. When nothing matches, that index
     * keeps its previous value. A null text is compared as an empty string.
     */
    public void updateCode(){
        if(provinceList != null){
            for(Local local : provinceList){
                if(getProvinceText().equals(local.getLabel())){
                    provinceIndex = provinceList.indexOf(local);
                    break;
                }
            }
        }

        // cityList.get(provinceIndex) needs filled lists; getLocalData calls updateCode only after
        // Cache reports success.
        if(cityList != null && cityList.get(provinceIndex) != null){
            for(Local local : cityList.get(provinceIndex)){
                if(getCityText().equals(local.getLabel())){
                    cityIndex = cityList.get(provinceIndex).indexOf(local);
                    break;
                }
            }
        }

        // Area matching uses cityIndex as just resolved, or its earlier value when no city label
        // matched.
        if(areaList != null && areaList.get(provinceIndex) != null && areaList.get(provinceIndex).get(cityIndex) != null){
            for(Local local : areaList.get(provinceIndex).get(cityIndex)){
                if(getAreaText().equals(local.getLabel())){
                    areaIndex = areaList.get(provinceIndex).get(cityIndex).indexOf(local);
                    break;
                }
            }
        }
    }

    public void getLocalData(boolean show){
        // Both the cached and the fetched path run updateCode before updateLocalData, so the view
        // reads indices that match the address being edited.
        if(Cache.initProvinceCityArea(provinceList, cityList, areaList)){
            updateCode();
            view.updateLocalData(show);
        }else{
            view.loading(view.getStr(R.string.loading_1), Color.GRAY);

            get(Url.Register.Divisions, null, new CallbackJson() {
                @Override
                public void todo(JSONObject response, int errno, String errmsg) {
                    if(errno == 200){
                        Cache.setProvinceCityArea(response.getString("data"));
                        if(Cache.initProvinceCityArea(provinceList, cityList, areaList)){
                            updateCode();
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
                    super.complete();
                    view.loadComplete();
                }
            });
        }
    }

    public void updateMailingAddress(MailingAddress mailingAddress){
        JSONObject params = new JSONObject();
        params.put("departmentId", store.getDepartment_id());

        // the first address of the list is not sent
        JSONArray list = new JSONArray();
        // Example: with addresses [a0, a1, a2] and index 2 the body lists a1 and then the edited
        // address; with index 0 the list sent is the stored list minus a0, unchanged.
        for(int i = 1; i < store.getAddress_list().size(); i++){
            if(i == index){
                list.add(mailingAddress.toJSONObject());
            }else{
                list.add(store.getAddress_list().get(i).toJSONObject());
            }
        }
        params.put("addressList", list);

        view.loading(view.getStr(R.string.loading_6), Color.GRAY);

        post(Url.UpdateParams, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int errno, String errmsg) {
                view.toast(errmsg);
                if(errno == 200){
                    // Replaced in place, so every other address keeps its position.
                    store.getAddress_list().set(index, mailingAddress);
                    view.editSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void deleteMailingAddress(){
        JSONObject params = new JSONObject();
        params.put("departmentId", store.getDepartment_id());

        JSONArray list = new JSONArray();
        // Example: [a0, a1, a2] with index 1 sends only a2, since position 0 and the deleted entry
        // are both skipped.
        for(int i = 1; i < store.getAddress_list().size(); i++){
            if(i != index) list.add(store.getAddress_list().get(i).toJSONObject());
        }
        params.put("addressList", list);

        view.loading(view.getStr(R.string.loading_6), Color.GRAY);

        post(Url.UpdateParams, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject response, int errno, String errmsg) {
                view.toast(errmsg);
                if(errno == 200){
                    // If the deleted address was the checked one, the check moves to the first
                    // address. This must run before remove, because getMailingAddress reads by
                    // index and would then return a different entry.
                    if(getMailingAddress().isChecked()){
                        store.getAddress_list().get(0).setChecked(true);
                    }
                    store.getAddress_list().remove(index);
                    view.deleteSuccess();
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
