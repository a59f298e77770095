/*
 * Handles group selection in a spinner. It shows a toast naming the picked item, stores the
 * position in Act_TAVL_Admin, and passes that group's id and name to ApplicationStatistics.
 */
package com.renvozo.tavlTablet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

public class SelectedGroupListenerAdmin implements AdapterView.OnItemSelectedListener {

    public static String filter = "";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int positionGroup, long id) {

        Toast.makeText(parent.getContext(), parent.getItemAtPosition(positionGroup).toString() + " " + ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Group_Selected,
                Toast.LENGTH_SHORT).show();

        //Select specific group
        Act_TAVL_Admin.positionGroup = positionGroup;

        // The position indexes GroupId and GroupName directly, so both arrays must list groups in
        // the same order as the spinner items; an array shorter than the position throws here.
        ApplicationStatistics.setSelectedGroupData(Act_TAVL_Admin.GroupId[positionGroup],  Act_TAVL_Admin.GroupName[positionGroup]);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
