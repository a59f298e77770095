/*
 * Reacts to a group being picked in a selection widget: it shows a short toast naming the chosen
 * item, then stores the position on Act_TAVL_Power and passes that screen's group id and name on
 * as the current selection.
 */
package com.renvozo.tavlTablet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

public class SelectedGroupListenerPower implements AdapterView.OnItemSelectedListener{

    public static String filter = "";

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Toast.makeText( parent.getContext(),
                parent.getItemAtPosition(pos).toString() + " " + ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Group_Selected
                , Toast.LENGTH_SHORT)
                .show();

        Act_TAVL_Power.positionGroup = pos;
        // Act_TAVL_Power's GroupId and GroupName arrays must follow the widget's item order, since
        // pos indexes both of them directly.
        ApplicationStatistics.setSelectedGroupData(Act_TAVL_Power.GroupId[pos], Act_TAVL_Power.GroupName[pos]);

    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

}
