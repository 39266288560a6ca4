/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves. Events and page
 * timings go to the log under the tag MobclickAgent; the online parameters come from the stub
 * server (stubs/server) and are handed to the registered listener on the main thread.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final String configUrl = "http://onlineconfig.umeng.example/onlineconfig?package=";
    private static UmengOnlineConfigureListener listener;

    /**
     * Only logs the event, whereas Umeng's agent records it for upload to its service.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    public static void updateOnlineConfig(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                try {
                    InputStream in = new URL(configUrl + context.getPackageName()).openStream();
                    final JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    main.post(new Runnable() {
                        public void run() {
                            if (listener != null) listener.onDataReceived(data);
                        }
                    });
                } catch (Exception e) {
                    Log.w(TAG, "online config not fetched", e);
                }
            }
        }.start();
    }
}
