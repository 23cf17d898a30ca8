/*
 * Handles a tap on one lens option in the selector view. A tap on the option already selected
 * flips the selector's expanded flag and redraws it. A tap on another option while the selector is
 * expanded selects that option, collapses the selector, switches the camera host to it and
 * redraws.
 */
package lens;

import android.view.View;

import app.camera.Camera2Host;

import app.ui.misc.LastPromptTimeSaver;

import kotlin.jvm.internal.Intrinsics;

import com.teltero.evdavio.view3d.lensoptions.LensOptionSelectorView;

public final class LensOptionClickListener implements View.OnClickListener {
    public final LensOption option;
    public final LensOptionSelectorView selectorView;

    public LensOptionClickListener(LensOption option, LensOptionSelectorView selectorView) {
        this.option = option;
        this.selectorView = selectorView;
    }

    @Override
    public void onClick(View v) {
        LensOption selectedOption = selectorView.selectedOption;

        if (Intrinsics.areEqual(option, selectedOption)) {
            // Option is already selected. Toggle expanded mode.
            LensOptionSelectorView lensOptionSelectorView = selectorView;
            lensOptionSelectorView.animated ^= true;
            lensOptionSelectorView.populateOptions();
        } else if (selectorView.animated) {
            LensOptionSelectorView selectorView = this.selectorView;

            // Option has changed.
            selectorView.selectedOption = this.option;
            selectorView.animated = false;

            LensOption option = this.option;
            LastPromptTimeSaver timeSaver = selectorView.listener;
            // The selector's listener must be set before any option change; otherwise this access
            // fails with an uninitialized-property exception.
            if (timeSaver == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listener");
                throw null;
            }

            Camera2Host camera = timeSaver.activity.cameraHost;
            camera.getClass();

            Intrinsics.checkNotNull(option, "option");
            // The running camera is released before the new option is stored. It is reopened only
            // while the host is not closed and has a valid surface; otherwise only the option is
            // stored.
            camera.release();

            camera.selectedOption = option;
            if (!camera.closed && camera.hasValidSurface()) {
                camera.openCamera();
            }

            // Redraws so the collapsed list reflects the new selection.
            selectorView.populateOptions();
        }
    }
}
