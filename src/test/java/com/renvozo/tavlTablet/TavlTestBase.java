package com.renvozo.tavlTablet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.LicenseServer;
import stubserver.TrackingServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in servers on 127.0.0.1, runs AsyncTasks inline, and drives screens as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class TavlTestBase {

    protected TrackingServer tracking;
    protected LicenseServer license;

    @Before
    public void startServers() throws Exception {
        tracking = TrackingServer.start(0);
        license = LicenseServer.start(0);
        ApplicationStatistics.LicenseServiceURL = "http://127.0.0.1:" + license.port() + "/LicenseApp/WebService1.asmx";
        ApplicationStatistics.ChangeLogXmlURL = "http://127.0.0.1:" + tracking.port() + "/changelog.xml";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServers() {
        tracking.stop();
        license.stop();
    }

    protected String address() {
        return "127.0.0.1:" + tracking.port();
    }

    /** Runs what the main looper has, including delayed posts up to the given seconds. */
    protected static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The clustering's renderer works out the markers on a thread of its own and hands them to the
     * main looper in short delayed steps, then animates them: runs the main looper in steps of 100 ms,
     * with a short real pause for that thread, until no such thread has run for a second; 20 s at most.
     */
    public static void idleForMarkers() {
        for (int step = 0, quiet = 0; step < 200 && quiet < 10; step++) {
            LockSupport.parkNanos(5_000_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = rendering() ? 0 : quiet + 1;
        }
    }

    private static boolean rendering() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(DefaultClusterRenderer.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(1);
        return activity;
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen as a user does; returns the main map screen it opens. */
    protected Intent login(String user, String password) {
        Act_TAVL_Login screen = start(Act_TAVL_Login.class);
        ((EditText) screen.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.txtipAddress)).setText(address());
        screen.btn_Login(null);
        idle(1);
        Intent opened = nextStarted();
        assertNotNull("login opened no screen: " + toast(), opened);
        return opened;
    }
}
