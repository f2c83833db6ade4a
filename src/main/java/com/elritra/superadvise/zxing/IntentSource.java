package com.elritra.superadvise.zxing;

/**
 * How a scan screen was opened: by another app's intent (Back cancels at once), from a link, or
 * from this app (Back after a scan starts the next scan).
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    ZXING_LINK,
    NONE
}
