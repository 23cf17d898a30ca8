/*
 * Schema version that SavedLocationsDatabaseHelper opens savedlocations.db with.
 */
package data;

public final class DatabaseConstants {
    public static final int DB_VERSION = 1;
}
