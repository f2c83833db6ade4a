package com.elritra.superadvise.data.util.okhttp;

/**
 * An empty final class in the okhttp package with no fields or methods.
 */
public final class HttpClient$RequestBuilder$$ExternalSyntheticBackport0 {
}
