// Stand-in for the scanner's result callback (com.shouzhong.scanner): not served by any registry.
package com.shouzhong.scanner;

public interface Callback {
    void result(Result result);
}
