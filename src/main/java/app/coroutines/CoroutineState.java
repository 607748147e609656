package app.coroutines;

import app.enums.EnumEntryList;
import app.enums.EnumEntryLists;

/**
 * The order of the constants matters because the states list is built from values() in declaration
 * order.
 */
public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   private static final EnumEntryList states = EnumEntryLists.create(values());
}
