package timezone;

/**
 * The Google Time Zone API's answer: its status and the zone's ID.
 */
public final class TimeZoneResponse {
    public String status;
    public String timeZoneId;
}
