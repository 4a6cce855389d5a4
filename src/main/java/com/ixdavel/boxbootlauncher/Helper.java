/*
 * Reports whether any running app process has a name exactly equal to the given package name.
 */
package com.ixdavel.boxbootlauncher;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Helper
{
    public static boolean isAppRunning(Context context, String packageName)
    {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null process list is treated the same as an empty one, so the method returns false.
        if (processes != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                // Matching uses exact equality, so a process named with a suffix such as
                // "pkg:remote" does not count as a match for "pkg".
                if (packageName.equals(process.processName))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
