/*
 * Carries one scanned product for the order screen under its own short field names, and converts
 * to and from the ProductData of the newer order flow and onward to SalePreData. parse copies a
 * ProductData in, and count recomputes sales from unit price, metal weight and zbz2 and stores the
 * result. toProductData copies the fields back out, so count must run before it or before
 * SalePreData.parseSaleData when edited amounts should show. getZbz1 defaults the type, and isSj
 * reads productType rather than zplmc.
 */
package com.elritra.superadvise.model.home.top.open.order;

import android.text.TextUtils;

import com.elritra.superadvise.data.util.DateUtil;

import java.math.BigDecimal;

/**
 * 扫条码，下单界面的单品信息
 */
public class ScanData {
    private String charg;//批次(商品code)

    private String zjsmc;//制造说明（商品名称）

    private String zbz1;//备注（商品类别）

    private String zplmc;//商品类型

    //商场编码
    private String zgskh;

    //吊牌价格
    private String zbqjg;

    //销售金额
    private String sales;

    //商品的最大折扣
    private String zbz2;

    //成色
    private String zzszl;

    //金重
    private String zjz;

    /**
     * parse fills this from the product unit price, and SalePreData.parseSaleData turns it into
     * golden_unit. toProductData does not write it back.
     */
    private String zjdj;

    //证书号码
    private String zgjjczsh;

    /**
     * Becomes cert_number2 in SalePreData.parseSaleData. parse and toProductData never touch it.
     */
    private String zlzzsh;

    //商品图片编号
    private String matnr;

    private int sell;

    //订单号
    private String order_no;

    //商品类型
    private String productType;

    //折旧
    private String depreciation;

    //金属重量
    private String metal_weight;
    //单价
    private String unit_price;

    public String getMatnr() {
        return matnr;
    }

    public void setMatnr(String matnr) {
        this.matnr = matnr;
    }

    public String getZjsmc() {
        return zjsmc;
    }

    public void setZjsmc(String zjsmc) {
        this.zjsmc = zjsmc;
    }

    public String getZplmc() {
        return zplmc;
    }

    public void setZplmc(String zplmc) {
        this.zplmc = zplmc;
    }

    /**
     * The field itself stays null and only readers see the default. SalePreData.parseSaleData
     * therefore sets is_primegold to true for such items.
     */
    public String getZbz1() {
        //如果空的，设为素金
        return TextUtils.isEmpty(zbz1) ? "素金" : zbz1;
    }

    public void setZbz1(String zbz1) {
        this.zbz1 = zbz1;
    }

    public String getCharg() {
        return charg;
    }

    public void setCharg(String charg) {
        this.charg = charg;
    }

    public String getZgskh() {
        return zgskh;
    }

    public void setZgskh(String zgskh) {
        this.zgskh = zgskh;
    }

    public String getZbqjg() {
        return zbqjg;
    }

    public void setZbqjg(String zbqjg) {
        this.zbqjg = zbqjg;
    }

    public String getZbz2() {
        return zbz2;
    }

    public void setZbz2(String zbz2) {
        this.zbz2 = zbz2;
    }

    public String getZzszl() {
        return zzszl;
    }

    public void setZzszl(String zzszl) {
        this.zzszl = zzszl;
    }

    public String getZjz() {
        return zjz;
    }

    public void setZjz(String zjz) {
        this.zjz = zjz;
    }

    public String getZjdj() {
        return zjdj;
    }

    public void setZjdj(String zjdj) {
        this.zjdj = zjdj;
    }

    public String getZgjjczsh() {
        return zgjjczsh;
    }

    public void setZgjjczsh(String zgjjczsh) {
        this.zgjjczsh = zgjjczsh;
    }

    public String getZlzzsh() {
        return zlzzsh;
    }

    public void setZlzzsh(String zlzzsh) {
        this.zlzzsh = zlzzsh;
    }

    public int getSell() {
        return sell;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getDepreciation() {
        return depreciation;
    }

    public void setDepreciation(String depreciation) {
        this.depreciation = depreciation;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getMetal_weight() {
        return metal_weight;
    }

    public void setMetal_weight(String metal_weight) {
        this.metal_weight = metal_weight;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    /**
     * Returns zplmc, which parse takes from the product's goods type name. It does not return the
     * productType field that getProductType and isSj read.
     */
    public String productType() {
        return zplmc;
    }

    /**
     * Null, empty or any other text gives false. For example, 素金 without the trailing 类 is false.
     */
    public boolean isSj() {
        return !TextUtils.isEmpty(productType) && "素金类".equals(productType);
    }

    /**
     * Joins a fixed server path, the letter B, matnr and .jpg. A null matnr is written as the text
     * null, and parse never sets matnr.
     */
    public String image() {
        return "http://203.0.113.10:38061/Upload/B" + matnr + ".jpg";
    }

    //销售金额 = 单价 * 金属重量 + zbz2，保留两位并写回 sales
    public String count() {
        // Example: unit_price 300, metal_weight 2.5 and zbz2 120 give 300 × 2.5 + 120 = 870.0
        // before rounding. Inputs that sToB cannot parse count as zero, so a missing metal weight
        // leaves just zbz2.
        BigDecimal b1 = sToB(zbz2);
        BigDecimal b2 = sToB(metal_weight);
        sales = sToB(unit_price).multiply(b2).add(b1).toString();
        // The rounded text replaces sales, which later becomes SalePreData's sell price and goes
        // to Product.setSales in toProductData.
        sales = DateUtil.round2(sales);
        return sales;
    }

    /**
     * 新开单流程的货品（ProductData）转为单品信息：条码、名称、品类、商场编码、吊牌价和已填的金额
     */
    public static ScanData parse(ProductData data) {
        // zjz and metal_weight both take the product metal weight, and zjdj and unit_price both
        // take its unit price, so count and SalePreData see the same numbers. zbz1, zzszl,
        // zgjjczsh, zlzzsh and matnr stay null.
        Product product = data.getProduct();
        ScanData scanData = new ScanData();
        scanData.setCharg(product.getGoodsBarcode());
        scanData.setZjsmc(product.getGoldStoneName());
        scanData.setZplmc(product.getGoodsTypeName());
        scanData.setZgskh(product.getCompanyNo());
        scanData.setZbqjg(product.getLabelPrice());
        scanData.setProductType(product.getProductType());
        scanData.setSales(product.getSales());
        scanData.setZbz2(product.getMaterial_fee());
        scanData.setZjz(product.getMetal_weight());
        scanData.setZjdj(product.getUnit_price());
        scanData.setMetal_weight(product.getMetal_weight());
        scanData.setUnit_price(product.getUnit_price());
        scanData.setDepreciation(product.getDepreciated_price());
        scanData.setOrder_no(data.getOrderNo());
        scanData.setSell(data.getSell());
        return scanData;
    }

    /**
     * 单品信息转为新开单流程的货品（ProductData），带上列表里填写的金额
     */
    public ProductData toProductData() {
        // Writes back each field that parse reads, except zjz and zjdj; Product gets metal_weight
        // and unit_price instead. sales goes out as last set, either by count or by parse.
        Product product = new Product();
        product.setGoodsBarcode(charg);
        product.setGoldStoneName(zjsmc);
        product.setGoodsTypeName(zplmc);
        product.setCompanyNo(zgskh);
        product.setLabelPrice(zbqjg);
        product.setProductType(productType);
        product.setSales(sales);
        product.setMaterial_fee(zbz2);
        product.setMetal_weight(metal_weight);
        product.setUnit_price(unit_price);
        product.setDepreciated_price(depreciation);
        ProductData data = new ProductData();
        data.setOrderNo(order_no);
        data.setSell(sell);
        data.setProduct(product);
        return data;
    }

    /**
     * new BigDecimal throws NullPointerException for null and NumberFormatException for text such
     * as abc. Catching Exception turns both into ZERO, so count never fails on bad input.
     */
    private BigDecimal sToB(String s) {
        BigDecimal bigDecimal;
        try {
            bigDecimal = new BigDecimal(s);
        } catch (Exception e) {
            bigDecimal = BigDecimal.ZERO;
        }
        return bigDecimal;
    }
}
