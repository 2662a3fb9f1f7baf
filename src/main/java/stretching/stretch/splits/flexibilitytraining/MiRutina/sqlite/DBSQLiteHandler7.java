/*
 * Backs FavouriteListActivity7's list: DBSQLiteHandler's table and queries, held in day 7's
 * separate file.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.Context;

/**
 * The exercises saved for day 7 of my routine, in a database of their own.
 */
public class DBSQLiteHandler7 extends DBSQLiteHandler {

    public DBSQLiteHandler7(Context context) {
        super(context, "MiRutinaDia7.db");
    }
}
