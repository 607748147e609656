/*
 * Checks how SimpleSQLiteQuery binds its argument array. A recording program logs each bind call,
 * and the log must show one call per argument, chosen by the argument's Java type, at indices
 * counting from 1.
 */
package db;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SimpleSQLiteQueryTest {
    /** Records each bind call as "kind index value". */
    private static class RecordingProgram implements SupportSQLiteProgram {
        final List<String> calls = new ArrayList<>();

        @Override public void bindNull(int index) { calls.add("null " + index); }
        @Override public void bindString(int index, String value) { calls.add("string " + index + " " + value); }
        @Override public void bindDouble(int index, double value) { calls.add("double " + index + " " + value); }
        @Override public void bindLong(int index, long value) { calls.add("long " + index + " " + value); }
        /**
         * Logs only the blob's length, so byte contents are not compared.
         */
        @Override public void bindBlob(int index, byte[] value) { calls.add("blob " + index + " " + value.length); }
        @Override public void close() { }
    }

    @Test
    public void bindsEachArgumentByTypeAtOneBasedIndex() {
        RecordingProgram program = new RecordingProgram();
        new SimpleSQLiteQuery("SELECT ?, ?, ?, ?, ?, ?", new Object[] {null, "name", 7, 1.5f, true, new byte[3]}).bindTo(program);
        // Integer 7 and Boolean true both bind as longs (true as 1), Float 1.5f binds as a double,
        // and null goes through bindNull.
        assertEquals(Arrays.asList("null 1", "string 2 name", "long 3 7", "double 4 1.5", "long 5 1", "blob 6 3"), program.calls);
    }
}
