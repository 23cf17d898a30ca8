/*
 * Swaps a checkbox preference's default widget for the SwitchCompat in R.layout.switch_pref. Every
 * constructor sets that layout. onBindView finds the switch and copies the checked state into it.
 * setChecked and onSetInitialValue then keep the stored switch in step. The widget field holds the
 * switch from the last bind and is null until the first bind.
 */
package com.teltero.evdavio.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.teltero.evdavio.R;

public class SwitchPreference extends CheckBoxPreference {

	public SwitchCompat widget;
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

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
        setWidgetLayoutResource(R.layout.switch_pref);
	}

    @Override
    public final void onBindView(View view) {
        super.onBindView(view);

        // The cast throws ClassCastException if switchWidget in the layout is not a SwitchCompat.
        // A layout without that id leaves widget null, and the null checks below then skip it.
        widget = (SwitchCompat) view.findViewById(R.id.switchWidget);
        if (widget != null) {
            widget.setChecked(isChecked());
        }
    }

    @Override
    public final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
	    super.onSetInitialValue(restoreValue, defaultValue);
	    // Only a Boolean default is copied into the switch. Any other default leaves the switch as
	    // the superclass call set the checked state.
	    if (widget != null && defaultValue instanceof Boolean) {
            widget.setChecked((Boolean) defaultValue);
        }
    }

    @Override
    public final void setChecked(boolean checked) {
	    super.setChecked(checked);
        if (widget != null) {
            widget.setChecked(checked);
        }
    }
}
