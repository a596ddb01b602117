/*
 * Hands one camera frame to the GL view. The caller fills frameData and both sizes before running
 * the task.
 */
package com.selverel.superstar;

import com.selverel.superstar.utils.concurrent.BlockingRunnable;

class CameraFrameTask extends BlockingRunnable 
{
    final MainActivity activity;
    byte[] frameData;
    int frameWidth;
    int frameHeight;

    public CameraFrameTask(MainActivity activity) 
    {
        super();
        this.activity = activity;
    }
    @Override
    public void run() 
    {
        this.activity.glView.updateCamera(frameData, frameWidth, frameHeight);
        // Drops the frame reference before the base run step, so the task does not keep the
        // buffer.
        frameData = null;
        super.run();
    }
}
