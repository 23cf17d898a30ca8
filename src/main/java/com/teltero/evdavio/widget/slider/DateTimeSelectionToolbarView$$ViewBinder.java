/*
 * A ButterKnife binder for DateTimeSelectionToolbarView. It looks up the slider and the mode
 * button in the source, casts them, and stores them in the target's fields. It also connects the
 * mode-change and "now" buttons to toggleMode and goToNow through debounced click listeners.
 * unbind clears only the two fields.
 */
package com.teltero.evdavio.widget.slider;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teltero.evdavio.R;

public class DateTimeSelectionToolbarView$$ViewBinder<T extends DateTimeSelectionToolbarView>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target,
                     Object source) {
        // findRequiredView fails when the id is missing, and the quoted text names the field in
        // that error.
        target.slider = (TimelineSliderView) finder.castView((View) finder
                .findRequiredView(source, R.id.seek_datetime,
                        "field 'slider'"), R.id.seek_datetime, "field 'slider'");
        View view = (View) finder.findRequiredView(source,
                R.id.action_mode_change, "field 'modeChangeButton' and method 'toggleMode'");
        target.modeChangeButton = (ImageView) finder.castView(view, R.id.action_mode_change,
                "field 'modeChangeButton'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a quick double tap runs toggleMode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.toggleMode();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.action_now,
                "method 'goToNow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToNow();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The click listeners stay attached to the views after unbind.
        target.slider = null;
        target.modeChangeButton = null;
    }
}
