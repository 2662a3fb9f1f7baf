package stretching.stretch.splits.flexibilitytraining.MiRutina.utility;

/**
 * Declared as a field type by day 3's adapters; they keep the saved words through
 * DBSQLiteHandler3, so nothing is stored here.
 */
public class SharedPreference3 {
}
