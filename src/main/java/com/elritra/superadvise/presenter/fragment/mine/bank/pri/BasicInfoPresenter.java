/*
 * Drives the basic-info step of private registration and its address picker. refresh loads step
 * "1" through PrivatePresenter, and save posts the form and reports success on code 200. ztData
 * fetches a flat address list and rebuilds three nested picker levels from it before asking the
 * view to update the picker. The chosen province, city and district codes are held here for the
 * view to set and read. storeId comes from the bundle's store JSON, or from the cached user's
 * department id when no store is passed.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pri;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ZTAddress;
import com.elritra.superadvise.model.mine.account.manage.RelateStore;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.mine.bank.PrivatePresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pri.IBasicInfoView;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoPresenter extends PrivatePresenter<IBasicInfoView> {
    /**
     * Flat address list from the last successful ztData call. It is null until then, and setZTData
     * iterates it, so it must be set before setZTData runs.
     */
    private List<ZTAddress> ZTData = null;
    public List<ZTAddress> getZTData() {
        return ZTData;
    }
    private String provinceCode;
    public String getProvinceCode() {
        return provinceCode;
    }
    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    private String cityCode;
    public String getCityCode() {
        return cityCode;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    private String districtCode;
    public String getDistrictCode() {
        return districtCode;
    }
    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    private List<ZTAddress> province = null;
    public List<ZTAddress> getProvince() {
        return province;
    }
    /**
     * city.get(i) lists the cities of province.get(i), and district.get(i).get(j) lists the
     * districts of city j in province i, so all three lists stay index-aligned.
     */
    private List<List<ZTAddress>> city = null;
    public List<List<ZTAddress>> getCity() {
        return city;
    }
    private List<List<List<ZTAddress>>> district = null;
    public List<List<List<ZTAddress>>> getDistrict() {
        return district;
    }

    private String storeId;
    public String getStoreId() {
        return storeId;
    }

    private String accountType;
    public String getAccountType() {
        return accountType;
    }

    private PrivateInfo info;
    public PrivateInfo getInfo() {
        // Never returns null. When info is unset, each call yields a fresh empty PrivateInfo, so
        // edits to it are lost unless they are passed to setInfo.
        return info == null ? new PrivateInfo() : info;
    }
    public void setInfo(PrivateInfo info) {
        this.info = info;
    }

    public BasicInfoPresenter(Bundle bundle) {
        if (bundle != null) {
            accountType = bundle.getString("accountType");
            String json = bundle.getString("store");
            if (TextUtils.isEmpty(json)) storeId = UserInfo.getCache().getDepartment_id();
            else storeId = JSONObject.parseObject(json, RelateStore.class).getStoreId();
        }
    }

    public void refresh() {
        refresh("1", storeId, accountType);
    }

    public void save(String data) {
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPrivate.SaveBasic, data, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The server message is toasted for every reply, success or failure.
                view.toast(message);
                if (code == 200) view.saveSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * The three flags are passed unchanged to view.updatePicker after loading. A failed fetch
     * keeps the previous lists.
     */
    public void ztData(boolean clickable, boolean setText, boolean show) {
        view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        get(Url.Register.ZTData, null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    ZTData = jsonObject.getJSONArray("data").toJavaList(ZTAddress.class);
                    setZTData();
                    view.updatePicker(clickable, setText, show);
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    // Builds the province / city / district picker levels from address types "2", "3" and "4"
    public void setZTData() {
        // All three lists are replaced, not appended to, so a second call rebuilds the levels from
        // scratch.
        province = new ArrayList<>();
        city = new ArrayList<>();
        district = new ArrayList<>();
        for (ZTAddress provinceAddress : ZTData) {
            if ("2".equals(provinceAddress.getType())) {
                province.add(provinceAddress);
                List<ZTAddress> cityList = new ArrayList<>();
                List<List<ZTAddress>> districtList = new ArrayList<>();
                for (ZTAddress cityAddress : ZTData) {
                    // Each province rescans the whole list for its cities, and each city rescans
                    // it again for its districts. For example, a type "2" entry P, a type "3"
                    // entry C whose parent code is P's code, and a type "4" entry D whose parent
                    // is C's code give province [P], city [[C]] and district [[[D]]].
                    if (cityAddress.getType().equals("3") && cityAddress.getParentCode().equals(provinceAddress.getCode())) {
                        cityList.add(cityAddress);
                        List<ZTAddress> idList = new ArrayList<>();
                        for (ZTAddress districtAddress : ZTData) {
                            if (districtAddress.getType().equals("4") && districtAddress.getParentCode().equals(cityAddress.getCode())) {
                                idList.add(districtAddress);
                            }
                        }
                        // A city without districts still adds an empty list, which keeps the
                        // district indexes aligned with the city indexes.
                        districtList.add(idList);
                    }
                }
                // A province without cities likewise gets an empty city list and an empty district
                // list.
                city.add(cityList);
                district.add(districtList);
            }
        }
    }
}
