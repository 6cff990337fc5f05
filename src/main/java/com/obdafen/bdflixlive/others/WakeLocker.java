/*
 * Keeps at most one static wake lock. acquire releases any held lock, then creates and acquires
 * one that wakes the device and keeps the screen on, and release frees it and clears the field.
 */
package com.obdafen.bdflixlive.others;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker 
{
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) 
    {
        if (wakeLock != null) 
        {
            wakeLock.release();
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");

        wakeLock.acquire();
    }

    public static void release() 
    {
        if (wakeLock != null) 
            wakeLock.release();
        
        // Clearing the field makes a second release do nothing.
        wakeLock = null;
    }
}
