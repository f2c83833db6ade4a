/*
 * A WebSocket client from the Java-WebSocket library whose lifecycle callbacks (open, message,
 * close, error) only write a fixed log line under one tag and take no other action. Incoming
 * message text is not passed anywhere, and the SSL setup keeps the base class behaviour.
 */
package com.elritra.superadvise.service.client;

import android.util.Log;

import java.net.URI;

import javax.net.ssl.SSLParameters;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 客户端
 */
public class AndroidWebSocketClient extends WebSocketClient {

    /**
     * Shared log tag, so every callback's output can be filtered together.
     */
    private final String TAG = "AndroidWebSocketClient";

    /**
     * Protected, so only this package or a subclass can create the client; constructing it does
     * not open the connection.
     */
    protected AndroidWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        //握手成功，执行后做一些操作
        Log.d(TAG,"开启");
    }

    @Override
    public void onMessage(String message) {
        //收到消息,对这些消息进行处理
        Log.d(TAG,"接收");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        //连接关闭
        Log.d(TAG,"关闭");
    }

    @Override
    public void onError(Exception ex) {
        //连接出错
        Log.d(TAG,"异常");
    }

    @Override
    protected void onSetSSLParameters(SSLParameters sslParameters) {
        super.onSetSSLParameters(sslParameters);
    }
}
