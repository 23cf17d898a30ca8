package details;

import android.view.View;
import android.widget.LinearLayout;

import com.teltero.evdavio.R;

/**
 * Opens or closes an expandable details row: shows or hides its container of sub-rows.
 */
public class ExpandClickListener implements View.OnClickListener {
    private final LinearLayout expandRow;

    public ExpandClickListener(LinearLayout expandRow) {
        this.expandRow = expandRow;
    }

    @Override
    public void onClick(View button) {
        View container = expandRow.findViewById(R.id.expand_container);
        boolean open = container.getVisibility() != View.VISIBLE;
        container.setVisibility(open ? View.VISIBLE : View.GONE);
    }
}
