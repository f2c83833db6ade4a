/*
 * Holds after-sales search filters and turns them into a request parameter map. The list getters
 * create an empty list on first read and keep it, so callers can add filter values straight into
 * the returned list.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import com.elritra.superadvise.data.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Search {
    private String orderNo;
    private List<String> status;
    private String returnMobile;
    private List<String> businessType;
    private List<String> type;
    private String startDate;
    private String endDate;

    public List<String> getStatus() {
        if(status == null){
            status = new ArrayList<>();
        }
        return status;
    }

    public List<String> getBusinessType() {
        if(businessType == null){
            businessType = new ArrayList<>();
        }
        return businessType;
    }

    public List<String> getType() {
        if(type == null){
            type = new ArrayList<>();
        }
        return type;
    }

    /**
     * Only non-empty filters become entries, so an untouched Search yields an empty map. List
     * filters are joined with commas, so status values 1 and 3 become "1,3".
     */
    public HashMap<String, String> getParamMap(){
        HashMap<String, String> map = new HashMap<>();
        if(!StringUtil.isEmpty(getOrderNo())){
            map.put("orderNo", getOrderNo());
        }
        if(!getStatus().isEmpty()){
            map.put("status", String.join(",", getStatus()));
        }
        if(!StringUtil.isEmpty(getReturnMobile())){
            map.put("returnMobile", getReturnMobile());
        }
        if(!getBusinessType().isEmpty()){
            map.put("businessType", String.join(",", getBusinessType()));
        }
        if(!getType().isEmpty()){
            map.put("type", String.join(",", getType()));
        }
        if(!StringUtil.isEmpty(getStartDate())){
            // Both dates gain a ":00" suffix, so a value ending in hours and minutes is sent with
            // zero seconds.
            map.put("startDate", getStartDate() + ":00");
        }
        if(!StringUtil.isEmpty(getEndDate())){
            map.put("endDate", getEndDate() + ":00");
        }
        return map;
    }
}
