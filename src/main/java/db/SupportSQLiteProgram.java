package db;

import java.io.Closeable;

/**
 * Represents common functionality between compiled statements
 * and compiled queries.
 */
public interface SupportSQLiteProgram extends Closeable {

    /** Bind null */
    void bindNull(int index);

    /** Bind string */
    void bindString(int index, String value);

    /** Bind double */
    void bindDouble(int index, double value);

    /** Bind long */
    void bindLong(int index, long value);

    /** Bind byte array */
    void bindBlob(int index, byte[] value);
}
