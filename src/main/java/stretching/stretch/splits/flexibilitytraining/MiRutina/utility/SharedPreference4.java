package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 4's adapters; they keep the saved words through
 * DBSQLiteHandler4, so nothing is stored here.
 */
public class SharedPreference4 {
}
