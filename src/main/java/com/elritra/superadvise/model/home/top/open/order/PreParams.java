/*
 * Assembles the pre-order request JSON from the cart. init stamps it with the cached user's staff
 * id, name and store code, a fixed source label, the sale products, and a sale_behavior object
 * holding returned and recycled items. Each list goes through its own converter, which turns a
 * null or empty list into an empty array and each element into a flat JSON object. Sale products
 * parse prices leniently through str2Big, while returns parse them strictly with new BigDecimal.
 */
package com.elritra.superadvise.model.home.top.open.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.model.cache.UserInfo;

import java.math.BigDecimal;
import java.util.List;

public class PreParams {

    public static JSONObject init(List<ProductData> products,
                                  List<ProductData> returns,
                                  List<RecoveryData> recycles) {
        JSONObject object = new JSONObject();
        UserInfo info = UserInfo.getCache();
        // Staff and store keys are left out entirely when the cached value is null or empty,
        // rather than sent as empty strings.
        if (!TextUtils.isEmpty(info.getUser_id())) {
            object.put("main_staff_id", info.getUser_id());
        }
        if (!TextUtils.isEmpty(info.getUser_name())) {
            object.put("main_staff", info.getUser_name());
        }
        if (!TextUtils.isEmpty(info.getStore_code())) {
            object.put("store_code", info.getStore_code());
        }
        object.put("from_detail", "导购Android");
        object.put("products", toProducts(products));
        JSONObject behavior = new JSONObject();
        behavior.put("sale_return", toSaleReturn(returns));
        behavior.put("sale_recycle", toSaleRecycle(recycles));
        object.put("sale_behavior", behavior);
        return object;
    }

    private static JSONArray toProducts(List<ProductData> goods) {
        JSONArray array = new JSONArray();
        if (goods == null || goods.isEmpty()) {
            return array;
        }
        for (ProductData product : goods) {
            array.add(toProduct(product));
        }
        return array;
    }

    private static JSONObject toProduct(ProductData product) {
        JSONObject object = new JSONObject();
        Product data = product.getProduct();
        object.put("product_code", data.getGoodsBarcode());
        object.put("type", data.getProductType());
        object.put("product_name", data.getGoldStoneName());
        object.put("product_type", data.getGoodsCategoryName());
        object.put("goods_type", data.getGoodsTypeName());
        // Fixed at 1, so each ProductData stands for a single piece. Tag price, sell price,
        // subtotal and max discount pass through str2Big, so bad strings become zero.
        // product_subtotal always equals the sell price, and max_discount comes from
        // getMaterialFee while material_fee comes from getMaterial_fee.
        object.put("product_count", 1);
        object.put("product_tag_price", str2Big(data.getLabelPrice()));
        object.put("product_sell_price", str2Big(data.getSales()));
        object.put("product_subtotal", str2Big(data.getSales()));
        // Calls equals on the literal, so a null category name gives false instead of throwing.
        object.put("is_primegold", "素金".equals(data.getGoodsCategoryName()));
        object.put("max_discount", str2Big(data.getMaterialFee()));
        object.put("karat", data.getMainStonesWeight());
        object.put("weight", data.getGoldWeight());
        object.put("golden_unit", data.getGoldPreprice());
        object.put("cert_number", data.getInternationCert());
        object.put("cert_number2", data.getCertificate());
        object.put("companyno", data.getCompanyNo());

        object.put("metal_weight", data.getMetal_weight());
        object.put("unit_price", data.getUnit_price());
        object.put("material_fee", data.getMaterial_fee());

        object.put("is_member", data.isMember());
        object.put("is_inverse", data.isInverse());
        object.put("inverse_price", data.getInversePrice());
        object.put("sub_stone", data.getAttachedStonesWeight());

        object.put("goodsName", data.getGoodsName());
        object.put("big_type", data.getBigType());
        object.put("style_name", data.getStyleName());
        object.put("series_name", data.getSeriesName());
        object.put("sub_type", data.getGoodsTypeName());
        return object;
    }

    /**
     * Returns zero for any value that cannot be parsed, so "12.50" gives 12.50 while "", "abc" or
     * null give 0. The NullPointerException from new BigDecimal(null) is absorbed by the same
     * catch.
     */
    private static BigDecimal str2Big(String v) {
        try {
            return new BigDecimal(v);
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static JSONArray toSaleReturn(List<ProductData> products) {
        JSONArray array = new JSONArray();
        if (products == null || products.isEmpty()) {
            return array;
        }

        for (ProductData product : products) {
            array.add(toSaleReturn(product));
        }
        return array;
    }

    private static JSONObject toSaleReturn(ProductData product) {
        JSONObject object = new JSONObject();
        Product data = product.getProduct();

        object.put("product_code", data.getGoodsBarcode()); // 产品编码
        object.put("type", data.getProductType());
        // Unlike toProduct, return entries use new BigDecimal directly, so a null or non-numeric
        // sales, depreciated or material fee value throws and aborts init.
        object.put("old_pay_price", new BigDecimal(data.getSales())); // 实际支付金额
        object.put("depreciated_price", new BigDecimal(data.getDepreciated_price())); // 当前折旧金额
        // For sales "5000" and depreciated "800" the refund is 4200; a depreciation above the
        // sales value gives a negative refund.
        object.put("refund_price", new BigDecimal(data.getSales())
                .subtract(new BigDecimal(data.getDepreciated_price()))); // 退货金额，当前支付金额-当前折旧金额
        object.put("max_discount", new BigDecimal(data.getMaterialFee()));
        object.put("karat", data.getMainStonesWeight());
        object.put("weight", data.getGoldWeight()); // 金重
        object.put("golden_unit", data.getGoldPreprice()); // 金价基数
        object.put("cert_number", data.getInternationCert()); // 国际证书号
        object.put("cert_number2", data.getCertificate());
        object.put("companyno", data.getCompanyNo()); // 供应商编号
        object.put("material_fee", data.getMaterial_fee());

        object.put("goodsName", data.getGoodsName());
        return object;
    }

    private static JSONArray toSaleRecycle(List<RecoveryData> recycles) {
        JSONArray array = new JSONArray();
        if (recycles == null || recycles.isEmpty()) {
            return array;
        }

        for (RecoveryData recovery : recycles) {
            array.add(toSaleRecycle(recovery));
        }
        return array;
    }

    /**
     * Values are copied as the RecoveryData getters return them, so every field except loss keeps
     * its own type; loss is the only one turned into a string.
     */
    private static JSONObject toSaleRecycle(RecoveryData recovery) {
        JSONObject object = new JSONObject();
        object.put("purity", recovery.getCondition()); // 成色
        object.put("brand", recovery.getType()); // 品牌
        object.put("weight", recovery.getWeight()); // 重量
        object.put("loss", recovery.getLoss() == null ? "1" : recovery.getLoss().toString()); // 回收定损，缺省为 "1"
        object.put("unit_price", recovery.getUnitPrice()); // 成色单价
        object.put("refund_price", recovery.getOffsetValue()); // 回收金额
        return object;
    }

}
