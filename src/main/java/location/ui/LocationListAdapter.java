/*
 * Serves one of two lists, chosen by the type fixed at construction. Type 0 shows three fixed
 * action rows built from Resources and marks the first row when selectedIndex is 0; any other type
 * shows the saved LocationItem list, marking the row whose id equals selectedIndex. Both branches
 * reuse recycled views through a view holder kept in the view's tag.
 */
package location.ui;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltero.evdavio.R;

import model.LocationItem;

import java.util.ArrayList;

public final class LocationListAdapter extends BaseAdapter {
    public Object data; // Resources for type 0, otherwise the ArrayList of saved locations
    public LayoutInflater inflater;
    /**
     * In type 0 a row index where only 0 has an effect; in other types a LocationItem id, not a
     * list position, so with selectedIndex 7 the item whose id is 7 gets the mark wherever it
     * sits.
     */
    public int selectedIndex;
    /**
     * Final, so one adapter never mixes layouts and the holder cast on a recycled view matches the
     * holder type its branch created.
     */
    public final int type;

    public LocationListAdapter(int i) {
        this.type = i;
    }

    @Override
    public final int getCount() {
        switch (this.type) {
            case 0:
                // Always three action rows, regardless of data.
                return 3;
            default:
                // Other types require data to hold the ArrayList of LocationItem; a Resources
                // object here would throw ClassCastException.
                return ((ArrayList) this.data).size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.type) {
            case 0:
                // Both types return the position, not the row's data.
                return Integer.valueOf(position);
            default:
                return Integer.valueOf(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        switch (this.type) {
            case 0:
                return (long) position;
            default:
                return (long) position;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch (this.type) {
            case 0: {
                Resources res = (Resources) this.data;
                ActionViewHolder holder;
                if (convertView == null) {
                    // Inflating with the parent and false applies the parent's layout params
                    // without attaching the view, which the list does itself.
                    convertView = this.inflater.inflate(R.layout.location_action_item, parent, false);
                    holder = new ActionViewHolder();
                    holder.icon = convertView.findViewById(R.id.img_action);
                    holder.text = convertView.findViewById(R.id.txt_action);
                    holder.arrow = convertView.findViewById(R.id.img_arrow);
                    holder.check = convertView.findViewById(R.id.img_ptichka);
                    convertView.setTag(holder);
                } else {
                    holder = (ActionViewHolder) convertView.getTag();
                }
                // Positions outside 0 to 2 are not requested, because getCount returns 3 for this
                // type.
                switch (position) {
                    case 0:
                        holder.icon.setImageResource(R.drawable.circle_in);
                        holder.text.setText(res.getString(R.string.location_here));
                        holder.arrow.setVisibility(View.GONE);
                        // Only this row can show the check mark; rows 1 and 2 hide it.
                        holder.check.setVisibility(this.selectedIndex == 0 ? View.VISIBLE : View.INVISIBLE);
                        break;
                    case 1:
                        holder.icon.setImageResource(android.R.drawable.ic_menu_search);
                        holder.text.setText(res.getString(R.string.location_search));
                        holder.text.setText("Search for location");
                        // Rows 1 and 2 show the arrow and keep the check hidden.
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.check.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        holder.icon.setImageResource(R.drawable.circle_plus);
                        holder.text.setText(res.getString(R.string.location_enterNew));
                        holder.text.setText("Enter New Location");
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.check.setVisibility(View.INVISIBLE);
                        break;
                }
                return convertView;
            }
            default: {
                SavedCityViewHolder holder;
                if (convertView == null) {
                    convertView = this.inflater.inflate(R.layout.location_saved_city_item, parent, false);
                    holder = new SavedCityViewHolder();
                    holder.selectedMark = convertView.findViewById(R.id.img_ptichka);
                    holder.cityName = convertView.findViewById(R.id.txt_city);
                    holder.countryName = convertView.findViewById(R.id.txt_country);
                    convertView.setTag(holder);
                } else {
                    holder = (SavedCityViewHolder) convertView.getTag();
                }
                // Every holder field is set for each row, so a recycled view never keeps a
                // previous item's mark or names.
                LocationItem item = (LocationItem) ((ArrayList) this.data).get(position);
                holder.selectedMark.setVisibility(this.selectedIndex == item.id
                        ? View.VISIBLE : View.INVISIBLE);
                holder.cityName.setText(item.getCityName());
                holder.countryName.setText(item.country);
                return convertView;
            }
        }
    }
}
