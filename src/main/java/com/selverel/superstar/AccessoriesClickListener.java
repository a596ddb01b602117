/*
 * Toggles the accessories panel. A tap on the already selected button only closes every panel. A
 * first tap closes the other panels, marks this button selected, shows the accessory popup and
 * puts the painting layout into add-on placement mode. Both the log and the menu event record the
 * choice.
 */
package com.selverel.superstar;

import android.util.Log;
import android.view.View;

import com.selverel.superstar.layout.LayoutMode;

class AccessoriesClickListener implements View.OnClickListener 
{
    final MainActivity activity;

    AccessoriesClickListener(MainActivity activity) 
    {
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
            view.setSelected(true);
            activity.accessoryPopup.setVisibility(View.VISIBLE);
            activity.paintingLayout.setCurrentMode(LayoutMode.ADDON);
            activity.inHairMode = true;
            Log.d("MainActivity","accessories selected");
            activity.logMenuEvent("accessory items");
        }
    }
}
