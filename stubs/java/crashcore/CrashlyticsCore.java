package crashcore;

/**
 * Stand-in for the crash-reporting core (not served here): holds its data-collection switch.
 */
public final class CrashlyticsCore {
    public final DataCollectionArbiter dataCollectionArbiter = new DataCollectionArbiter();
}
