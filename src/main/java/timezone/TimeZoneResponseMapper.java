package timezone;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * The time zone ID of an answer, or an error carrying its status when the API found none.
 */
public final class TimeZoneResponseMapper implements Function<TimeZoneResponse, Observable<String>> {
    @Override
    public final Observable<String> apply(final TimeZoneResponse response) {
        if (!"OK".equals(response.status)) {
            return Observable.error(new IllegalStateException("Time zone query: " + response.status));
        }
        return Observable.just(response.timeZoneId);
    }
}
