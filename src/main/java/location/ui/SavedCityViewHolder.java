/*
 * Caches the city, country and selection mark views of one saved location row.
 */
package location.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class SavedCityViewHolder {
    public TextView cityName;
    public TextView countryName;
    public ImageView selectedMark;
}
