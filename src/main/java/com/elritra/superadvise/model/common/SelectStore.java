/*
 * Pairs a Store with a mutable checked flag so a multi-select list can track which stores are
 * chosen; the constructor sets both, and either can be changed later through the setters.
 */
package com.elritra.superadvise.model.common;

import com.elritra.superadvise.model.cache.Store;

/**
 * 带多选的库存
 */
public class SelectStore {

    /**
     * 是否选中
     */
    private boolean isCheck;

    private Store store;

    public SelectStore(boolean ischeck, Store store){
        isCheck = ischeck;
        this.store = store;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
