/*
 * Declares an empty final class with no members; nothing in it runs.
 */
package com.elritra.superadvise.data.util;

public final /* synthetic */ class BigDecimalUtil$$ExternalSyntheticBackportWithForwarding0 {
}
