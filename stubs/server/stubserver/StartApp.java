/*
 * The start command of the README, not a test: it starts the stand-in servers of stubs/server and the
 * app under Robolectric (the Android host here), follows the screens the app opens, and prints what
 * the screen it reaches shows.
 *   mvn -q test -Dtest=StartApp                       launcher: Act_Splash, then the licence check
 *   mvn -q test -Dtest=StartApp -Dscreen=login -Duser=admin -Dpassword=admin123
 */
package stubserver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvozo.tavlTablet.Act_Splash;
import com.renvozo.tavlTablet.Act_TAVL_Login;
import com.renvozo.tavlTablet.R;
import com.renvozo.tavlTablet.TAVLMainMapGa;
import com.renvozo.tavlTablet.TavlTestBase;
import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TrackingServer tracking = TrackingServer.start(0);
        LicenseServer license = LicenseServer.start(0);
        ApplicationStatistics.LicenseServiceURL = "http://127.0.0.1:" + license.port() + "/LicenseApp/WebService1.asmx";
        ApplicationStatistics.ChangeLogXmlURL = "http://127.0.0.1:" + tracking.port() + "/changelog.xml";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The device is the host's part: it has an IMEI, as a tablet with a SIM has
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Activity screen;
        if ("login".equals(System.getProperty("screen"))) {
            screen = Robolectric.buildActivity(Act_TAVL_Login.class).setup().get();
            ((EditText) screen.findViewById(R.id.txtUserName)).setText(System.getProperty("user", "admin"));
            ((EditText) screen.findViewById(R.id.txtPassword)).setText(System.getProperty("password", "admin123"));
            ((EditText) screen.findViewById(R.id.txtipAddress)).setText("127.0.0.1:" + tracking.port());
            ((Act_TAVL_Login) screen).btn_Login(null);
        } else {
            screen = Robolectric.buildActivity(Act_Splash.class).setup().get();
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null)
                break;
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TavlTestBase.idleForMarkers();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        if (screen instanceof TAVLMainMapGa)
            for (Marker marker : ((SupportMapFragment) ((TAVLMainMapGa) screen).getSupportFragmentManager().findFragmentById(R.id.main_map)).getMap().getMarkers())
                System.out.println("Marker: " + (marker.getTitle() != null ? marker.getTitle() : "cluster") + " " + marker.getPosition());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        tracking.stop();
        license.stop();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i), indent);
    }
}
