/*
 * Base for the player tests. Before each test it resets the static state that outlives a test and
 * resets ConfiguredActivity's string values. It writes the providers file into the app's files
 * folder, starts the launcher activity through Robolectric, moves the clock, runs the main looper,
 * cuts the network and counts log lines. Tests call providers or providersFile before start, then
 * use passSeconds and idle to move time and deliver posted work, and logged or adsFinished to
 * check what the code did.
 */
package com.welbelia.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.welbelia.player.ad.base.GSAdConsentChecker;
import com.welbelia.player.ad.ironsource.IronSourceCommon;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Starts the player as the launcher does, and reads what it leaves in the logs. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    /**
     * Set by the last start call; tests drive pause, resume, stop and destroy through it.
     */
    protected ActivityController<? extends GSGameWrapperActivity> controller;
    protected GSGameWrapperActivity activity;

    @Before
    public void resetProcessState() throws Exception {
        // A new process: the shared IronSource setup and the cached consent are made again.
        IronSourceCommon.INSTANCE = null;
        Field cached = GSAdConsentChecker.class.getDeclaredField("lastPrefConsentState");
        cached.setAccessible(true);
        // lastPrefConsentState is a private static field, so it is set back to -3 through
        // reflection.
        cached.setInt(null, -3);
        // Debug-level lines under this tag are kept too, so that logged can count them.
        ShadowLog.setLoggable("GSAds_Fullscreen", Log.DEBUG);
        ConfiguredActivity.strings.clear();
        // The string map is static and shared between tests, so it is cleared and given ironsrc
        // banners before each one.
        ConfiguredActivity.strings.put(R.string.GSBannerAdProvider, "ironsrc");
    }

    /** Writes the providers file, with these entries, that the app's files folder holds before the player starts. */
    protected static void providers(String... entries) throws Exception {
        // Builds one JSON object whose providers array holds the given entries in order.
        providersFile("{\"providers\":[" + String.join(",", entries) + "]}");
    }

    protected static void providersFile(String json) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication()
                .openFileOutput("adproviders.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    /**
     * percent is the entry's weight in the pick, atStart and betweenScenes are the two show flags,
     * and secs is the gap between views.
     */
    protected static String provider(String name, int percent, boolean atStart, boolean betweenScenes, int secs) {
        return "{\"provider\":\"" + name + "\",\"percentToUse\":" + percent + ",\"showAtStart\":" + atStart
                + ",\"showBetweenScenes\":" + betweenScenes + ",\"secsBetweenViews\":" + secs + "}";
    }

    protected void start() {
        start(GSGameWrapperActivity.class);
    }

    protected void start(Class<? extends GSGameWrapperActivity> activityClass) {
        // setup carries the activity through create, start and resume, so the app-start ad is
        // already requested when this returns.
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
    }

    protected static void disconnect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static void passSeconds(int seconds) {
        // Moves the clock that the gap between ads is measured on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    protected static void idle() {
        // Runs the work due on the main looper, which delivers ad loads, shows and closes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many lines under the tag hold the text. */
    protected static long logged(String tag, String text) {
        // Matches on contains, so a short text can count several different lines.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    protected static long adsFinished() {
        // A running count over the whole test, so tests read it before and after a step.
        return logged("GSAds_Fullscreen", "GSFullScreenAdManager.onAdFinished");
    }

    /** A private field's value as the run left it, of an object or of a class's static field. */
    protected static Object field(Object owner, String name) throws Exception {
        // For a Class owner the field is static, and Field.get ignores the object passed to it.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A player whose string resources take these values; its banners come from IronSource at first. */
    public static class ConfiguredActivity extends GSGameWrapperActivity {
        static final Map<Integer, String> strings = new HashMap<>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapping Resources is made once, on the first call.
            if (resources == null) {
                final Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Only getString(int) is overridden; an id missing from the map falls back
                        // to the real resources.
                        return strings.containsKey(id) ? strings.get(id) : base.getString(id);
                    }
                };
            }
            return resources;
        }
    }
}
