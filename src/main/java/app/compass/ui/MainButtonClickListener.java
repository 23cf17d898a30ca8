/*
 * Routes a debounced click to one of MainActivity's button handlers, chosen by the index fixed at
 * construction, so one class serves every main button.
 */
package app.compass.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.teltero.evdavio.compass.MainActivity;

public final class MainButtonClickListener extends DebouncingOnClickListener {
    public final int index;
    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public final void doClick(View view) {
        // Index mapping: 0 location, 1 date, 2 twilight labels, 3 settings, 4 details, 5 info, 6
        // map. Any other value, such as 7 or -1, falls to the default branch and opens the 3D
        // view.
        switch (this.index) {
            case 0:
                this.activity.onLocationButtonClicked();
                return;
            case 1:
                this.activity.onDateButtonClicked();
                return;
            case 2:
                // Only the twilight-labels handler receives the clicked view.
                this.activity.onTwilightLabelsClicked(view);
                return;
            case 3:
                this.activity.onSettingsButtonClicked();
                return;
            case 4:
                this.activity.onDetailsButtonClicked();
                return;
            case 5:
                this.activity.onInfoButtonClicked();
                return;
            case 6:
                this.activity.onMapButtonClicked();
                return;
            default:
                this.activity.on3DViewClicked();
                return;
        }
    }
}
