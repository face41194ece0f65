/*
 * A Robolectric entry point that drives the app through its startup activities and reports where
 * it lands. start builds each activity through setup and drains the main looper. launch repeats
 * that for every activity that a finishing one starts.
 */
package com.sybelix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the manifest's launcher activity on fresh app data as a device's launcher does,
 * follows the activities it starts until one stays, and prints that activity and the rows of its
 * list (a newspaper's name is the title it opens with). It asserts nothing and is left out of the
 * test run: the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity showing = start(intent);
        while (showing.isFinishing()) {
            // The body runs before the first check, so each pass sleeps 20 ms and drains the main
            // looper. Polling stops only once some activity start has been recorded.
            for (intent = null; intent == null; intent = TestApp.nextStarted()) {
                Thread.sleep(20);
                TestApp.idle();
            }
            showing = start(intent);
        }
        System.out.println("showing: " + showing.getClass().getName());
        // Header rows print as they are, while newspaper and ad rows get two spaces of indent.
        for (String row : TestApp.rows(TestApp.list(showing)))
            System.out.println(row.startsWith("header: ") ? row : "  " + row);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }
}
