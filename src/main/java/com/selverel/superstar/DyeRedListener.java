/*
 * Click handler for a dye control: menus close first, then a zero from jniIsHairSet leads to a
 * toast, and any other value selects color index 4.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.appsupport.MessageUtils;

class DyeRedListener implements View.OnClickListener
{

    final MainActivity activity;
    
    DyeRedListener(MainActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) 
    {
    	activity.dismissMenus();
    	if(activity.glView.jniIsHairSet() == 0) 
    	{
    		MessageUtils.showToast("Please try on a hair style before using the color dyes");
    	}
    	else 
    	{
    		activity.hairChooser.selectColor(4);	
    	}
    	
    	// Logged on every click, whichever branch ran.
    	activity.logMenuEvent("dyered");
    }
}
