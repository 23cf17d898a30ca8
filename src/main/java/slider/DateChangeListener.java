/*
 * Receives a new date together with a boolean flag from the caller.
 */
package slider;

import java.util.Date;

public interface DateChangeListener {
    void onDateChanged(Date date, boolean inProgress);
}
