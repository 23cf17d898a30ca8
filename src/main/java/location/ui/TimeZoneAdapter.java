/*
 * Drives an expandable list where each group is a region and its children are zone names. Binding
 * a child rebuilds the zone id as region, "/" and zone, reads that TimeZone's description and raw
 * offset, and shows a name taken from the description with a signed hh:mm offset. Group rows show
 * an empty, right or down arrow depending on whether the group has children and is expanded.
 */
package location.ui;

import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltero.evdavio.R;

import java.util.ArrayList;
import java.util.TimeZone;

public final class TimeZoneAdapter extends BaseExpandableListAdapter {
    public LayoutInflater inflater;
    /**
     * Each pair holds a region name first and its zone names second; child positions index the
     * second list.
     */
    public ArrayList<Pair<String, ArrayList<String>>> groups;

    /**
     * Pads 0 to 9 with a leading zero, so 5 gives "05" and 12 gives "12"; callers here pass only
     * non-negative values.
     */
    public static String padTwoDigits(int value) {
        return (value > 9 ? "" : "0") + value;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).second.get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ZoneViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.timezone_child_item, null);
            holder = new ZoneViewHolder();
            holder.zoneName = view.findViewById(R.id.txt_zone);
            holder.offsetText = view.findViewById(R.id.txt_offset);
            view.setTag(holder);
        } else {
            holder = (ZoneViewHolder) view.getTag();
        }
        String zone = this.groups.get(groupPosition).second.get(childPosition);
        holder.zoneName.setText(zone);
        // For region "Europe" and zone "Berlin" this looks up "Europe/Berlin"; an unknown id
        // yields the GMT zone from TimeZone.getTimeZone.
        TimeZone timeZone = TimeZone.getTimeZone(this.groups.get(groupPosition).first + '/' + zone);
        String description = timeZone.toString();
        Log.i("Offset", description);
        // the zone's display name is quoted in the description, or else follows "=" up to the next ","
        int nameStart = description.indexOf("\"") + 1;
        String name;
        if (nameStart > 0) {
            name = description.substring(nameStart, description.indexOf("\"", nameStart));
        } else {
            // With no "=" indexOf gives -1, so rest is the whole description; with no "," in rest
            // the name is empty.
            String rest = description.substring(description.indexOf("=") + 1);
            name = rest.indexOf(",") > -1 ? rest.substring(0, rest.indexOf(",")) : "";
        }
        // The raw offset is the standard offset in milliseconds, without daylight saving time.
        int rawOffset = timeZone.getRawOffset();
        int positive = 0;
        // The sign is taken before Math.abs and zero counts as positive, so a zero offset shows
        // "+00:00".
        if (rawOffset >= 0) {
            positive = 1;
        }
        rawOffset = Math.abs(rawOffset);
        // For -12600000 ms: abs is 12600000, hours is 3, and the 1800000 remainder gives 30
        // minutes, shown as "-03:30".
        int hours = rawOffset / 3600000;
        rawOffset = rawOffset % 3600000 / 60000;
        // A name of "null" shows only the offset; otherwise the offset follows the name in
        // parentheses, such as name(+05:30).
        if (name.equals("null")) {
            holder.offsetText.setText((positive != 0 ? "+" : "-") + padTwoDigits(hours) + ":" + padTwoDigits(rawOffset));
            return view;
        } else {
            holder.offsetText.setText(name + "(" + (positive != 0 ? "+" : "-") + padTwoDigits(hours) + ":" + padTwoDigits(rawOffset) + ")");
            return view;
        }
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return this.groups.get(groupPosition).second.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        RegionViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.timezone_group_item, null);
            holder = new RegionViewHolder();
            holder.regionName = view.findViewById(R.id.txt_region);
            holder.arrow = view.findViewById(R.id.img_arrow);
            view.setTag(holder);
        } else {
            holder = (RegionViewHolder) view.getTag();
        }
        holder.regionName.setText(this.groups.get(groupPosition).first);
        // An empty group gets the empty arrow whatever its expanded state.
        if (this.groups.get(groupPosition).second.size() == 0) {
            holder.arrow.setImageResource(R.drawable.arrow_empty);
        } else {
            holder.arrow.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
