/*
 * Stand-in for the task type that the in-app review stand-in gives: it hands its work on to a
 * Google Play services task, whose listeners run on the main thread.
 */
package tasks;

public class Task<T> {
    public interface OnCompleteListener<T> {
        void onComplete(Task<T> task);
    }

    private final com.google.android.gms.tasks.Task<T> mTask;

    public Task(com.google.android.gms.tasks.Task<T> task) {
        mTask = task;
    }

    public boolean isComplete() {
        return mTask.isComplete();
    }

    public boolean isSuccessful() {
        return mTask.isSuccessful();
    }

    public T getResult() {
        return mTask.getResult();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        mTask.addOnCompleteListener(task -> listener.onComplete(this));
        return this;
    }
}
