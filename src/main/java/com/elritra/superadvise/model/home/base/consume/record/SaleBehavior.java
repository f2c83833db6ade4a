/*
 * Groups an item line's return records and recycle records as two lists, each with a plain getter
 * and setter and no null default.
 */
package com.elritra.superadvise.model.home.base.consume.record;

import java.util.List;

/**
 * 销售行为
 */
public class SaleBehavior {
    /**
     * Both lists stay null unless set, so callers must check each one before iterating it.
     */
    private List<SaleReturn> sale_return;
    private List<SaleRecycle> sale_recycle;

    public List<SaleReturn> getSale_return() {
        return sale_return;
    }

    public void setSale_return(List<SaleReturn> sale_return) {
        this.sale_return = sale_return;
    }

    public List<SaleRecycle> getSale_recycle() {
        return sale_recycle;
    }

    public void setSale_recycle(List<SaleRecycle> sale_recycle) {
        this.sale_recycle = sale_recycle;
    }
}
