package db;

/**
 * An easy to use {@link SupportSQLiteQuery} implementation with optional bind arguments.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    private final String query;
    private final Object[] bindArgs;

    /**
     * Creates an SQL query with the sql string and the bind arguments.
     *
     * @param query    The query string, can include bind arguments (specified by ?).
     * @param bindArgs The bind argument value list. Value can be null, byte[], float, double,
     *                 long, int, short, byte, string or boolean.
     */
    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.query = query;
        this.bindArgs = bindArgs;
    }

    /**
     * Maps one value to the bind call for its type. Floats widen to double, and integral types
     * widen to long. A Boolean is stored as 1 or 0. Any other type throws
     * IllegalArgumentException, and the message lists the types that are supported.
     */
    private static void bindArgument(SupportSQLiteProgram program, int index, Object arg) {
        if (arg == null) {
            program.bindNull(index);
        } else if (arg instanceof byte[]) {
            program.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Float) {
            program.bindDouble(index, (Float) arg);
        } else if (arg instanceof Double) {
            program.bindDouble(index, (Double) arg);
        } else if (arg instanceof Long) {
            program.bindLong(index, (Long) arg);
        } else if (arg instanceof Integer) {
            program.bindLong(index, (Integer) arg);
        } else if (arg instanceof Short) {
            program.bindLong(index, (Short) arg);
        } else if (arg instanceof Byte) {
            program.bindLong(index, (Byte) arg);
        } else if (arg instanceof String) {
            program.bindString(index, (String) arg);
        } else if (arg instanceof Boolean) {
            boolean bool = (Boolean) arg;
            program.bindLong(index, bool ? 1 : 0);
        } else {
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }

    /**
     * Bind indexes are 1-based, so bindArgs[0] is bound at index 1. A null array binds nothing,
     * and so does an empty one.
     */
    public static void bindAll(SupportSQLiteProgram statement, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        for (int i = 0, limit = bindArgs.length; i < limit; i++) {
            final Object arg = bindArgs[i];
            bindArgument(statement, i + 1, arg);
        }
    }

    /**
     * Creates an SQL query without any bind arguments.
     */
    public SimpleSQLiteQuery(String query) {
        // With a null argument array, bindTo binds nothing.
        this(query, null);
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        bindAll(statement, bindArgs);
    }
}
