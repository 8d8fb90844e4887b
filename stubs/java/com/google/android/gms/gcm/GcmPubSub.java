package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

import gcm.GcmServer;

/**
 * Stand-in for Play services' GcmPubSub, on the device side of the GCM stand-in (gcm.GcmServer):
 * subscribes a token to a topic at the service, or unsubscribes it.
 */
public class GcmPubSub {
    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    /**
     * Extras are ignored and the topic format is unchecked, unlike the library.
     */
    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        GcmServer.call("subscribe", "token", token, "topic", topic);
    }

    public void unsubscribe(String token, String topic) throws IOException {
        GcmServer.call("unsubscribe", "token", token, "topic", topic);
    }
}
