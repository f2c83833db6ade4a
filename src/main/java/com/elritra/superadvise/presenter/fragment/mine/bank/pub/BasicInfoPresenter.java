/*
 * Presenter for the basic info step: it saves the form and loads the region entries behind a
 * three-level province, city and district picker. ztData fetches a flat list of ZTAddress entries,
 * setZTData groups it into three index-aligned lists, and the view reads them through the getters,
 * which return null until a fetch succeeds. The codes the user picks are held here through plain
 * setters.
 */
package com.elritra.superadvise.presenter.fragment.mine.bank.pub;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.ZTAddress;
import com.elritra.superadvise.presenter.fragment.mine.bank.PublicPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.pub.IBasicInfoView;

import java.util.ArrayList;
import java.util.List;

public class BasicInfoPresenter extends PublicPresenter<IBasicInfoView> {

    private List<ZTAddress> ZTData = null;//事业部出参实体
    private List<ZTAddress> province = null;//事业部结果解析-省份
    private List<List<ZTAddress>> city = null;//事业部结果解析-城市
    private List<List<List<ZTAddress>>> district = null;//事业部结果解析-区县
    private String provinceCode;
    private String cityCode;
    private String districtCode;

    public BasicInfoPresenter(Bundle arguments) {
        super(arguments);
    }
    public List<ZTAddress> getZTData() {return ZTData;}
    public String getProvinceCode() {return provinceCode;}
    public void setProvinceCode(String provinceCode) {this.provinceCode = provinceCode;}
    public String getCityCode() {return cityCode;}
    public void setCityCode(String cityCode) {this.cityCode = cityCode;}
    public String getDistrictCode() {return districtCode;}
    public void setDistrictCode(String districtCode) {this.districtCode = districtCode;}
    public List<ZTAddress> getProvince() {return province;}
    public List<List<ZTAddress>> getCity() {return city;}
    public List<List<List<ZTAddress>>> getDistrict() {return district;}

    public void refresh(){
        refresh("1");
    }

    public void save(String jsonStr){
        view.loading(view.getStr(R.string.loading_13), Color.GRAY);
        post(Url.RegisterPublic.SaveBasic, jsonStr, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200){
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
     * The three flags are not used here; they go unchanged to updatePicker once the lists are
     * rebuilt. On any other code ZTData and the lists keep their earlier values.
     */
    public void ztData(boolean clickable, boolean setText, boolean show){
        view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        get(Url.Register.ZTData, null, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if(code == 200){
                    ZTData = json.getJSONArray("data").toJavaList(ZTAddress.class);
                    setZTData();//设置联动时省市区数据
                    view.updatePicker(clickable, setText, show);
                }else{
                    view.toast(msg);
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
     * 生成事业部行政区域数据
     */
    public void setZTData(){
        // Needs ZTData set first, as ztData does. Fresh lists are built on each call, so earlier
        // results are dropped.
        province = new ArrayList();
        city = new ArrayList();
        district = new ArrayList();

        // For province i, city.get(i) holds its type "3" children and district.get(i).get(j) the
        // type "4" children of city j. Empty lists are still added, so indexes line up. Example:
        // province A, cities B and C under A, district D under B gives province [A], city [[B,
        // C]], district [[[D], []]].
        for(ZTAddress pro:ZTData){
            if("2".equals(pro.getType())){
                province.add(pro);

                List<ZTAddress> cityList = new ArrayList();
                List<List<ZTAddress>> districtList = new ArrayList();

                // Each province rescans the whole list, and each matching city scans it again, so
                // cost grows with the entry count times provinces plus cities.
                for(ZTAddress c:ZTData){
                    if(c.getType().equals("3")){
                        if(c.getParentCode().equals(pro.getCode())){
                            cityList.add(c);

                            List<ZTAddress> listDistrict = new ArrayList();

                            for (ZTAddress d:ZTData){
                                if(d.getType().equals("4")){
                                    if(d.getParentCode().equals(c.getCode())){
                                        listDistrict.add(d);
                                    }
                                }
                            }
                            districtList.add(listDistrict);
                        }
                    }
                }
                city.add(cityList);
                district.add(districtList);
            }
        }
    }
}
