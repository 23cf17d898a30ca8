/*
 * Text label that carries a raw EnumSet of SkyPhase values in twilights. The constructor starts
 * the set empty, and TextView handles the text itself.
 */
package com.teltero.evdavio.compass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.EnumSet;

import app.compass.ui.SkyPhase;

public final class TwilightsLabelView extends TextView {

    public EnumSet twilights;

    public TwilightsLabelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        EnumSet noneOf = EnumSet.noneOf(SkyPhase.class);
        this.twilights = noneOf;
    }

}
