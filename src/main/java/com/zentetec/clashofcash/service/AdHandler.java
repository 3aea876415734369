/*
 * Runs as a sticky background service that polls the clock about every 30 seconds and sets the
 * stored task tap restriction back to 0 near the end of each day. onCreate opens the TinyDB store
 * and starts a self-rescheduling Runnable, and onDestroy removes the pending callback so the loop
 * stops.
 */
package com.zentetec.clashofcash.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zentetec.clashofcash.constants.AppConstants;
import com.zentetec.clashofcash.utility.TinyDB;

import java.sql.Time;

public class AdHandler extends Service {
    private int hours, mins;
    private Time time;
    Handler handler;
    Runnable runnable;
    TinyDB tinyDB;

    public AdHandler() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        tinyDB = new TinyDB(getApplicationContext());
        startHandler();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // Checks every 30 seconds and resets the task tap restriction at 23:55.
    private void startHandler() {
        // The time is read when the check is scheduled, so each run tests the clock as it was
        // about 30 seconds before it fires.
        time = new Time(System.currentTimeMillis());
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                hours = time.getHours();
                mins = time.getMinutes();
                if (hours == 23 && mins == 55) {
                    tinyDB.putInt(AppConstants.TAP_RESTRICTION_FOR_TASKS,0);

                }
                handler.removeCallbacks(runnable);
                // Each pass replaces the Time, Handler and Runnable fields, so onDestroy always
                // removes the latest pending callback.
                startHandler();
            }
        };
        handler.postDelayed(runnable, 30 * 1000);

    }


}
