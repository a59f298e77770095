package com.renvozo.tavlTablet;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, licence check, licence registration, login, help. */
public class StartAndLoginTest extends TavlTestBase {

    @Test
    public void splashOpensTheLicenseCheck() {
        start(Act_Splash.class);
        // The splash starts the check only after a delayed post, which idle(2) runs.
        idle(2);
        assertEquals(Act_TAVL_LoadingLicenseCheck.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void licenseCheckRefusedOpensRegistration() {
        start(Act_TAVL_LoadingLicenseCheck.class);
        // The local license server refuses this device, so the check moves on to registration.
        assertEquals(Act_TAVL_LicenseRegistration.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginRoutesEachRoleToItsMainMap() {
        // The login doesn't need the change log
        ApplicationStatistics.changeLogItems = null;
        // Nothing is expected to listen on port 1, so the login gets no change log.
        ApplicationStatistics.ChangeLogXmlURL = "http://127.0.0.1:1/changelog.xml";
        assertEquals(TAVLMainMapAdminGa.class.getName(), login("admin", "admin123").getComponent().getClassName());
        // Power users open the same admin map as admins; plain users open TAVLMainMapGa.
        assertEquals(TAVLMainMapAdminGa.class.getName(), login("power", "power123").getComponent().getClassName());
        assertEquals(TAVLMainMapGa.class.getName(), login("user", "user123").getComponent().getClassName());
        // A fresh login screen shows the name and password from the last successful login.
        Act_TAVL_Login again = start(Act_TAVL_Login.class);
        assertEquals("user", ((EditText) again.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("user123", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void loginRefusesBadPasswordAndEmptyFields() {
        Act_TAVL_Login screen = start(Act_TAVL_Login.class);
        ((EditText) screen.findViewById(R.id.txtUserName)).setText("user");
        ((EditText) screen.findViewById(R.id.txtPassword)).setText("wrong");
        ((EditText) screen.findViewById(R.id.txtipAddress)).setText(address());
        // Called directly, as the layout's click handler would be, with no view.
        screen.btn_Login(null);
        idle(1);
        // A refused password starts no screen and shows the login-failure toast.
        assertNull(nextStarted());
        assertEquals(screen.getString(R.string.TAVL_Login_Msg_Pmt_Login_Fail), toast());
        ((EditText) screen.findViewById(R.id.txtipAddress)).setText("");
        // With the address empty the screen refuses before any request and shows some message.
        screen.btn_Login(null);
        assertTrue(toast().length() > 0);
    }

    @Test
    public void helpButtonOpensHelp() {
        Act_TAVL_Login screen = start(Act_TAVL_Login.class);
        screen.findViewById(R.id.help).performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
