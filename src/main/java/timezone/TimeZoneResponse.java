package timezone;

/**
 * The Google Time Zone API's answer.
 */
public final class TimeZoneResponse {
    public String status;
    public String timeZoneId;
    public String timeZoneName;
    public long rawOffset;
    public long dstOffset;
}
