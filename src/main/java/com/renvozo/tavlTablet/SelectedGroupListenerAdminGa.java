/*
 * Reacts to a group being picked in a selection widget: it shows a short toast naming the chosen
 * item, then records the position and the matching group id and name as the current group
 * selection.
 */
package com.renvozo.tavlTablet;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renvozo.tavlTablet.Tavl.StaticContent.ApplicationStatistics;

public class SelectedGroupListenerAdminGa implements AdapterView.OnItemSelectedListener{

    public static String filter = "";

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        Toast.makeText( parent.getContext(),
                parent.getItemAtPosition(pos).toString() + " " + ApplicationStatistics.TAVL_Object_List_Msg_Pmt_Group_Selected
                , Toast.LENGTH_SHORT)
                .show();

        TAVLMainMapAdminGa.positionGroup = pos;
        // GroupId and GroupName must be filled in the same order as the widget's items, because
        // pos indexes both arrays directly.
        ApplicationStatistics.setSelectedGroupData(TAVLMainMapAdminGa.GroupId[pos], TAVLMainMapAdminGa.GroupName[pos]);

    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

}
