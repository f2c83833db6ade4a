// Stand-in for the Baidu map SDK's logo positions (com.baidu.mapapi.map): not served by any
// registry.
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom, logoPostionleftTop
}
