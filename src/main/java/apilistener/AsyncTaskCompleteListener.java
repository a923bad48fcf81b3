/*
 * Callback for background tasks: a start notice and a typed result.
 */
package apilistener;

public interface AsyncTaskCompleteListener<T,L> {
    void onTaskComplete(T result, L type);
    void onPrepareTask(L type);
}
