/*
 * Toggles the scissors. A tap on the selected button only closes all panels. Otherwise panels
 * close; if the GL view reports hair set, the button is selected and hair moving, hair display and
 * scissors mode are turned on. If no hair is set, a toast asks for a hairstyle first.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.appsupport.MessageUtils;
import com.selverel.superstar.layout.HairTool;

class ScissorsClickListener implements View.OnClickListener 
{
    final MainActivity activity;

    ScissorsClickListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) 
    {
        if (view.isSelected()) 
        {
            activity.closeAllPanels();
        }
        else 
        {
            activity.closeAllPanels();
            if (activity.glView.jniIsHairSet() == 0) 
            {
                MessageUtils.showToast("Please try on a hair style before using the scissors");
            }
            else 
            {
                view.setSelected(true);
                activity.glView.setHairMoveEnabled(true);
                activity.glView.showHair(true);
                activity.glView.setHairToolMode(HairTool.SCISSORS);
            }

                // Logged whether or not the scissors could be enabled.
                activity.logMenuEvent("scissors");
        }
    }
}
