/*
 * Menu screen that forwards the CurrentLocation from its launching intent to MenuController, which
 * opens the object operations, commands or reports screen. onCreate runs MenuController.checklogin
 * before Initialization reads the extra, and Refresh starts this screen again with the same
 * location.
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

public class Act_TAVL_MenuObject extends Activity{
    private String ActivityName = "TAVLMenuObject";
    private CurrentLocation _currentLocation;
    private final Logger LOG = LoggerFactory.getLogger(Act_TAVL_MenuObject.class);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_tavl_menu_object);
            new MenuController(getApplicationContext()).checklogin(ActivityName, this);

            LOG.info("Authorization Verified..");

            Initialization();
            LOG.info("Initialized..");


        } catch (Exception e) {
            new MenuController(getApplicationContext()).LogExpection(LOG, e, "UserName : " + UserInfo.get_name() + ", ClientID : " + UserInfo.get_clientCode() + ", ClientCode : " + UserInfo.get_clientCode() + ", Role : " + UserInfo.getRoleId());
        }
    }


    private void Initialization() {
        // Null when the intent has no CurrentLocation extra; each handler passes the value on
        // unchanged.
        _currentLocation = (CurrentLocation) getIntent().getSerializableExtra("CurrentLocation");
    }

    /**
     * Each handler has the onClick form (public, void, one View) and builds a new MenuController,
     * passing it this screen's name, the location and the logger.
     */
    public void View_MenuObjectOperations(View v) {
        new MenuController(getApplicationContext()).MoveToMenuObjectOperation(ActivityName, _currentLocation, LOG);
    }

    public void View_MenuCommands(View v) {
        new MenuController(getApplicationContext()).MoveToMenuCommands(ActivityName, _currentLocation, LOG);
    }

    public void View_MenuReports(View v) {
        new MenuController(getApplicationContext()).MoveToMenuReport(ActivityName, _currentLocation, LOG);
    }

    public void Refresh() {
        Intent startup_intent = new Intent(this, Act_TAVL_MenuObject.class);
        startup_intent.putExtra("CurrentLocation", _currentLocation);
        // The location is passed along again, and this instance is not finished here.
        startup_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startup_intent);

    }

}
