/*
 * Records which client the user picked in a spinner. It shows a short toast with the item's text
 * and a message, and stores the position for Act_TAVL_Power.
 */
package com.renvozo.tavlTablet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

public class SelectedClientListenerPower implements AdapterView.OnItemSelectedListener {

    public static String filter = "";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int positionClient, long id) {

        Toast.makeText(parent.getContext(), parent.getItemAtPosition(positionClient).toString() + " " + ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Client_Selected,
                Toast.LENGTH_SHORT).show();

        //Select specific client
        Act_TAVL_Power.positionClient = positionClient;
    }


    /**
     * Nothing is cleared here, so the last stored client position stays in effect.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
