/*
 * A checkbox preference that is drawn with the switch_pref widget layout and keeps that switch in
 * step with its checked state. The switch is captured each time the row is bound. After that,
 * setChecked and initial-value handling push the state into it, so the stored value and the
 * visible switch agree.
 */
package com.teltero.evdavio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.CheckBoxPreference;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;

import com.teltero.evdavio.R;

/**
 * Checkbox preference shown with a SwitchCompat widget.
 */

public class SwitchPreference extends CheckBoxPreference {
    /**
     * Stays null until onBindView runs, and then points at the switch in the most recently bound
     * row.
     */
    SwitchCompat switchWidget;

    public SwitchPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.switch_pref);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.switch_pref);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.switch_pref);

    }

    @TargetApi(21)
    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.switch_pref);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);

        // This only runs when a row is already bound and the default is a Boolean. Otherwise
        // onBindView syncs the switch from isChecked().
        if (switchWidget != null && defaultValue instanceof Boolean) {
            switchWidget.setChecked((Boolean) defaultValue);
        }

    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        this.switchWidget = (SwitchCompat) view.findViewById(R.id.switchWidget);

        if (switchWidget != null) {
            // A freshly bound or recycled row starts out showing the stored state.
            switchWidget.setChecked(isChecked());
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        if (switchWidget != null) {
            // This keeps a visible switch in step when the state changes in code rather than by a
            // tap.
            switchWidget.setChecked(checked);
        }
    }
}
