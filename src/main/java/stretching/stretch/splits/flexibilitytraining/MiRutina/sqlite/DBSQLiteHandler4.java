/*
 * Inherits every query from DBSQLiteHandler; passing day 4's file name is all that separates its
 * rows.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 4 of my routine, in a database of their own.
 */
public class DBSQLiteHandler4 extends DBSQLiteHandler {

    public DBSQLiteHandler4(Context context) {
        super(context, "MiRutinaDia4.db");
    }
}
