/*
 * Keeps per-user shortcut lists of HomeModel entries, one for work and one for cloud, in MMKV
 * under a prefix plus the cached user id. A bulk save refreshes cached entries from fresh lists
 * and fills them up to four. A single save moves one model to the front as the most recent and
 * trims the list to four. Reads return an empty list when nothing usable is stored.
 */
package com.elritra.superadvise.model.cache;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.model.main.HomeModel;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class Home {

    public static final String CLOUD = "cloudCache_";

    public static final String WORK = "workCache_";

    public static void save(List<HomeModel> workList, List<HomeModel> cloudlist) {
        save(workList, workCache(), WORK + UserInfo.getCache().getUser_id());
        save(cloudlist, cloudCache(), CLOUD + UserInfo.getCache().getUser_id());
    }

    /**
     * Replaces each cached entry whose code appears in the list, keeping the cache order, then
     * appends unseen list models until four are held. E.g. cache [A, B] and list [B2, C, D, E],
     * where B2 shares B's code, give [A, B2, C, D].
     */
    private static void save(List<HomeModel> list, List<HomeModel> caches, String key) {
        for (int i = 0; i < caches.size(); i++) {
            for (int j = 0; j < list.size(); j++)
                if (caches.get(i).getCode().equals(list.get(j).getCode())) {
                    caches.set(i, list.get(j));
                    break;
                }
        }

        if (caches.size() < 4) {
            for (HomeModel model : list) {
                if (caches.size() >= 4)
                    break;
                int i = 0;
                for (HomeModel model1 : caches)
                    if (model1.getCode().equals(model.getCode()))
                        i ++;

                if (i == 0) {
                    caches.add(model);
                }
            }
        }
        MMKV.defaultMMKV().encode(key, JSONArray.toJSONString(caches));
    }

    public static void save(HomeModel model) {
        // Models whose parent code is neither "work" nor "cloud" are not stored.
        if ("work".equals(model.getParentCode()))
            save(model, workCache(), WORK + UserInfo.getCache().getUser_id());
        else if ("cloud".equals(model.getParentCode()))
            save(model, cloudCache(), CLOUD + UserInfo.getCache().getUser_id());
    }

    /**
     * Removes the earlier copy with the same code, puts the model first and keeps only the first
     * four entries.
     */
    private static void save(HomeModel homeModel, List<HomeModel> caches, String key) {
        for (HomeModel model : caches)
            if (model.getCode().equals(homeModel.getCode())) {
                caches.remove(model);
                break;
            }

        caches.add(0, homeModel);
        if (caches.size() > 4)
            caches = caches.subList(0, 4);
        MMKV.defaultMMKV().encode(key, JSONArray.toJSONString(caches));
    }

    public static List<HomeModel> workCache() {
        return cache(WORK + UserInfo.getCache().getUser_id());
    }

    public static List<HomeModel> cloudCache() {
        return cache(CLOUD + UserInfo.getCache().getUser_id());
    }

    /**
     * Missing or unparsable data gives an empty list, never null.
     */
    private static List<HomeModel> cache(String key) {
        MMKV kv = MMKV.defaultMMKV();
        List<HomeModel> caches;
        try {
            caches = JSONArray.parseArray(kv.decodeString(key), HomeModel.class);
        } catch (Exception e) {
            caches = new ArrayList<>();
        }
        if (caches == null)
            caches = new ArrayList<>();
        return caches;
    }

}
