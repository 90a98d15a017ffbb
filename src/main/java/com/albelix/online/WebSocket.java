package com.albelix.online;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;

import java.net.URI;

/**
 * The game connection: Java-WebSocket's client. Login supplies onOpen, onMessage and onClose; an
 * error is only logged, since the library closes the link after it and onClose takes over.
 */
public abstract class WebSocket extends WebSocketClient {

    public WebSocket(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onError(Exception ex) {
        Log.e("WebSocket", "" + ex);
    }
}
