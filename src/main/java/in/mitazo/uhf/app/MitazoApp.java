package in.mitazo.uhf.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import in.mitazo.uhf.R;
import in.mitazo.uhf.data.Prefs;
import in.mitazo.uhf.rfid.ReaderResources;
import in.mitazo.uhf.service.UhfService;

/**
 * Application entry point. Applies the theme, creates the notification channel,
 * and releases the UHF reader and barcode hardware once the whole app goes to
 * the background, unless the reader is enabled in the preferences.
 */
public class MitazoApp extends Application {

    /**
     * Count of activities between onStart and onStop; the app is in the background when it drops
     * back to zero.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(
                new Prefs(this).getThemeMode());
        NotificationChannel ch = new NotificationChannel(
                "mitazo_uhf",
                getString(R.string.svc_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        ch.setShowBadge(false);
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) nm.createNotificationChannel(ch);
        registerActivityLifecycleCallbacks(new LifecycleWatcher());
    }

    private void onEnterBackground() {
        try {
            // When the reader is enabled in the preferences the hardware is kept held in the
            // background.
            if (new Prefs(this).isEnabled()) return;
            Log.i("MitazoApp", "backgrounded → releasing UHF/barcode for other apps");
            // The service is stopped on its own so that a failure there still lets the reader
            // resources be released.
            try {
                stopService(new Intent(this, UhfService.class));
            } catch (Throwable ignored) {}
            ReaderResources.releaseAll(this);
        } catch (Throwable ignored) {}
    }

    private final class LifecycleWatcher implements ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle o) {}

        @Override
        public void onActivityStarted(Activity a) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity a) {
            startedActivities--;
            // Clamped at zero so an unmatched stop cannot leave the count negative and delay the
            // next background release. An activity stopped for a recreation (rotation) is not a
            // trip to the background: its successor starts next.
            if (startedActivities <= 0) {
                startedActivities = 0;
                if (!a.isChangingConfigurations()) onEnterBackground();
            }
        }
    }
}
