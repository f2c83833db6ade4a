// Stand-in for the scanner's result (com.shouzhong.scanner): not served by any registry.
// type: 0 a code (QR or bar code), 1 ID card portrait side, 2 ID card emblem side, 3 bank card;
// data: the decoded text; path: the saved frame picture, or null when none was saved.
package com.shouzhong.scanner;

public class Result {
    public int type;
    public String data;
    public String path;

    public Result(int type, String data, String path) {
        this.type = type;
        this.data = data;
        this.path = path;
    }
}
