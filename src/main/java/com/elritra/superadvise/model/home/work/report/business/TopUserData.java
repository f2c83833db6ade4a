/*
 * Display row for one entry of a top-user ranking, using the same zero-based rank scheme as
 * TopGoodsData.
 */
package com.elritra.superadvise.model.home.work.report.business;

import com.elritra.superadvise.R;

public class TopUserData {
  private int index;
  private String avatar;
  private String name;
  private String mobile;
  private String type;
  private String gender;
  private int number;

  public TopUserData(int index) {
    this.index = index;
  }

  public String getIndexText() {
    return index > 2 ? ("No." + (index + 1)) : null;
  }

  public int getIndexIcon() {
    // Returns 0 as the icon for index 3 and above, where getIndexText supplies the label instead.
    return index == 0 ? R.mipmap.top1 : (index == 1 ? R.mipmap.top2 : (index == 2 ? R.mipmap.top3 : 0));
  }

  public String getAvatar() {
    return avatar;
  }

  public String getName() {
    // Joins the name, the type in full-width parentheses, and then the gender, with no separator
    // before the gender.
    return name + "（" + type + "）" + gender;
  }

  public String getMobile() {
    return "手机号：" + mobile;
  }

  public String getNumber() {
    return "访问商品：" + number + " 次";
  }
}
