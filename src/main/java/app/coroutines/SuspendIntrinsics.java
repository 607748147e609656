/*
 * Exposes the COROUTINE_SUSPENDED enum constant through one static accessor returning Object.
 */
package app.coroutines;

class SuspendIntrinsics {
   public static Object coroutineSuspended() {
      return CoroutineState.COROUTINE_SUSPENDED;
   }
}
