/*
 * Checks that AdHandler resets the task tap counter only when its first run falls at 23:55. The
 * test shifts the default time zone so the local clock reads a chosen minute, starts the service
 * and advances the main looper by 30 s. The real zone is restored after each test so that other
 * tests keep real local time.
 */
package com.zentetec.clashofcash.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;

import com.zentetec.clashofcash.constants.AppConstants;
import com.zentetec.clashofcash.utility.TinyDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AdHandlerTest {
    private final TimeZone zone = TimeZone.getDefault();
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // Starts the service with the wall clock at the given minute of the day, then lets its first run fire.
    private int runOnceFrom(int minuteOfDay) {
        // Seeded with 2 so that a reset to 0 can be seen.
        tinyDB.putInt(AppConstants.TAP_RESTRICTION_FOR_TASKS, 2);
        // Local time is UTC plus this offset, which is minuteOfDay minus UTC's time of day. For
        // example, at 10:00 UTC (36,000,000 ms into the day), 23:55 (86,100,000 ms) gives an
        // offset of 50,100,000 ms. The offset is always under a day, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (minuteOfDay * 60000L - System.currentTimeMillis() % 86400000L), "test"));
        AdHandler service = Robolectric.setupService(AdHandler.class);
        // START_STICKY asks the system to recreate the service if it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        // Runs the looper tasks that fall due within 30 s of the simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return tinyDB.getInt(AppConstants.TAP_RESTRICTION_FOR_TASKS);
    }

    @Test
    public void clearsTaskRestrictionOnlyAt2355() {
        // At noon the counter is left as it was.
        assertEquals(2, runOnceFrom(12 * 60));
        assertEquals(0, runOnceFrom(23 * 60 + 55));
    }
}
