/*
 * Holds app-wide build settings. A build-type string drives the platform flags, and the gateway,
 * socket, resource and client credential values are resolved once during class initialization. A
 * JVM system property can override the gateway URL, and the socket and image addresses are derived
 * from it.
 */
package com.elritra.superadvise.data.constant;

public class MyBuild {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_USERNAME = "YOUR_WX_USERNAME";

    /**
     * Single switch that the flags and APP_GALLERY derive from. With "xiaomi", isHuawei, isDebug
     * and isGoogle all come out false.
     */
    private static final String BUILD_TYPE = "xiaomi";

    public static final boolean isHuawei = "huawei".equals(BUILD_TYPE);

    public static final boolean isDebug = "nei".equals(BUILD_TYPE) || "wai".equals(BUILD_TYPE) || "google_debug".equals(BUILD_TYPE);

    public static final boolean isGoogle = "google".equals(BUILD_TYPE) || "google_debug".equals(BUILD_TYPE);

    /**
     * Static fields initialize in textual order, so this must stay above URL_SOCKET. If it moved
     * below, that initializer would read null and fail.
     */
    public static final String URL = getURL();

    /**
     * Chat socket address: URL with http(s) turned into ws(s) plus the socket path; the chat id
     * is appended to it.
     */
    public static final String URL_SOCKET = URL.replaceFirst("^http", "ws") + "/websocket/";

    public static final String URL_RES = getURL_RES();

    public static final String CLIENT_ID = getCLIENT_ID();

    public static final String CLIENT_SECRET = getCLIENT_SECRET();

    public static final String APP_GALLERY = getAPP_GALLERY();

    private static String getURL() {
        return System.getProperty("superadvise.url", Release.URL);
    }

    /**
     * The resource URL and the client ID and secret always come from Release, whatever BUILD_TYPE
     * or the system property say.
     */
    private static String getURL_RES() {
        return Release.URL_RES;
    }

    private static String getCLIENT_ID() {
        return Release.CLIENT_ID;
    }

    private static String getCLIENT_SECRET() {
        return Release.CLIENT_SECRET;
    }

    /**
     * The gallery value is the build-type string itself, here "xiaomi".
     */
    private static String getAPP_GALLERY() {
        return BUILD_TYPE;
    }

    public static String imageUrl(String name) {
        return URL + "/source/style/" + name + ".jpg";
    }

    private static class Debug {

        private static final String URL = "https://gw.staging.example";
        private static final String URL_RES = "https://restest.vendor.example/";
        private static final String CLIENT_ID = "YOUR_DEBUG_CLIENT_ID";
        private static final String CLIENT_SECRET = "YOUR_DEBUG_CLIENT_SECRET";

    }

    private static class GoogleDebug {

        private static final String URL = "https://igw.staging.example";
        private static final String URL_RES = Debug.URL_RES;
        private static final String CLIENT_ID = "YOUR_GOOGLE_DEBUG_CLIENT_ID";
        private static final String CLIENT_SECRET = "YOUR_GOOGLE_DEBUG_CLIENT_SECRET";

    }

    private static class Release {

        private static final String URL = "https://gw.vendor.example";
        private static final String URL_RES = "https://res.vendor.example/";
        private static final String CLIENT_ID = "YOUR_CLIENT_ID";
        private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    }

    private static class GoogleRelease {

        private static final String URL = "https://igw.vendor.example";
        private static final String URL_RES = Release.URL_RES;
        private static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
        private static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";

    }

}
