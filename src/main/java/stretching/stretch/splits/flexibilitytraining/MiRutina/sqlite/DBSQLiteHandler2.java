/*
 * Reuses DBSQLiteHandler's table and queries unchanged; only the file name differs, which keeps
 * day 2 apart.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 2 of my routine, in a database of their own.
 */
public class DBSQLiteHandler2 extends DBSQLiteHandler {

    public DBSQLiteHandler2(Context context) {
        super(context, "MiRutinaDia2.db");
    }
}
