/*
 * Caches the city and country text views of one city row.
 */
package location.ui;

import android.widget.TextView;

public final class CityViewHolder {
    public TextView cityText;
    public TextView countryText;
}
