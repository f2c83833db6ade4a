/*
 * Holds the detail of a sales record and flattens it into sections of label/value MessageItem
 * rows. Scalar fields describe the order, list holds one JSON object per product, and imageList
 * supplies image values matched to products by index. productData builds the header section first,
 * then one section per product, reading each product's JSON by key.
 */
package com.elritra.superadvise.model.message;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.data.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDetail {
    private String id;
    private Date sell_date;
    private String department_name;
    private String out_orderno;
    private String mobile;
    private String voucher;

    private Integer verify;

    private String sell_type;
    private List<String> imageList;

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONArray getList() {
        return list;
    }

    public void setList(JSONArray list) {
        this.list = list;
    }

    /**
     * Declared after its accessors. productData reads each element as a JSON object with proCode,
     * proName, product_type, proPrice and product_pay_price keys.
     */
    private JSONArray list;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOut_orderno() {
        return out_orderno;
    }

    public void setOut_orderno(String out_orderno) {
        this.out_orderno = out_orderno;
    }

    public Date getSell_date() {
        return sell_date;
    }

    public void setSell_date(Date sell_date) {
        this.sell_date = sell_date;
    }

    public String getSell_type() {
        return sell_type;
    }

    public void setSell_type(String sell_type) {
        this.sell_type = sell_type;
    }

    public Integer getVerify() {
        return verify;
    }

    public void setVerify(Integer verify) {
        this.verify = verify;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    /**
     * Returns a list of sections, each beginning with a 标题 row. The header section is always
     * present, even when list is null or empty.
     */
    public List<List<MessageItem>> productData() {
        List<List<MessageItem>> recyclerData = new ArrayList<>();

        List<MessageItem> dataProperty = new ArrayList<>();
        dataProperty.add(new MessageItem("标题", "补录详情"));
        dataProperty.add(new MessageItem("单号", out_orderno));
        dataProperty.add(new MessageItem("会员手机", mobile));
        dataProperty.add(new MessageItem("门店名称", department_name));
        dataProperty.add(new MessageItem("销售日期", DateUtil.date2Str(sell_date,"yyyy-MM-dd HH:mm:ss")));
        // sell_type 0 and 1 get their own labels; any other value, null included, falls through to
        // 旧料回收.
        dataProperty.add(new MessageItem("业务类型", "0".equals(sell_type) ? "正常销售" : "1".equals(sell_type) ? "以旧换新" : "旧料回收"));
        recyclerData.add(dataProperty);

        if (list != null && !list.isEmpty())
            for (int i = 0; i < list.size(); i++) {
                List<MessageItem> data = new ArrayList<>();
                // Product sections are numbered from 1, so index 0 is titled 商品1信息.
                data.add(new MessageItem("标题", "商品" + (i + 1) + "信息"));
                data.add(new MessageItem("商品条码", list.getJSONObject(i).getString("proCode")));
                data.add(new MessageItem("商品名称", list.getJSONObject(i).getString("proName")));
                data.add(new MessageItem("商品类型", list.getJSONObject(i).getString("product_type")));
                data.add(new MessageItem("销售价", "¥" + list.getJSONObject(i).getString("proPrice")));
                data.add(new MessageItem("实付价", "¥" + list.getJSONObject(i).getString("product_pay_price")));
                // Images are matched by position: with two products and one image, only the first
                // product section gets a 图片 row, and a null imageList adds none.
                if(imageList != null && imageList.size() > i)
                data.add(new MessageItem("图片", imageList.get(i)));

                recyclerData.add(data);
            }
        return recyclerData;
    }
}
