package app.coroutines;

class SuspendIntrinsics extends IntrinsicsBase {
   /**
    * Returns the COROUTINE_SUSPENDED singleton, so callers can compare the result by identity.
    */
   public static Object coroutineSuspended() {
      return CoroutineState.COROUTINE_SUSPENDED;
   }
}
