package com.google.android.gms.iid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import gcm.GcmServer;

/**
 * Stand-in for Play services' InstanceID, on the device side of the GCM stand-in (gcm.GcmServer):
 * one token per app, issued by the service. Once it has the token, a thread fetches the token's
 * messages from the service and hands each to the app as a com.google.android.c2dm.intent.RECEIVE
 * broadcast with the data as extras; it ends, and the token is forgotten, when the service fails.
 */
public class InstanceID {
    private static final Map<Context, InstanceID> instances = new WeakHashMap<>();
    private final Context context;
    private String token;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static synchronized InstanceID getInstance(Context context) {
        Context app = context.getApplicationContext();
        InstanceID instanceID = instances.get(app);
        if (instanceID == null) {
            instanceID = new InstanceID(app);
            instances.put(app, instanceID);
        }
        return instanceID;
    }

    /**
     * The arguments are ignored and one token serves the whole app, where the library issues one
     * per authorized entity and scope.
     */
    public synchronized String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        if (token == null) {
            token = GcmServer.call("register");
            final String delivered = token;
            new Thread(new Runnable() {
                public void run() {
                    deliver(delivered);
                }
            }).start();
        }
        return token;
    }

    private void deliver(String deliveredToken) {
        try {
            while (true) {
                String data = GcmServer.call("receive", "token", deliveredToken);
                if (data == null) continue;
                JSONObject extras = new JSONObject(data);
                Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    intent.putExtra(key, extras.getString(key));
                }
                context.sendBroadcast(intent);
            }
        } catch (IOException | JSONException e) {
            synchronized (this) {
                if (deliveredToken.equals(token)) token = null;
            }
        }
    }
}
