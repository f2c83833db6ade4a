/*
 * Pages care records under four tabs, each with its own page counter: run1, run2, run3, and a
 * default tab for any other id. Results are filtered by the type the view returns. refresh
 * requests page 1 and leaves its tab's counter at 2. load requests the counter's page and advances
 * it only on success, so a failed load retries the same page. The tab id read at call time is
 * captured by the callback.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.work.care.CareRecord;
import com.elritra.superadvise.view.fragment.home.work.care.ICareRecordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CareRecordPresenter extends BaseListPresenter<CareRecord, ICareRecordView> {
  /**
   * Next page per tab; each stays 0 until the first refresh of that tab.
   */
  private int pageDefault, pageRun1, pageRun2, pageRun3;

  private int getPage(int id) {
    if(id == R.id.run2) {
      return pageRun2;
    } else if(id == R.id.run1) {
      return pageRun1;
    } else if(id == R.id.run3) {
      return pageRun3;
    }
    return pageDefault;
  }

  /**
   * isRefresh true sets the tab's page to 1, and false adds one; any id other than the three run
   * ids uses the default counter.
   */
  private void setPage(int id,boolean isRefresh) {
    if(id == R.id.run2) {
      if(isRefresh) {
        pageRun2 = 1;
      } else {
        pageRun2++;
      }
    } else  if(id == R.id.run1) {
      if(isRefresh) {
        pageRun1 = 1;
      } else {
        pageRun1++;
      }
    } else  if(id == R.id.run3) {
      if(isRefresh) {
        pageRun3 = 1;
      } else {
        pageRun3++;
      }
    } else {
      if(isRefresh) {
        pageDefault = 1;
      } else {
        pageDefault++;
      }
    }
  }

  private HashMap<String, String> paramsMap(int id) {
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("page", String.valueOf(getPage(id)));
    hashMap.put("rows", String.valueOf(20));
    // The view supplies the type string on every call, so changing it affects the next refresh or
    // load.
    hashMap.put("type", view.getType());
    return hashMap;
  }

  public void refresh() {
    int id = view.getCheckID();
    setPage(id, true);
    refresh(Url.CareRecord, paramsMap(id), new CallbackRefresh() {
      @Override
      public void todo(JSONObject json, int code, String msg) {
        if(code == 200) {
          List<CareRecord> list = null;
          try {
            list = json.getJSONArray("data").toJavaList(CareRecord.class);
          } catch (Exception e) {
            list = new ArrayList<>();
          }
          // The counter becomes 1 and then 2, ready for the next load. For example, refresh sends
          // page=1, and the next load sends page=2.
          setPage(id, true);
          setPage(id, false);
          // Tells the view which tab the new list belongs to before the data is replaced.
          view.setCurrent(id);
          setData(true, list);
        } else {
          view.toast(msg);
          view.setEmptyDataView();
        }
      }
    });
  }

  public void load() {
    int id = view.getCheckID();
    load(Url.CareRecord, paramsMap(id), new CallbackLoad() {
      @Override
      public void todo(JSONObject json, int code, String msg) {
        if(code == 200) {
          List<CareRecord> list = null;
          try {
            list = json.getJSONArray("data").toJavaList(CareRecord.class);
          } catch (Exception e) {
            list = new ArrayList<>();
          }
          // Only a successful load moves the tab to its next page.
          setPage(id, false);
          setData(false, list);
        } else {
          view.toast(msg);
          view.loadMoreFail();
        }
      }
    });
  }
}
