/*
 * Display row for one entry of a top-goods ranking, turning a zero-based rank and product fields
 * into labeled text.
 */
package com.elritra.superadvise.model.home.work.report.business;

import com.elritra.superadvise.R;

public class TopGoodsData {
  private int index;
  private String image;
  private String productName;
  private String productType;
  private String companyNo;
  private int number;

  public TopGoodsData(int index){
    this.index = index;
  }

  public String getIndexText(){
    // Ranks 0 to 2 use the icons from getIndexIcon and have no text; from index 3 on the text is
    // one-based, so index 3 gives No.4.
    return index > 2 ? ("No." + (index + 1)) : null;
  }

  public int getIndexIcon() {
    return index == 0 ? R.mipmap.top1 : (index == 1 ? R.mipmap.top2 : (index == 2 ? R.mipmap.top3 : 0));
  }

  public String getImage() {
    return image;
  }

  public String getProductName() {
    return "品名：" + productName;
  }

  public String getProductType() {
    return "品类：" + productType;
  }

  public String getCompanyNo() {
    return "款号：" + companyNo;
  }

  public String getNumber() {
    return "商品被点击次数：" + number + " 次";
  }
}
