package com.renvozo.tavlTablet.Tavl.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.renvozo.tavlTablet.Act_TAVL_ChangeLog;
import com.renvozo.tavlTablet.Act_TAVL_CommandsSMSMailBox;
import com.renvozo.tavlTablet.Act_TAVL_CommandsViewSend;
import com.renvozo.tavlTablet.Act_TAVL_Login;
import com.renvozo.tavlTablet.Act_TAVL_MenuCommands;
import com.renvozo.tavlTablet.Act_TAVL_MenuObjectOperations;
import com.renvozo.tavlTablet.Act_TAVL_MenuReports;
import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Storage.SessionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Navigation shared by the screens: login check, logout, messages, and the moves between the
 * object menus. Screens are started from the context given (the application context), so each
 * start is a new task.
 */
public class MenuController {

    private Context context;
    private final Logger LOG = LoggerFactory.getLogger(" MENU_CONTROLLER ");

    public MenuController(Context context) {
        this.context = context;
    }

    public void LogExpection(Logger log, Exception e, String message) {
        log.error(message + " : " + e.getMessage(), e);
    }

    public void Show_Toast_message(String activityName, String message) {
        Show_Toast_message(activityName, message, LOG);
    }

    public void Show_Toast_message(String activityName, String message, Logger log) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        log.info(activityName + " : " + message);
    }

    public void Show_Toast_message(String activityName, String message, String detail, Logger log) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        log.info(activityName + " : " + message + " (" + detail + ")");
    }

    // The screens have no menu of their own; this marks the screen as opened in the log.
    public void load_menuItems(String activityName, Activity activity) {
        LOG.info(activityName + " : menu loaded for " + activity.getClass().getSimpleName());
    }

    // Same rule as the screens' own checklogin: logged in means loginstatus 1 and a role filter.
    public void checklogin(String activityName, Activity activity) {
        load_menuItems(activityName, activity);
        if (Act_TAVL_Login.loginstatus != 1 || Act_TAVL_Login.filterAdminUser == null
                || Act_TAVL_Login.filterAdminUser.equals("")) {
            Menu_Logout(activityName);
            activity.finish();
        }
    }

    // Clears the login flags and the saved session, then opens the login screen.
    public void Menu_Logout(String activityName) {
        LOG.info(activityName + " : Logout");
        Act_TAVL_Login.loginstatus = 0;
        Act_TAVL_Login.filterAdminUser = "";
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putInt("isLogin", 0);
        editor.commit();
        new SessionManager(context).logoutUser();
    }

    public void Menu_ChangeLog(String activityName) {
        LOG.info(activityName + " : Moving to Change Log");
        Intent i = new Intent(context, Act_TAVL_ChangeLog.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void MoveToMenuObjectOperation(String activityName, CurrentLocation currentLocation, Logger log) {
        moveTo(Act_TAVL_MenuObjectOperations.class, activityName, currentLocation, log);
    }

    public void MoveToMenuCommands(String activityName, CurrentLocation currentLocation, Logger log) {
        moveTo(Act_TAVL_MenuCommands.class, activityName, currentLocation, log);
    }

    public void MoveToMenuReport(String activityName, CurrentLocation currentLocation, Logger log) {
        moveTo(Act_TAVL_MenuReports.class, activityName, currentLocation, log);
    }

    public void MoveToViewSendCommands(String activityName, CurrentLocation currentLocation, Logger log) {
        moveTo(Act_TAVL_CommandsViewSend.class, activityName, currentLocation, log);
    }

    public void MoveToSMSMailBox(String activityName, CurrentLocation currentLocation, Logger log) {
        moveTo(Act_TAVL_CommandsSMSMailBox.class, activityName, currentLocation, log);
    }

    // Starts target with the object under the "CurrentLocation" extra the screens read.
    private void moveTo(Class<?> target, String activityName, CurrentLocation currentLocation, Logger log) {
        log.info(activityName + " : Moving to " + target.getSimpleName());
        Intent i = new Intent(context, target);
        i.putExtra("CurrentLocation", currentLocation);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
