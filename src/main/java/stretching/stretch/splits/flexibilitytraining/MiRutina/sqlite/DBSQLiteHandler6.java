/*
 * Only the file name differs from DBSQLiteHandler, giving day 6 a list independent of the other
 * days.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 6 of my routine, in a database of their own.
 */
public class DBSQLiteHandler6 extends DBSQLiteHandler {

    public DBSQLiteHandler6(Context context) {
        super(context, "MiRutinaDia6.db");
    }
}
