/*
 * Holds a gift picture path and builds its full address by passing an empty string, the resource
 * base constant and the path to StringUtil.connect.
 */
package com.elritra.superadvise.model.home.cloud.after.sales;

import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.StringUtil;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AfterSalesListGift {
    private String giftPic;

    public String getUrl(){
        return StringUtil.connect("", MyBuild.URL_RES, getGiftPic());
    }
}
