package crashcore;

/**
 * Stand-in for the crash-reporting core (not served here): holds its data-collection switch.
 */
public final class AnalyticsComponent {
    public final LocationHelper locationHelper = new LocationHelper();
}
