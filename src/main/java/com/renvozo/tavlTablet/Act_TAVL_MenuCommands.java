/*
 * Menu screen that forwards the CurrentLocation it was started with to MenuController, which opens
 * either the view and send commands screen or the SMS mailbox. onCreate checks the login through
 * MenuController before Initialization reads the extra, and Refresh starts a new instance carrying
 * the same location.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvozo.tavlTablet.Tavl.Domain.CurrentLocation;
import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_MenuCommands extends Activity {
    private String ActivityName = "TAVLMenuCommands";
    private CurrentLocation _currentLocation;
    /**
     * The logger is named after Act_TAVL_MenuObject, so this screen's log lines appear under that
     * class.
     */
    private final Logger LOG = LoggerFactory.getLogger(Act_TAVL_MenuObject.class);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_tavl_menu_commands);
            new MenuController(getApplicationContext()).checklogin(ActivityName, this);

            LOG.info("Authorization Verified..");

            Initialization();
            LOG.info("Initialized..");
        } catch (Exception e) {
            new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }

    private void Initialization() {
        // Null when the intent has no CurrentLocation extra; the handlers pass it on unchanged.
        _currentLocation = (CurrentLocation) getIntent().getSerializableExtra("CurrentLocation");
    }

    /**
     * Public, void and taking one View: the form Android needs for a layout onClick handler.
     */
    public void View_VeiwSendCommands(View v) {
        new MenuController(getApplicationContext()).MoveToViewSendCommands(ActivityName, _currentLocation, LOG);
    }

    public void View_SMSMailBox(View v) {
        new MenuController(getApplicationContext()).MoveToSMSMailBox(ActivityName, _currentLocation, LOG);
    }

    public void Refresh() {
        Intent startup_intent = new Intent(this, Act_TAVL_MenuCommands.class);
        startup_intent.putExtra("CurrentLocation", _currentLocation);

        // This instance is not finished here.
        startup_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startup_intent);
    }
}
