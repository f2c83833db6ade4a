/*
 * Adds an audit success callback to IDetailView, which resolves to the interface in this same
 * package because none is imported.
 */
package com.elritra.superadvise.view.fragment.home.cloud.after.sales;

public interface IAuditView extends IDetailView {
    void auditSuccess();
}
