/*
 * Toggles the waver. A tap on the selected button only closes all panels. Otherwise it opens the
 * hair chooser with the wave style and all wheels hidden, enables hair moving and display, and
 * puts the GL view in irons mode.
 */
package com.selverel.superstar;

import android.view.View;

import com.selverel.hair.HairStyles;
import com.selverel.superstar.layout.HairTool;

class WaverClickListener implements View.OnClickListener 
{
    final MainActivity activity;

    WaverClickListener(MainActivity activity) 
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
            activity.hairChooser.setVisibility(View.VISIBLE);
            activity.hairChooser.setStyle(HairStyles.waveStyle);
            activity.hairChooser.setHairAllWheelsAsHidden(true);
            activity.glView.setHairMoveEnabled(true);
            activity.glView.showHair(true);
            activity.glView.setHairToolMode(HairTool.IRONS);
            activity.logMenuEvent("waver");
        }
    }
}
