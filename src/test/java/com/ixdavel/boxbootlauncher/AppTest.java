/*
 * Robolectric tests that send the boot broadcast and drive service lifecycles, then check which
 * activity launches and service starts were requested. The constructor registers a launcher
 * activity for com.ixdavel and seeds a fake process list that holds only this app. Tests rewrite
 * that list with setProcesses to simulate the target app running or stopping. Requested activities
 * and services are popped from the shadow application's queues, and await polls those queues until
 * a value appears or a deadline passes.
 */
package com.ixdavel.boxbootlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixdavel.boxbootlauncher.services.TopadService;

import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    /**
     * The activity the launch tests expect to see. The constructor gives it a MAIN/LAUNCHER filter
     * so the package manager resolves it as com.ixdavel's launch activity.
     */
    private static final ComponentName IXDAVEL = new ComponentName("com.ixdavel", "com.ixdavel.Main");
    private final Application app = RuntimeEnvironment.getApplication();

    public AppTest()
    {
        // Sends Robolectric's log output to stdout so service logs appear in the test output.
        ShadowLog.stream = System.out;
        setProcesses("com.ixdavel.boxbootlauncher");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(IXDAVEL);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(IXDAVEL, launcher);
    }

    /**
     * Polls every 100 ms until the supplier returns non-null or millis have passed, and returns
     * the last value, which may be null. With millis 0 it checks exactly once: end equals now, so
     * the loop condition fails after the first get.
     */
    private static <T> T await(Supplier<T> next, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        T value;
        while ((value = next.get()) == null && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
        }
        return value;
    }

    /**
     * Each call removes the next queued started activity, so a launch that has been returned once
     * will not be returned again.
     */
    private Intent nextLaunch(long millis) throws InterruptedException
    {
        return await(() -> shadowOf(app).getNextStartedActivity(), millis);
    }

    private void setProcesses(String... names)
    {
        // Replaces the whole fake list of running processes; each name becomes a
        // RunningAppProcessInfo with pid 0.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(
                Stream.of(names).map(name -> new ActivityManager.RunningAppProcessInfo(name, 0, null)).toList());
    }

    private Intent assertTopadStartAsked()
    {
        // Pops the next queued service start and checks that it targets TopadService, returning
        // the intent so a test can build the service from it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(TopadService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void bootStartsTopadServiceWhichLaunchesIxdavel() throws Exception
    {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Builds the service from the intent the boot broadcast requested, then starts it once.
        // Because nextLaunch(0) checks only once, the launch must already be queued by the time
        // startCommand returns.
        Robolectric.buildService(TopadService.class, assertTopadStartAsked()).create().startCommand(0, 1);
        assertEquals(IXDAVEL, nextLaunch(0).getComponent());
        System.out.println("Launched " + IXDAVEL.flattenToShortString());
    }

    @Test
    public void watchdogRelaunchesIxdavelOnlyOnceItStops() throws Exception
    {
        setProcesses("com.ixdavel.boxbootlauncher", "com.ixdavel");
        // One instance is created, started and destroyed, then a second receives two start
        // commands. While com.ixdavel is listed as running, no launch may appear within two
        // seconds.
        Robolectric.buildService(TopadService.class).create().startCommand(0, 1).destroy();
        Robolectric.buildService(TopadService.class).create().startCommand(0, 1).startCommand(0, 2);
        assertNull(nextLaunch(2000));

        // Once com.ixdavel leaves the list, no launch is expected for the next 15 seconds, then
        // exactly one within the following 10, and none after that.
        setProcesses("com.ixdavel.boxbootlauncher");
        assertNull(nextLaunch(15000));
        assertEquals(IXDAVEL, nextLaunch(10000).getComponent());
        assertNull(nextLaunch(2000));
    }

    @Test
    public void topadAsksForItsOwnStartWhenCreatedAndDestroyed()
    {
        var service = Robolectric.buildService(TopadService.class).create();
        // Creating the service must put it in the foreground with notification id 1 and queue a
        // start request for itself, and destroying it must queue another.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTopadStartAsked();
        service.destroy();
        assertTopadStartAsked();
    }

    @Test
    public void myServiceLogsEachStartOnItsWorkerThread() throws Exception
    {
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // The log may arrive after startCommand returns, so this polls for up to five seconds and
        // compares only the first message tagged MyService.
        assertEquals("Service Start", await(() -> ShadowLog.getLogsForTag("MyService").stream()
                .map(log -> log.msg).findFirst().orElse(null), 5000));
    }
}
