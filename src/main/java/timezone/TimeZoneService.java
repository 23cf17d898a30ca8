package timezone;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Google Time Zone API: the time zone of a point at a moment (seconds since 1970).
 */
public interface TimeZoneService {
    @GET("timezone/json")
    Observable<TimeZoneResponse> getTimeZone(@Query("location") String location,
                                             @Query("timestamp") long timestamp,
                                             @Query("key") String key);
}
