/*
 * Groups the return and recycle entries of a sale, carried as sale_behavior inside Receipts. Both
 * lists stay null until set and are passed unchanged into the OpenOrderSale receipts.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.util.List;

public class SaleBehavior {

    private List<ReturnPreData> sale_return;
    private List<RecoveryPreData> sale_recycle;

    public List<ReturnPreData> getSale_return() {
        return sale_return;
    }

    public void setSale_return(List<ReturnPreData> sale_return) {
        this.sale_return = sale_return;
    }

    public List<RecoveryPreData> getSale_recycle() {
        return sale_recycle;
    }

    public void setSale_recycle(List<RecoveryPreData> sale_recycle) {
        this.sale_recycle = sale_recycle;
    }

}
