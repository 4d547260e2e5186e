// Stand-in for Play services' Continuation: work that runs once a task is done and gives the
// next task.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
