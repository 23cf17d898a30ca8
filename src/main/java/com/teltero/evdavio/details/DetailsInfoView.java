/*
 * A LinearLayout that hosts a data-bound sun-times panel and pushes three values into it: the
 * day's times, a formatter and a background. The constructor runs initBinding, so binding exists
 * before any bindInfo call. DetailsActivity calls bindInfo once per section, after its solar
 * calculation.
 */
package com.teltero.evdavio.details;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.teltero.evdavio.R;

import java.text.DateFormat;

import formatting.SunDetailsFormatter;

import app.vallanex.DetailsBaseBinding;
import app.vallanex.DetailsFragmentBinding;

import details.DayInfo;

public class DetailsInfoView extends LinearLayout {

    /**
     * Created in initBinding; bindInfo casts it to DetailsFragmentBinding, so the inflated layout
     * must yield that type.
     */
    public DetailsBaseBinding binding;

    public DetailsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBinding();
    }

    public final void initBinding()
    {
        LayoutInflater inflater
                = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this view as parent, so the panel's views sit inside this LinearLayout.
        this.binding = (DetailsBaseBinding) DataBindingUtil.inflate(inflater, R.layout.details_info_layout, this);

        this.binding.setClickable(true);
        this.binding.setExpanded(false);
    }

    /**
     * Each of the three steps assigns one field on the same binding object and sets that field's
     * bit in mDirtyFlags while holding the binding's lock. It then requests a rebind, so that
     * rebind re-evaluates the changed value. The bits are 1 for sunTimes, 8 for formatter and 0x10
     * for background.
     */
    public final void bindInfo(int color, DayInfo info, DateFormat dateFormat)
    {
        DetailsFragmentBinding infoBinding = (DetailsFragmentBinding) this.binding;
        infoBinding.sunTimes = info;
        synchronized (infoBinding) {
            infoBinding.mDirtyFlags |= 1L;
        }
        infoBinding.notifyChange();
        infoBinding.requestRebind();

        SunDetailsFormatter formatter;
        formatter = new SunDetailsFormatter(getContext(), dateFormat, 4, false);

        DetailsFragmentBinding formatterBinding = (DetailsFragmentBinding) this.binding;
        formatterBinding.formatter = formatter;
        synchronized (formatterBinding) {
            formatterBinding.mDirtyFlags |= 8L;
        }
        formatterBinding.notifyChange();
        formatterBinding.requestRebind();

        // color is a color resource id, which Resources.getDrawable turns into the drawable used
        // as the panel background.
        Drawable background = getContext().getResources().getDrawable(color);
        DetailsFragmentBinding backgroundBinding = (DetailsFragmentBinding) this.binding;
        backgroundBinding.background = background;
        synchronized (backgroundBinding) {
            backgroundBinding.mDirtyFlags |= 0x10L;
        }
        backgroundBinding.notifyChange();
        backgroundBinding.requestRebind();
    }
}
