package db;

/**
 * A query with typed bind arguments.
 */
public interface SupportSQLiteQuery {

    /** The SQL string, with ? where a bind argument goes. */
    String getSql();

    /** Binds the query's arguments to the given program. */
    void bindTo(SupportSQLiteProgram statement);
}
