/*
 * Robolectric tests for the settings screen opened from the drawer and for the push path through
 * MessageService. The two settings switches are saved and read back. The push switch unsubscribes
 * or subscribes the topic, and the list switch makes a new main screen open on Favorites. Messages
 * and new tokens are delivered as plain Intents to the service, whose base class dispatches them
 * by action. Results are checked through the shadow NotificationManager and through the log lines
 * that the Firebase classes write.
 */
package com.sybelix.activities;

import static com.sybelix.TestApp.app;
import static com.sybelix.TestApp.drawerItem;
import static com.sybelix.TestApp.follow;
import static com.sybelix.TestApp.list;
import static com.sybelix.TestApp.main;
import static com.sybelix.TestApp.nextStarted;
import static com.sybelix.TestApp.rows;
import static com.sybelix.TestApp.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.giornaliitaliani.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.sybelix.MessageService;
import com.sybelix.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {
    /**
     * Opens Settings from the drawer and returns the activity that follow gives for it. A second
     * call yields a new screen, which must read the saved switch states back.
     */
    private static SettingsActivity settings(MainActivity main) {
        drawerItem(main, "Settings");
        return follow(SettingsActivity.class);
    }

    /**
     * Returns true when any log line under the tag contains the text, since FirebaseMessaging and
     * AdView report through android.util.Log.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * By default push is on and the list switch is off. Turning push off logs an unsubscribe from
     * the app's topic. Turning the list switch on makes the next main screen open on the Favorites
     * tab, which is empty.
     */
    @Test
    public void settingsSaveBothSwitchesAndOpenPrivacyAndGoBack() {
        MainActivity main = main();
        SettingsActivity settings = settings(main);
        assertTrue(logged("AdView", "banner ad requested"));
        SwitchMaterial push = settings.findViewById(R.id.push);
        SwitchMaterial showList = settings.findViewById(R.id.show_list);
        assertTrue(push.isChecked());
        assertFalse(showList.isChecked());

        push.performClick();
        showList.performClick();
        assertTrue(logged("FirebaseMessaging", "unsubscribed from topic com.giornaliitaliani"));
        SettingsActivity again = settings(main);
        assertFalse(((SwitchMaterial) again.findViewById(R.id.push)).isChecked());
        assertTrue(((SwitchMaterial) again.findViewById(R.id.show_list)).isChecked());

        MainActivity next = main();
        assertEquals(R.id.favorites, ((BottomNavigationView) next.findViewById(R.id.navigationView)).getSelectedItemId());
        assertEquals(List.of(), rows(list(next)));

        again.findViewById(R.id.privacy).performClick();
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://newsapp.example/diarios/privacy/privacy-news.html", privacy.getDataString());
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    /**
     * Starts MessageService with the Intent. onStartCommand treats it as a new token or as a
     * message according to its action, then stops the service.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * While push is off, a message posts nothing; while it is on, the message posts exactly one
     * notification. Tapping that notification opens SplashActivity with the message's "url" extra,
     * and the splash then leads to a WebActivity that loads that address.
     */
    @Test
    public void messagesNotifyOnlyWhilePushIsOnAndTheirTapOpensTheirPage() throws Exception {
        main();
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("url", "https://www.ansa.it/");
        ScreenUtils.setPushEnabled(app(), false);
        deliver(message);
        assertEquals(0, notifications().size());

        ScreenUtils.setPushEnabled(app(), true);
        deliver(message);
        assertEquals(1, notifications().size());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        splash(tap);
        WebActivity web = follow(WebActivity.class);
        assertEquals("https://www.ansa.it/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aNewTokenSubscribesTheTopicOnlyWhilePushIsOn() {
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t");
        ScreenUtils.setPushEnabled(app(), false);
        deliver(token);
        // The prefix "subscribed to topic" does not occur in the unsubscribe log line, so this
        // check matches only a subscribe.
        assertFalse(logged("FirebaseMessaging", "subscribed to topic"));
        ScreenUtils.setPushEnabled(app(), true);
        deliver(token);
        assertTrue(logged("FirebaseMessaging", "subscribed to topic com.giornaliitaliani"));
    }
}
