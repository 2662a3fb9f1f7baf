package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 7's adapters; they keep the saved words through
 * DBSQLiteHandler7, so nothing is stored here.
 */
public class SharedPreference7 {
}
