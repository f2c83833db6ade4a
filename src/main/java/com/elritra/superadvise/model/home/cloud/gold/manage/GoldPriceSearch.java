/*
 * Gathers the filters of a gold price search in one mutable bean, with every date kept as a
 * string. goldMaterialText and storeText turn the chosen materials and stores into comma-joined
 * display text. storeID builds the store id text, and Store.storeID formats the ids whether a
 * choice was made or not. When no store is chosen, storeID falls back to the stores of the cached
 * user from UserInfo.getCache(), so an empty choice means all of that user's stores.
 */
package com.elritra.superadvise.model.home.cloud.gold.manage;

import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;

import java.util.List;

/**
 * Gold price search: materials, execute (expire) dates, stores, maintainer and maintain dates.
 */
public class GoldPriceSearch {
    private List<GoldMaterial> goldMaterials;
    private String executeStartDate;
    private String executeEndDate;
    private List<Store> executeStore;
    private String maintainer;
    private String maintainStartDate;
    private String maintainEndDate;

    public List<GoldMaterial> getGoldMaterials() {
        return goldMaterials;
    }

    public void setGoldMaterials(List<GoldMaterial> goldMaterials) {
        this.goldMaterials = goldMaterials;
    }

    public String getExecuteStartDate() {
        return executeStartDate;
    }

    public void setExecuteStartDate(String executeStartDate) {
        this.executeStartDate = executeStartDate;
    }

    public String getExecuteEndDate() {
        return executeEndDate;
    }

    public void setExecuteEndDate(String executeEndDate) {
        this.executeEndDate = executeEndDate;
    }

    public List<Store> getExecuteStore() {
        return executeStore;
    }

    public void setExecuteStore(List<Store> executeStore) {
        this.executeStore = executeStore;
    }

    public String getMaintainer() {
        return maintainer;
    }

    public void setMaintainer(String maintainer) {
        this.maintainer = maintainer;
    }

    public String getMaintainStartDate() {
        return maintainStartDate;
    }

    public void setMaintainStartDate(String maintainStartDate) {
        this.maintainStartDate = maintainStartDate;
    }

    public String getMaintainEndDate() {
        return maintainEndDate;
    }

    public void setMaintainEndDate(String maintainEndDate) {
        this.maintainEndDate = maintainEndDate;
    }

    /**
     * Material names joined by ",", "" when none is chosen.
     */
    public String goldMaterialText() {
        StringBuilder builder = new StringBuilder();
        if (goldMaterials != null) {
            for (GoldMaterial material : goldMaterials) {
                // The comma goes only between names: materials A and B give "A,B", a single A
                // gives "A", and a null or empty list gives "".
                if (builder.length() > 0) builder.append(",");
                builder.append(material.getName());
            }
        }
        return builder.toString();
    }

    /**
     * Store names joined by ",", "" when none is chosen.
     */
    public String storeText() {
        StringBuilder builder = new StringBuilder();
        if (executeStore != null) {
            for (Store store : executeStore) {
                if (builder.length() > 0) builder.append(",");
                // Uses each store's department name, so the text lists store names and not their
                // codes.
                builder.append(store.getDepartment_name());
            }
        }
        return builder.toString();
    }

    /**
     * Department ids of the chosen stores; with none chosen, those of all the user's stores.
     */
    public String storeID() {
        // An empty list is treated like null, so clearing every chosen store widens the search to
        // all of the cached user's stores.
        if (executeStore == null || executeStore.isEmpty()) {
            return Store.storeID(UserInfo.getCache().getStores());
        }
        return Store.storeID(executeStore);
    }
}
