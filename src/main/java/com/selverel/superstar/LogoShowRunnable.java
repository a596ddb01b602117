/*
 * Runs shortly after the logo is shown. It resets the logo view, raises it above its siblings,
 * builds the main layout, and starts the logo view.
 */
package com.selverel.superstar;

class LogoShowRunnable implements Runnable 
{
    final LogoViewListener owner;
    LogoShowRunnable(LogoViewListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() 
    { 
        this.owner.activity.ioLogoView.reset();
        this.owner.activity.ioLogoView.bringToFront();
        this.owner.activity.initLayout();
        this.owner.activity.ioLogoView.start();
    }
}
