package details;

/**
 * One sub-row of an expandable details row: label, value and the colour (ARGB) of its dot.
 */
public class DetailRow {
    public final String label;
    public final String value;
    public final int color;

    public DetailRow(String label, String value, int color) {
        this.label = label;
        this.value = value;
        this.color = color;
    }
}
