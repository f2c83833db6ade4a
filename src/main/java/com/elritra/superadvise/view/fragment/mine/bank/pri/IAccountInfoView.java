/*
 * Extends IPrivateView with callbacks for sign success, save success and save201, each carrying a
 * message string.
 */
package com.elritra.superadvise.view.fragment.mine.bank.pri;

import com.elritra.superadvise.view.fragment.mine.bank.IPrivateView;

public interface IAccountInfoView extends IPrivateView {
    void signSuccess(String message);

    void saveSuccess(String message);

    void save201(String message);
}
