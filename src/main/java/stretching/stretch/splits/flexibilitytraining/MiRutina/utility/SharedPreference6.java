package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 6's adapters; they keep the saved words through
 * DBSQLiteHandler6, so nothing is stored here.
 */
public class SharedPreference6 {
}
