package com.renvozo.tavlTablet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Help text for the login screen, opened by its Help button.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);
        getActionBar().hide();
    }
}
