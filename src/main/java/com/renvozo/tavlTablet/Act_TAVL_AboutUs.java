/*
 * Shows an about screen: onCreate sets the layout, runs checklogin to load menu items and log out
 * when the login state is invalid, then Initialization fills the three text views. Any exception
 * in that sequence is caught and logged with the current user's details instead of crashing the
 * screen. Two click handlers open the website URL from resources and start the change log screen.
 */
package com.renvozo.tavlTablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.renvozo.tavlTablet.Tavl.Domain.UserInfo;
import com.renvozo.tavlTablet.Tavl.menu.MenuController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Act_TAVL_AboutUs extends Activity {

    TextView tv ,tvSiteLink, tvChangeLog;

    private String ActivityName="TAVLAboutUs";
    private  final Logger LOG = LoggerFactory.getLogger(" ABOUT_SCREEN ");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);


                // The layout must be set before Initialization, whose findViewById calls would
                // otherwise return null and make the setText calls throw.
                setContentView(R.layout.layout_tavl_aboutus);

                // checklogin returns normally even after starting a logout, so the log line and
                // Initialization below still run for an unauthorized user.
                checklogin();
                LOG.info("Authorization Verified..");
                Initialization();
                LOG.info("Initialized..");


        }catch (Exception ex){
            // Any failure in onCreate ends here, so the screen can stay open with views only
            // partly filled.
            new MenuController(getApplicationContext()). LogExpection(LOG, ex, "UserName : "+UserInfo.get_name()+", ClientID : "+UserInfo.get_clientId()+", ClientCode : "+UserInfo.get_clientCode()+", Role : "+UserInfo.getRoleId());
        }

    }


    public void Initialization()
    {
        tv = (TextView)findViewById(R.id.tvUserName);
        tvSiteLink = (TextView)findViewById(R.id.tvSiteLink);
        tvChangeLog = (TextView)findViewById(R.id.tvChangeLog);
        tv.setText( getResources().getString(R.string.app_name) +", Created : "+getResources().getString(R.string.app_creation_date)+"\n" +
                "Made By: ACME DEVICES PVT LTD\n" +
                "All Copyrights Reservered By Acme Devices\n\n" +
                "Our vision is to provide added value for people and companies by creating electronical devices and solutions, which are based on the latest achievements of science and technology.\n\n" +
                "We aim to help people to integrate the latest technologies in real life, what would bring more cosiness, comfort, freedom of mobility and security to their everyday life.\n\n" +
                "We seek to make all our solutions an important part of people live");


        // Each span covers index 0 to the full length, so the whole URL is underlined, bold and
        // italic; for a 20-character URL all three spans cover 0 to 20.
        SpannableString mystring = new SpannableString(getResources().getString(R.string.renvozo_website_url));
        mystring.setSpan(new UnderlineSpan(), 0, mystring.length(), 0); // for underline
        mystring.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, mystring.length(), 0); //for bold
        mystring.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, mystring.length(), 0); //for italics

        tvSiteLink.setText(mystring);

        tvChangeLog.setText( getResources().getString(R.string.TAVL_SCREEN_Change_Log));

    }


    /*
Verify the authorization of the user
 */
    public void checklogin()
    {

        MenuController mc=new MenuController(getApplicationContext());
        mc.load_menuItems(ActivityName, this);

        // User is unauthorized
        if( Act_TAVL_Login.loginstatus != 1 || Act_TAVL_Login.filterAdminUser==null || Act_TAVL_Login.filterAdminUser.isEmpty())
        {
            MenuController mcAdmin=new MenuController(getApplicationContext());
            mcAdmin.Menu_Logout(ActivityName);
            LOG.info("Unauthorized Logout..");
            return;

        }

    }
    /**
     * Site link click event
     */
    public void SiteLink_onClick(View v)
    {
        LOG.info("Site Link Clicked..");

        String url =getResources().getString(R.string.renvozo_website_url);

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }
    public void ChangeLog_onClick(View v)
    {
        LOG.info("Moving to Change Log  ....");
        Intent i = new Intent();
        i.setClass(this,Act_TAVL_ChangeLog.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 0);
    }
}
