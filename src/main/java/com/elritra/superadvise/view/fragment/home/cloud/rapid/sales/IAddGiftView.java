/*
 * Extends the rapid.sales IOpenOrderView and adds one no-argument callback for a successful add.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

public interface IAddGiftView extends IOpenOrderView {
    void addSuccess();
}
