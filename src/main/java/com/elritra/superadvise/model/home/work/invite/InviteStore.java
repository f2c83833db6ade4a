/*
 * Target store for an invitation, with helpers that turn a store list into an id list or a
 * comma-joined id string.
 */
package com.elritra.superadvise.model.home.work.invite;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀约的目标门店
 */
public class InviteStore {

    private String id; // 门店编号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 各门店编号，按列表顺序；列表为空时给空列表
     */
    public static List<String> storeIds(List<InviteStore> stores) {
        List<String> ids = new ArrayList<>();
        // A null list gives a new empty list.
        if (stores == null) return ids;
        for (InviteStore store : stores) {
            ids.add(store.getId());
        }
        return ids;
    }

    /**
     * 门店编号用逗号连接，如 "A1,B2"；列表为空时给 ""
     */
    public static String storeToIds(List<InviteStore> stores) {
        StringBuilder builder = new StringBuilder();
        for (String id : storeIds(stores)) {
            // A comma goes before each id only once the builder has text, so there is no leading
            // or trailing comma. For example, "A1", "B2" and "C3" give "A1,B2,C3". An empty first
            // id adds nothing, so "" then "B2" gives "B2".
            if (builder.length() > 0) builder.append(",");
            builder.append(id);
        }
        return builder.toString();
    }
}
