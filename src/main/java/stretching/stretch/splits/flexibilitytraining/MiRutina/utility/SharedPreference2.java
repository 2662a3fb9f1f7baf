package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 2's adapters; they keep the saved words through
 * DBSQLiteHandler2, so nothing is stored here.
 */
public class SharedPreference2 {
}
