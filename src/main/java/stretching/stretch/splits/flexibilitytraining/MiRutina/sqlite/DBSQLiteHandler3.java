/*
 * Same schema and queries as DBSQLiteHandler, pointed at day 3's own file, so its list stays
 * separate.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 3 of my routine, in a database of their own.
 */
public class DBSQLiteHandler3 extends DBSQLiteHandler {

    public DBSQLiteHandler3(Context context) {
        super(context, "MiRutinaDia3.db");
    }
}
