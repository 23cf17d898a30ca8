/*
 * Timer job that on each run blends the stored gravity and magnetic readings axis by axis through
 * MainActivity.smooth. It derives a rotation matrix from the result, then posts updateHandler
 * through the compass view so the UI work runs off the timer thread.
 */
package com.teltero.evdavio.compass;

import java.util.TimerTask;

public final class CompassUpdateTask extends TimerTask {
    public final MainActivity activity;

    public CompassUpdateTask(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity ma = this.activity;

        float[] gravity = ma.gravityValues;
        float[] magnetic = ma.magneticValues;
        float[] smoothed = new float[3];
        smoothed[0] = MainActivity.smooth(gravity[0], magnetic[0]);
        smoothed[1] = MainActivity.smooth(gravity[1], magnetic[1]);
        smoothed[2] = MainActivity.smooth(gravity[2], magnetic[2]);
        ma.orientationValues = smoothed;

        ma.rotationMatrix = MainActivity.computeRotationMatrix(ma.orientationValues);

        // This writes into the same array gravityValues refers to, so the next run smooths from
        // these values.
        System.arraycopy(ma.orientationValues, 0, gravity, 0, 3);
        ma.mView.post(ma.updateHandler);
    }
}
