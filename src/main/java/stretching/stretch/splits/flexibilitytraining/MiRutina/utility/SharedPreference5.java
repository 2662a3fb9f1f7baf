package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 5's adapters; they keep the saved words through
 * DBSQLiteHandler5, so nothing is stored here.
 */
public class SharedPreference5 {
}
