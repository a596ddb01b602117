/*
 * Click handler for a dye control: closes open menus, then asks the user to try a hair style first
 * when jniIsHairSet returns 0, or passes color index 3 to the hair chooser.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.appsupport.MessageUtils;

class DyeBlackListener implements View.OnClickListener
{
    final MainActivity activity;
    
    DyeBlackListener(MainActivity activity)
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
    		activity.hairChooser.selectColor(3);	
    	}
    	
    	// Logged whether or not a dye was applied.
    	activity.logMenuEvent("dyeblack");
    
    }
    
}
