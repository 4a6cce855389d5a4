/*
 * Keeps the package named by packageName running by launching it whenever Helper reports it is not
 * running. onCreate posts a foreground notification on Android 8.0 and later, then calls
 * startSelf, which leads to onStartCommand. onStartCommand launches the app and starts a polling
 * loop on a one-thread executor. onDestroy stops the loop and starts the service again.
 */
package com.ixdavel.boxbootlauncher.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ixdavel.boxbootlauncher.Helper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TopadService extends Service
{
    /**
     * Serves both as the package to watch and launch and as the notification channel id and name.
     */
    final String packageName = "com.ixdavel";
    private ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1);

    public TopadService()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(packageName, packageName, NotificationManager.IMPORTANCE_LOW));
            // The channel must exist before this, since the builder refers to it by id;
            // startForeground needs a nonzero id.
            startForeground(1, new Notification.Builder(this, packageName)
                    .setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        }

        startSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        // Looked up once per start command and captured by the polling task, so every relaunch
        // reuses this intent.
        final Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);

        if (!Helper.isAppRunning(this, packageName))
        {
            startActivity(launchIntent);
        }

        //Поток для проверки запущена ли по расписанию
        executor.shutdownNow();
        executor = new ScheduledThreadPoolExecutor(1);
        // Each start command replaces the single-thread executor. It checks at once, then 20
        // seconds after each check ends, and relaunches the package whenever it is not running.
        executor.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                if (!Helper.isAppRunning(TopadService.this, packageName))
                {
                    Log.d("onStartCommand", "Topad isNotRunning");
                    startActivity(launchIntent);
                }
            }
        }, 0, 20, TimeUnit.SECONDS);

        // START_STICKY has the system recreate the service after killing it, calling
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Interrupts the polling task so a destroyed instance stops relaunching before startSelf
        // creates a new one.
        executor.shutdownNow();
        Log.d("TopadService", "TopadService onDestroy ");
        // Перезапускаем сервис
        startSelf();
    }

    private void startSelf()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            this.startForegroundService(new Intent(this, TopadService.class));
        }
        else
        {
            this.startService(new Intent(this, TopadService.class));
        }
    }
}
