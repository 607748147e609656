package db;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

/**
 * Interface to Sqlite database.
 */
public interface SupportSQLiteDatabase extends Closeable {

    /** Begins a transaction. */
    void beginTransaction();

    /** Ends a transaction. */
    void endTransaction();

    /** Marks the current transaction as successful. */
    void setTransactionSuccessful();

    /** Returns true if in a transaction. */
    boolean inTransaction();

    /** Returns true if database is open. */
    boolean isOpen();

    /** Executes given sql statement. */
    void execSQL(String sql);

    /** Executes given sql statement with given bindArgs. */
    void execSQLWithArgs(String sql, Object[] bindArgs);

    /** Execute raw query */
    Cursor rawQuery(String sql);

    /** Run query */
    Cursor query(SupportSQLiteQuery query);

    /** Run query with signal */
    Cursor queryWithSignal(SupportSQLiteQuery query, CancellationSignal signal);

    /** Compiles the given sql statement. */
    SupportSQLiteStatement compileStatement(String sql);

    /**
     * Lists the attached databases as pairs of strings.
     */
    List<Pair<String, String>> getAttachedDbs();

    /** Db path */
    String getPath();
}
