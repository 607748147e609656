package app.coroutine;

/**从<code>resumeWith</code>方法的调用中恢复被挂起的协程.
 */
public interface Continuation<T> {

    /**
     * Context of the coroutine this continuation resumes.
     */
    CoroutineContext getContext();

    /**恢复被挂起的协程.
     *
     * @param result 最后一个挂起点的成功或失败结果.
     */
    void resumeWith(Object result);
}
