// Stand-in for Play services' Tasks: tasks already done, and one that waits for several.
package com.google.android.gms.e;

public final class j {
    private j() {
    }

    public static <T> g<T> forResult(T result) {
        g<T> task = new g<>();
        task.complete(result, null);
        return task;
    }

    public static <T> g<T> forException(Exception exception) {
        g<T> task = new g<>();
        task.complete(null, exception);
        return task;
    }

    // whenAll: done once every task is; fails with the first failure among them.
    public static g<Void> a(final g<?>... tasks) {
        final g<Void> all = new g<>();
        final int[] left = {tasks.length};
        final Exception[] failure = {null};
        for (final g<?> task : tasks) {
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
