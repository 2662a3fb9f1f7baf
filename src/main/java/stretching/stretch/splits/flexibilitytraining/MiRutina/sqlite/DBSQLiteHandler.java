/*
 * Stores a day's exercises as rows of one SQLite table whose columns mirror Word's nine fields,
 * plus an autoincrement id. addWord inserts, removeWord deletes by word, and getWords rebuilds the
 * Words in insertion order. Each call opens the database through SQLiteOpenHelper, which creates
 * the table on first use. The subclasses only pass another file name, so each day's list stays
 * separate while the schema and queries are shared.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;

/**
 * The exercises saved for day 1 of my routine, in the order they were added. Each of the other
 * days keeps its own database through DBSQLiteHandler2 to DBSQLiteHandler7. A word is identified
 * by getWord().
 */
public class DBSQLiteHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_WORDS = "words";

    public DBSQLiteHandler(Context context) {
        // Day 1's file; the protected constructor below is the one the per-day subclasses call.
        this(context, "MiRutinaDia1.db");
    }

    protected DBSQLiteHandler(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is never read back into a Word; it only supplies the insertion order that
        // getWords sorts by.
        db.execSQL("CREATE TABLE " + TABLE_WORDS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, video TEXT, "
                + "word INTEGER, partOfSpeech INTEGER, gif TEXT, texto INTEGER, notas TEXT, reps TEXT, "
                + "series TEXT, peso TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addWord(Word word) {
        ContentValues values = new ContentValues();
        values.put("video", word.getVideo());
        values.put("word", word.getWord());
        values.put("partOfSpeech", word.getPartOfSpeech());
        values.put("gif", word.getGif());
        values.put("texto", word.getTexto());
        values.put("notas", word.getNotas());
        values.put("reps", word.getReps());
        values.put("series", word.getSeries());
        values.put("peso", word.getPeso());
        getWritableDatabase().insert(TABLE_WORDS, null, values);
    }

    public void removeWord(Word word) {
        // Deletes every row with that word value, so an exercise added twice is removed in a
        // single call.
        getWritableDatabase().delete(TABLE_WORDS, "word = ?", new String[]{String.valueOf(word.getWord())});
    }

    public ArrayList<Word> getWords() {
        ArrayList<Word> words = new ArrayList<>();
        // The columns are listed in the order of Word's constructor, so cursor indexes 0 to 8 in
        // the loop line up with its parameters.
        Cursor cursor = getReadableDatabase().query(TABLE_WORDS, new String[]{"video", "word", "partOfSpeech",
                "gif", "texto", "notas", "reps", "series", "peso"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            words.add(new Word(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3),
                    cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                    cursor.getString(8)));
        }
        cursor.close();
        return words;
    }
}
