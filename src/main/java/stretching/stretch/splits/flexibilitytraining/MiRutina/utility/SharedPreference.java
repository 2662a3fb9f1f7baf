package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 1's adapters; they keep the saved words through
 * DBSQLiteHandler, so nothing is stored here.
 */
public class SharedPreference {
}
