package com.elritra.superadvise.data.util.okhttp;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A request body read from a stream, for uploading a content uri without copying it to a file.
 * The stream is read once and closed, so the body cannot be sent again.
 */
public class InputStreamRequestBody extends RequestBody {

    private final MediaType mContentType;
    private final InputStream mInputStream;

    public InputStreamRequestBody(MediaType contentType, InputStream inputStream) {
        this.mContentType = contentType;
        this.mInputStream = inputStream;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(mInputStream)) {
            sink.writeAll(source);
        }
    }
}
