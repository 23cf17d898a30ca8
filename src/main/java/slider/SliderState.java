/*
 * Mutable slider state: picker mode starting at TIME, two calendars created at the current time,
 * and the last x/y.
 */
package slider;

import java.util.Calendar;

public final class SliderState {
    public PickerMode mode = PickerMode.TIME;
    public final Calendar selectedCalendar = Calendar.getInstance(), tempCalendar = Calendar.getInstance();
    public float lastX, lastY;
}
