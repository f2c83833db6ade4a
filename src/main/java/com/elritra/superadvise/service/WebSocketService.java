/*
 * Bound Android service that keeps one WebSocket chat connection alive and relays server messages
 * to the app as broadcasts. A client binds, gets the service from the binder, and calls setId,
 * initWebSocketClient and then connect. Each incoming JSON message becomes a broadcast whose
 * action follows its type field and whose chat_data extra holds its data field. A Handler loop,
 * started in onCreate and stopped in onUnbind, runs every five seconds: it builds a missing
 * client, reconnects a closed one, and otherwise sends a heartbeat, or broadcasts DISCONNECT when
 * no heartbeat reply came in time.
 */
package com.elritra.superadvise.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.model.chat.SendMessage;
import com.elritra.superadvise.service.client.AndroidWebSocketClient;

import java.net.URI;
import java.net.URLEncoder;

import org.java_websocket.enums.ReadyState;

public class WebSocketService extends Service {

    public static final class Action {
        public static final String LOGIN = "com.elritra.superadvise.login";
        public static final String CONVERSATION = "com.elritra.superadvise.conversation";
        public static final String HEART_BEAT = "com.elritra.superadvise.heart";
        public static final String HISTORY = "com.elritra.superadvise.history";
        public static final String MSG = "com.elritra.superadvise.msg";
        public static final String DISCONNECT = "com.elritra.superadvise.disconnect;";
        public static final String KEY = "chat_data";
    }

    private final long HEART_BEAT_RATE = 5 * 1000;
    public AndroidWebSocketClient client;
    /**
     * lastTime starts at service creation, so the first timeout check measures from then until a
     * connect or a heartbeat reply moves it.
     */
    private long lastTime = System.currentTimeMillis();
    private String id;
    private final WebSocketBinder mBinder = new WebSocketBinder();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * every heartbeat tick runs on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (client != null) {
                if (client.isClosed()) {
                    reconnect();
                } else {
                    // With a 5000 ms rate, a last heartbeat reply at time 0 and a tick at 5001 ms
                    // gives 5001 > 5000, so DISCONNECT is broadcast instead of another heartbeat.
                    if (System.currentTimeMillis() - lastTime > HEART_BEAT_RATE) {
                        Intent intent = new Intent();
                        intent.setAction(Action.DISCONNECT);
                        sendBroadcast(intent);
                    } else {
                        send(SendMessage.getHeartBeat());
                    }
                }
            } else {
                // This only builds the client; nothing here connects it, so connect still has to
                // be called.
                initWebSocketClient();
            }
            // Each tick schedules the next one five seconds later.
            handler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

    public class WebSocketBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //服务创建的时启动心跳
    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removing the pending runnable ends the heartbeat loop.
        handler.removeCallbacks(heartBeatRunnable);
        return super.onUnbind(intent);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void initWebSocketClient() {
        URI uri;
        try {
            // The id is URL-encoded as UTF-8; if encoding throws, the raw id is appended instead.
            uri = URI.create(MyBuild.URL_SOCKET + URLEncoder.encode(id, "UTF-8"));
        } catch (Exception e) {
            uri = URI.create(MyBuild.URL_SOCKET + id);
        }
        // An existing client is kept, so the URI built above is used only when no client exists
        // yet; disconnect clears client so that the next call builds a fresh one.
        if (client == null) {
            client = new AndroidWebSocketClient(uri) {
                @Override
                public void onMessage(String message) {
                    JSONObject jsonObject = JSONObject.parseObject(message);
                    String type = jsonObject.getString("type");
                    Intent intent = new Intent();
                    if ("login".equals(type)) {
                        intent.setAction(Action.LOGIN);
                    } else if ("conversation".equals(type)) {
                        intent.setAction(Action.CONVERSATION);
                    } else if ("heartbeat".equals(type)) {
                        // lastTime moves here and on each successful connect, so after that only
                        // server heartbeat replies keep the timeout from firing.
                        lastTime = System.currentTimeMillis();
                        intent.setAction(Action.HEART_BEAT);
                    } else if ("history".equals(type)) {
                        intent.setAction(Action.HISTORY);
                    } else if ("msg".equals(type)) {
                        intent.setAction(Action.MSG);
                    }
                    // A type outside these five is still broadcast, with no action set but with
                    // the data extra.
                    intent.putExtra(Action.KEY, jsonObject.getString("data"));
                    sendBroadcast(intent);
                }
            };
        }
    }

    public void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // connectBlocking blocks, so it runs on its own thread, and client must
                    // already exist from initWebSocketClient.
                    if (client.connectBlocking()) {
                        lastTime = System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void disconnect() {
        try {
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // client is cleared even when close throws, so the next heartbeat tick calls
            // initWebSocketClient.
            client = null;
        }
    }

    public void send(String msg) {
        // Messages are dropped unless the socket is open.
        if (client != null && client.getReadyState().equals(ReadyState.OPEN)) {
            client.send(msg);
        }
    }

    public void reconnect() {
        // Called from outside the loop, this removal stops the heartbeat; called from the loop,
        // the tick reposts itself afterwards and the loop keeps running.
        handler.removeCallbacks(heartBeatRunnable);
        new Thread() {
            @Override
            public void run() {
                try {
                    if (client.reconnectBlocking()) {
                        lastTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    // Any exception during reconnectBlocking, including an interruption, stops the
                    // whole service.
                    WebSocketService.this.stopSelf();
                }
            }
        }.start();
    }

}
