/*
 * Reacts to the logo view. Once the logo is shown, layout setup is posted through
 * LogoShowRunnable; once it is hidden, the activity prepares the final bitmap.
 */
package com.selverel.superstar;

import com.selverel.superstar.widget.IOLogoView;
import com.selverel.superstar.widget.LogoListener;

class LogoViewListener implements LogoListener 
{
    final MainActivity activity;
    LogoViewListener(MainActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onLogoShown(IOLogoView logoView)
    {
        // Delay in milliseconds before LogoShowRunnable runs.
        long delayMillis = 50;
        activity.ioLogoView.postDelayed(new LogoShowRunnable(this), delayMillis);
    }

    @Override
    public void onLogoHidden(IOLogoView logoView) {
        activity.prepareFinalBitmap();
    }
}
