/*
 * Binds the sun details screen: five name-value rows and two expandable rows, all included inside
 * one container and all filled from a single day's sun times. Setters store a value, OR a dirty
 * bit into mDirtyFlags and request a rebind. executeBindings() later copies and clears the bits,
 * recomputes texts and period rows only for the groups whose mask matches, pushes them into the
 * child bindings and then runs each child's pending bindings. Bit 32, set by invalidateAll(), is
 * part of every mask, so a full rebind refreshes everything.
 */
package app.vallanex;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import astro.SunEvent;
import details.DayInfo;
import details.DetailRow;
import model.EventTimes;
import formatting.SunDetailsFormatter;

import com.teltero.evdavio.R;

import java.util.Date;

public final class DetailsFragmentBinding extends DetailsBaseBinding {

    /**
     * Sized 3 to match this layout's binding slots; the static block below fills only entry 1.
     */
    public static final ViewDataBinding.IncludedLayouts includeIncludes = new ViewDataBinding.IncludedLayouts(3);
    public long mDirtyFlags;

    public final DetailsInfoRowBinding rises;
    public final DetailsInfoRowBinding culminates;
    public final DetailsInfoRowBinding sets;
    public final DetailsInfoRowBinding duration;
    public final DetailsInfoRowBinding maxElevation;
    public final ExpandableRowBinding twilight;
    public final ExpandableRowBinding magicHours;

    static {
        String[] layouts = {"details_info_row", "details_info_row", "details_info_row", "details_info_row",
                "details_info_row", "details_info_expandable_row", "details_info_expandable_row"};
        // Entry 1 belongs to the container at binding slot 1. Its seven included layouts, in this
        // order, fill slots 2 to 8 of the mapped array: the five info rows first, then the
        // twilight and magic hour rows.
        includeIncludes.layouts[1] = layouts;
        includeIncludes.indexes[1] = new int[]{2, 3, 4, 5, 6, 7, 8};
        includeIncludes.layoutIds[1] = new int[]{R.layout.details_info_row, R.layout.details_info_row,
                R.layout.details_info_row, R.layout.details_info_row, R.layout.details_info_row,
                R.layout.details_info_expandable_row, R.layout.details_info_expandable_row};
    }

    /**
     * Maps the inflated view tree into a nine-slot array and hands it to the private constructor.
     */
    public DetailsFragmentBinding(View view) {
        this(view, mapBindings(view));
    }

    /**
     * Casts each slot to the type it must hold; a layout whose views don't match these types fails
     * here with a ClassCastException.
     */
    private DetailsFragmentBinding(View view, Object[] objArr) {
        super(view, (LinearLayout) objArr[1]);
        // All bits stay set as a placeholder until invalidateAll() at the end of this constructor
        // narrows them to bit 32.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) objArr[1];
        // Clears the tags that mapBindings() read to find the root and the container.
        linearLayout.setTag(null);
        LinearLayout linearLayout2 = (LinearLayout) objArr[0];
        linearLayout2.setTag(null);
        this.rises = (DetailsInfoRowBinding) objArr[2];
        // Makes this binding the containing binding of each included row, so in the data binding
        // library a rebind the row requests is passed up to this binding instead of being
        // scheduled on its own.
        if (this.rises != null) {
            this.rises.mContainingBinding = this;
        }
        this.culminates = (DetailsInfoRowBinding) objArr[3];
        if (this.culminates != null) {
            this.culminates.mContainingBinding = this;
        }
        this.sets = (DetailsInfoRowBinding) objArr[4];
        if (this.sets != null) {
            this.sets.mContainingBinding = this;
        }
        this.duration = (DetailsInfoRowBinding) objArr[5];
        if (this.duration != null) {
            this.duration.mContainingBinding = this;
        }
        this.maxElevation = (DetailsInfoRowBinding) objArr[6];
        if (this.maxElevation != null) {
            this.maxElevation.mContainingBinding = this;
        }
        this.twilight = (ExpandableRowBinding) objArr[7];
        if (this.twilight != null) {
            this.twilight.mContainingBinding = this;
        }
        this.magicHours = (ExpandableRowBinding) objArr[8];
        if (this.magicHours != null) {
            this.magicHours.mContainingBinding = this;
        }
        // Stores this binding on the root view under R.id.dataBinding, where DataBindingUtil can
        // look it up again from the view.
        view.setTag(R.id.dataBinding, this);
        // Sets bit 32, resets each child and schedules the first bind, so names, titles and values
        // are all filled on the first pass.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        Drawable background;
        boolean clickable;
        boolean expanded;
        SunDetailsFormatter formatter;
        DayInfo sunTimes;
        String maxElevation = null;
        DetailRow[] twilightRows = null;
        String duration = null;
        String rises = null;
        String sets = null;
        String culminates = null;
        DetailRow[] magicHourRows = null;
        // Copies and clears the flags under the lock, so a setter that runs during this pass marks
        // its bit for the next one. The fields are then read once into locals.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        sunTimes = this.sunTimes;
        clickable = this.clickable;
        expanded = this.expanded;
        formatter = this.formatter;
        background = this.background;
        // Mask 41 includes bit 32, so the texts and rows are rebuilt on each full rebind. A
        // setExpanded() call alone sets bit 4, which fails this test and leaves the rows as they
        // were.
        if ((dirtyFlags & 41) != 0) {
            Date setTime = null;
            Date culmTime = null;
            long length = 0;
            EventTimes eventTimes = null;
            double elevation = 0.0;
            Date riseTime = null;
            // With no sunTimes the dates stay null and length and elevation stay 0.
            if (sunTimes != null) {
                riseTime = sunTimes.riseTime;
                culmTime = sunTimes.culminationTime;
                setTime = sunTimes.setTime;
                length = sunTimes.durationMinutes;
                elevation = sunTimes.maxElevation;
                eventTimes = sunTimes.eventTimes;
            }
            // Without a formatter, culmination, elevation, duration and both row arrays stay null,
            // but the rise and set rows can still show their "Never" texts.
            if (formatter != null) {
                if (culmTime != null) {
                    culminates = formatter.timeFormat.format(culmTime);
                }
                // A positive value gets a leading plus, two decimals and a degree sign: 23.456
                // gives "+23.46°", -5 gives "-5.00°", and 0 gives "0.00°" with no sign.
                maxElevation = String.format(elevation > 0.0 ? "+%.2f" : "%.2f", elevation).concat("\u00b0");
                // Splits minutes into hours and remainder. Width 1 adds no padding, so 135 minutes
                // gives "2h15m" and 5 gives "0h5m".
                duration = String.format("%1dh%1dm", length / 60, length % 60);
                // Four rows in order of the day: blue then golden after rise, golden then blue
                // before set. Each row spans the period between its two events and carries a
                // label, an up or down arrow and a dot color.
                magicHourRows = new DetailRow[4];
                magicHourRows[0] = formatter.periodRow(eventTimes, SunEvent.RiseBlueStart, SunEvent.RiseBlueToGolden,
                        R.string.details_blue_hour, "\u21a5", R.color.dot_color_blue);
                magicHourRows[1] = formatter.periodRow(eventTimes, SunEvent.RiseBlueToGolden, SunEvent.RiseGoldenEnd,
                        R.string.details_golden_hour, "\u21a5", R.color.dot_color_golden);
                magicHourRows[2] = formatter.periodRow(eventTimes, SunEvent.SetGoldenStart, SunEvent.SetGoldenToBlue,
                        R.string.details_golden_hour, "\u21a7", R.color.dot_color_golden);
                magicHourRows[3] = formatter.periodRow(eventTimes, SunEvent.SetGoldenToBlue, SunEvent.SetBlueEnd,
                        R.string.details_blue_hour, "\u21a7", R.color.dot_color_blue);
                // Six twilight rows that mirror each other: astronomical, nautical and civil in
                // the morning, then civil, nautical and astronomical in the evening. Each row is
                // bounded by the events where one phase gives way to the next.
                twilightRows = new DetailRow[6];
                twilightRows[0] = formatter.periodRow(eventTimes, SunEvent.RiseNightToAstro, SunEvent.RiseAstroToNaut,
                        R.string.details_astTwilight, "\u21a5", R.color.dot_color_astronomical);
                twilightRows[1] = formatter.periodRow(eventTimes, SunEvent.RiseAstroToNaut, SunEvent.RiseNautToCivil,
                        R.string.details_nautTwilight, "\u21a5", R.color.dot_color_nautical);
                twilightRows[2] = formatter.periodRow(eventTimes, SunEvent.RiseNautToCivil, SunEvent.RiseCivilToDay,
                        R.string.details_civTwilight, "\u21a5", R.color.dot_color_civil);
                twilightRows[3] = formatter.periodRow(eventTimes, SunEvent.SetDayToCivil, SunEvent.SetCivilToNaut,
                        R.string.details_civTwilight, "\u21a7", R.color.dot_color_civil);
                twilightRows[4] = formatter.periodRow(eventTimes, SunEvent.SetCivilToNaut, SunEvent.SetNautToAstro,
                        R.string.details_nautTwilight, "\u21a7", R.color.dot_color_nautical);
                twilightRows[5] = formatter.periodRow(eventTimes, SunEvent.SetNautToAstro, SunEvent.SetAstroToNight,
                        R.string.details_astTwilight, "\u21a7", R.color.dot_color_astronomical);
            }
            // a missing rise or set time means the sun never rises or sets that day
            if (riseTime == null) {
                rises = "Never rises";
            } else if (formatter != null) {
                rises = formatter.timeFormat.format(riseTime);
            }
            if (setTime == null) {
                sets = "Never sets";
            } else if (formatter != null) {
                sets = formatter.timeFormat.format(setTime);
            }
        }
        // Bit 32 is the full rebind bit from invalidateAll(), so names and titles are read from
        // resources on each full rebind.
        if ((dirtyFlags & 32) != 0) {
            Resources res = mRoot.getResources();
            this.rises.setName(res.getString(R.string.details_rises));
            this.culminates.setName(res.getString(R.string.details_culminates));
            this.sets.setName(res.getString(R.string.details_sets));
            this.duration.setName(res.getString(R.string.details_duration));
            this.maxElevation.setName(res.getString(R.string.details_maxElevation));
            this.twilight.setTitle(res.getString(R.string.details_twilight));
            this.magicHours.setTitle(res.getString(R.string.details_magic_hours));
        }
        // Uses the same mask as the computation above, so the values pushed here are the ones just
        // built. Each child setter sets that child's own dirty bit.
        if ((dirtyFlags & 41) != 0) {
            this.rises.setValue(rises);
            this.culminates.setValue(culminates);
            this.sets.setValue(sets);
            this.duration.setValue(duration);
            this.maxElevation.setValue(maxElevation);
            this.twilight.setRows(twilightRows);
            this.magicHours.setRows(magicHourRows);
        }
        // Mask 36 is bit 4 from setExpanded() plus bit 32; both expandable rows receive the same
        // expanded value.
        if ((dirtyFlags & 36) != 0) {
            this.twilight.setExpanded(expanded);
            this.magicHours.setExpanded(expanded);
        }
        // Mask 34 is bit 2 from setClickable() plus bit 32.
        if ((dirtyFlags & 34) != 0) {
            this.twilight.setClickable(clickable);
            this.magicHours.setClickable(clickable);
        }
        // Mask 48 includes bit 32, so a full rebind applies the current background to the
        // container.
        if ((dirtyFlags & 48) != 0) {
            this.container.setBackground(background);
        }
        // The child setters above only marked the children dirty. Running their pending bindings
        // here applies the new names, values and rows in this same pass rather than in a later
        // one.
        this.rises.executeBindingsInternal();
        this.culminates.executeBindingsInternal();
        this.sets.executeBindingsInternal();
        this.duration.executeBindingsInternal();
        this.maxElevation.executeBindingsInternal();
        this.twilight.executeBindingsInternal();
        this.magicHours.executeBindingsInternal();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Counts as pending if this binding has any dirty bit, or if any of the seven included
            // rows has pending work of its own.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return this.rises.hasPendingBindings() || this.culminates.hasPendingBindings() || this.sets.hasPendingBindings()
                || this.duration.hasPendingBindings() || this.maxElevation.hasPendingBindings()
                || this.twilight.hasPendingBindings() || this.magicHours.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with bit 32 rather than adding to them.
            this.mDirtyFlags = 32L;
        }
        // Each child is reset to its own full rebind bit as well, so its name or title and its
        // value are reapplied.
        this.rises.invalidateAll();
        this.culminates.invalidateAll();
        this.sets.invalidateAll();
        this.duration.invalidateAll();
        this.maxElevation.invalidateAll();
        this.twilight.invalidateAll();
        this.magicHours.invalidateAll();
        requestRebind();
    }

    @Override
    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
        synchronized (this) {
            // Only mask 34 tests bit 2, so this rebind just reapplies clickability to the two
            // expandable rows.
            this.mDirtyFlags |= 2L;
        }
        notifyChange();
        requestRebind();
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            // Only mask 36 tests bit 4, so this rebind just reapplies the expanded state to the
            // two expandable rows.
            this.mDirtyFlags |= 4L;
        }
        notifyChange();
        requestRebind();
    }

    private static Object[] mapBindings(View view) {
        // Nine slots: 0 is the root, 1 the container, and 2 to 8 the included rows in the order
        // set in the static block.
        Object[] bindings = new Object[9];
        ViewDataBinding.mapBindings(view, bindings, includeIncludes, null, true);
        return bindings;
    }
}
