/*
 * Feeds a list view with CityEntry rows, showing "city, region" above the country and reusing
 * recycled rows through a CityViewHolder kept in each view's tag.
 */
package location.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltero.evdavio.R;

import model.CityEntry;

import java.util.ArrayList;

public final class CityAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Must be set, along with inflater, before the list is shown, since getCount reads its size
     * directly.
     */
    public ArrayList<CityEntry> items;

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not the CityEntry at that position.
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_city_item, null);
            holder = new CityViewHolder();
            holder.cityText = convertView.findViewById(R.id.txt_city);
            holder.countryText = convertView.findViewById(R.id.txt_country);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the findViewById lookups are not
            // repeated.
            holder = (CityViewHolder) convertView.getTag();
        }
        CityEntry entry = items.get(position);
        // For example city "Lyon" and region "Auvergne" show as "Lyon, Auvergne".
        holder.cityText.setText(entry.city + ", " + entry.region);
        holder.countryText.setText(entry.country);
        return convertView;
    }
}
