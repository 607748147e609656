package db;

/**
 * Statement with compiled query.
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {

    /**
     * Both methods run the compiled statement. They differ only in their result type.
     */
    int executeUpdateDelete();

    long executeInsert();
}
