package com.renvozo.tavlTablet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/**
 * Splash screen. From API 23 it asks for runtime permissions first, then opens the license check
 * after a delay and finishes itself.
 */
public class Act_Splash extends Activity {


    /**
     * Delay in milliseconds before moving on; 1000 gives one second on screen.
     */
    private int SPLASH_DISPLAY_LENGTH = 1000;

    private ArrayList<String> permissionsToRequest,permissionsRejected;
    private SharedPreferences sharedPreferences;
    /**
     * Request codes matched in onRequestPermissionsResult. This class itself requests only with
     * ALL_PERMISSIONS_RESULT.
     */
    private static final int ALL_PERMISSIONS_RESULT=107,COARSE_LOCATION_RESULT=100, FINE_LOCATION_RESULT =101,PHONE_STATE_RESULT=103,WRITE_EXTERNAL_RESULT=105 ;
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle myBundle){
        super.onCreate(myBundle);
        setContentView(R.layout.activity_splash);

        getActionBar().hide();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
      /*CheckPermission() is used in order to give permission to app. It will check android version is greater than 5.1*/
        if(Build.VERSION.SDK_INT>22) {
            CheckPermission();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent mainIntent = new Intent(Act_Splash.this, Act_TAVL_LoadingLicenseCheck.class);
                    Act_Splash.this.startActivity(mainIntent);
                    // Finishing here keeps Back on the license check from returning to the splash.
                    Act_Splash.this.finish();
                }
            }, this.SPLASH_DISPLAY_LENGTH);

        }

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }




    @TargetApi(Build.VERSION_CODES.M)
    private void CheckPermission() {
        permissionsToRequest = new ArrayList<>();
        permissionsToRequest.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsToRequest.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsToRequest.add(android.Manifest.permission.READ_PHONE_STATE);

        // Keeps only permissions not yet granted. When all four are held the list is empty and the
        // else branch goes straight to the license check.
        permissionsToRequest = findUnAskedPermissions(permissionsToRequest);
        //get the permissions we have asked for before but are not granted..
        //we will store this in a global list to access later.
        permissionsRejected = findRejectedPermissions(permissionsToRequest);

        if (permissionsToRequest.size() > 0) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //we need to request the permissions...
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            }
            //mark all these as asked..
            for (String perm : permissionsToRequest) {
                // Stores false under the permission name. shouldWeAsk reads it back to tell a
                // first request from a repeat one.
                markAsAsked(perm);
            }
        } else
        {

            // Display the splash screen Till some millisecond and move to the license check screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Intent mainIntent = new Intent(Act_Splash.this, Act_TAVL_LoadingLicenseCheck.class);
                    Act_Splash.this.startActivity(mainIntent);
                    Act_Splash.this.finish();
                }
            }, SPLASH_DISPLAY_LENGTH);

            if (permissionsRejected.size() > 0) {

                Toast.makeText(this, "Allow permissions to continue ! ", Toast.LENGTH_LONG).show();
                finish();
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                boolean anyGranted = false;
                boolean anyRejected = false;
                // Each permission is checked again through hasPermission; the grantResults array
                // is not read.
                for (String perms : permissionsToRequest) {
                    if (hasPermission(perms)) {
                        anyGranted = true;
                    } else {
                        permissionsRejected.add(perms);
                        anyRejected = true;
                    }
                }

                if (permissionsRejected.size() > 0) {
                    anyRejected = true;
                }

                // One granted permission is enough to continue to the license check.
                if (anyGranted) {
                    // at least one permission was granted.
                    // Display the splash screen Till some millisecond and move to the license check screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Intent mainIntent = new Intent(Act_Splash.this, Act_TAVL_LoadingLicenseCheck.class);
                            Act_Splash.this.startActivity(mainIntent);
                            Act_Splash.this.finish();
                        }
                    }, SPLASH_DISPLAY_LENGTH);
                }
                if (anyRejected) {
                    // we will give warning to user that they haven't granted permissions.
                    makePostRequestSnack();
                }



                break;

            case FINE_LOCATION_RESULT:
                if (!hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissionsRejected.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                    makePostRequestSnack();
                }

                break;
            case COARSE_LOCATION_RESULT:
                if (!hasPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissionsRejected.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                    makePostRequestSnack();
                }
                break;

            case PHONE_STATE_RESULT:
                if (!hasPermission(android.Manifest.permission.READ_PHONE_STATE)) {
                    permissionsRejected.add(android.Manifest.permission.READ_PHONE_STATE);
                    makePostRequestSnack();
                }
                break;

            case WRITE_EXTERNAL_RESULT:
                if (!hasPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsRejected.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    makePostRequestSnack();
                }
                break;
        }
    }



    /**
     * Below API 23 this always returns true, so every permission is treated as granted.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }

    /**
     * Defaults to true, so a permission never marked counts as one still to ask.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }



    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    private void makePostRequestSnack() {

    }

    /**
     * True from API 23 (M) upward, since LOLLIPOP_MR1 is API 22.
     */
    private boolean canMakeSmores() {
        return(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * Returns a subset of wanted in the same order, and an empty list when wanted is empty.
     */
    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }
}
