// Stand-in for Play services' Tasks: tasks already done, and one that waits for several.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        Task<T> task = new Task<>();
        task.complete(result, null);
        return task;
    }

    public static <T> Task<T> forException(Exception exception) {
        Task<T> task = new Task<>();
        task.complete(null, exception);
        return task;
    }

    // Done once every task is; fails with the first failure among them.
    public static Task<Void> whenAll(final Task<?>... tasks) {
        final Task<Void> all = new Task<>();
        final int[] left = {tasks.length};
        final Exception[] failure = {null};
        for (final Task<?> task : tasks) {
            task.whenDone(() -> {
                if (failure[0] == null) {
                    failure[0] = task.exception;
                }
                if (--left[0] == 0) {
                    all.complete(null, failure[0]);
                }
            });
        }
        return all;
    }
}
