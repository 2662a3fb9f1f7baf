/*
 * Day 5's exercises go through DBSQLiteHandler's shared code into a database file of their own.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 5 of my routine, in a database of their own.
 */
public class DBSQLiteHandler5 extends DBSQLiteHandler {

    public DBSQLiteHandler5(Context context) {
        super(context, "MiRutinaDia5.db");
    }
}
