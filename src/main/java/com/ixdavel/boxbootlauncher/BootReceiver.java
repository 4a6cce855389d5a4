/*
 * Starts TopadService on every broadcast this receiver gets, whatever its action, so the service
 * can keep its target app running.
 */
package com.ixdavel.boxbootlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.ixdavel.boxbootlauncher.services.TopadService;

public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (context != null)
        {
            Log.d("BootReceiver", "launchIntent != null -> starting service");

            // From API 26 a background start must be a foreground start, and the service must soon
            // call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(new Intent(context, TopadService.class));
            }
            else
            {
                context.startService(new Intent(context, TopadService.class));
            }
        }
    }
}
