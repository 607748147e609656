/*
 * Lists the three coroutine states and keeps every value in an unmodifiable list.
 */
package app.coroutines;

import java.util.List;

public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   private static final List<CoroutineState> states = List.of(values());
}
