/*
 * Retries an OkHttp call once when it fails with a SocketException, first clearing the connection
 * pool it was given so the second attempt cannot reuse a pooled connection; any other IOException
 * passes straight through.
 */
package com.elritra.superadvise.data.util.okhttp;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkAwareInterceptor implements Interceptor {
    private final ConnectionPool pool;

    public NetworkAwareInterceptor(ConnectionPool pool) {
        this.pool = pool;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        int maxRetries = 1; // 最大重试次数
        // With maxRetries at 1 the loop makes at most two attempts: i=0 evicts the pool and loops
        // again, and i=1 rethrows the SocketException.
        for (int i = 0; i <= maxRetries; i++) {
            try {
                // 尝试发送请求
                Request request = chain.request();
                return chain.proceed(request);
            } catch (SocketException e) {
                // 检测到连接错误
                if (i < maxRetries) {
                    // 清空所有连接池中的连接
                    pool.evictAll();
                } else {
                    throw e; // 达到最大重试次数后抛出异常
                }
            }
        }
        throw new IOException("Max retries exceeded");
    }
}
