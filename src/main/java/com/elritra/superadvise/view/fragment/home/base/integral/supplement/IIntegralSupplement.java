/*
 * Declares three user actions: searching by a product id string, scanning, and submitting.
 */
package com.elritra.superadvise.view.fragment.home.base.integral.supplement;

public interface IIntegralSupplement {

    void search(String productId);

    void scan();

    void submit();

}
