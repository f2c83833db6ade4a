/*
 * Holds a report filter: a start and end date string pair, the selected stores and a warehouse
 * label, with helpers that turn the dates and stores into display text. The no-argument form
 * leaves every field null, which marks a page that was never loaded.
 */
package com.elritra.superadvise.model.home.work.report.business;

import android.text.TextUtils;

import com.elritra.superadvise.model.cache.Store;

import java.util.List;

public class ParamsMap {
  private final String[] dateDays;
  private List<Store> storeList;
  private String warehouse;

  public ParamsMap() {dateDays = null;}

  public ParamsMap(String[] dateDays, List<Store> storeList, String warehouse) {
    // Cloning keeps later changes to the caller's array out of this filter; a null array throws
    // here.
    this.dateDays = dateDays.clone();
    this.storeList = storeList;
    this.warehouse = warehouse;
  }

  public String[] getDateDays() {
    return dateDays;
  }

  public List<Store> getStoreList() {
    return storeList;
  }

  public void setStoreList(List<Store> storeList) {
    this.storeList = storeList;
  }

  public String getWarehouse() {
    return warehouse;
  }

  public void setWarehouse(String warehouse) {
    this.warehouse = warehouse;
  }

  public String dateText() {
    // Both entries must be in yyyy-MM-dd form, and a map built without dates fails here. parseInt
    // drops leading zeros, so month 03 and day 05 print as 3 and 5.
    String[] startArr = this.dateDays[0].split("-");
    String[] endArr = this.dateDays[1].split("-");
    return Integer.parseInt(startArr[1]) + "月" + Integer.parseInt(startArr[2]) + "日" + "-" + Integer.parseInt(endArr[1]) + "月" + Integer.parseInt(endArr[2]) + "日";
  }

  public String storeText() {
    String result = "";
    if (storeList != null && storeList.size() != 0) {
      for (Store store : storeList) {
        String departmentCode;
        // Prefers the store code, falls back to the department code, and uses a fixed placeholder
        // when both are empty. Codes are joined with commas, and a null or empty list yields an
        // empty string.
        if (!TextUtils.isEmpty(store.getStore_code())) departmentCode = store.getStore_code();
        else if (!TextUtils.isEmpty(store.getDepartment_code())) departmentCode = store.getDepartment_code();
        else departmentCode = "空";
        if (TextUtils.isEmpty(result)) result = departmentCode;
        else result = result + "," + departmentCode;
      }
    }
    return result;
  }
}
