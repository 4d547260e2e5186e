// Stand-in for Play services' Task: a result or a failure that arrives once. Continuations and
// listeners run when it arrives, or at once when it is there already (the app's tasks all end on
// the main thread).
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean done;
    T result;
    Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    // Ends the task with a result, or with a failure when exception is not null.
    void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        done = true;
        for (Runnable runnable : waiting) {
            runnable.run();
        }
        waiting.clear();
    }

    void whenDone(Runnable runnable) {
        if (done) {
            runnable.run();
        } else {
            waiting.add(runnable);
        }
    }

    // The returned task ends as the continuation's task ends (a null one counts
    // as a null result); a continuation that throws fails it.
    public <R> Task<R> continueWithTask(final Continuation<T, Task<R>> continuation) {
        final Task<R> next = new Task<>();
        whenDone(() -> {
            final Task<R> inner;
            try {
                inner = continuation.then(this);
            } catch (Exception e) {
                next.complete(null, e);
                return;
            }
            if (inner == null) {
                next.complete(null, null);
            } else {
                inner.whenDone(() -> next.complete(inner.result, inner.exception));
            }
        });
        return next;
    }

    // Dropped once the activity is destroyed
    public Task<T> addOnSuccessListener(final Activity activity, final OnSuccessListener<T> listener) {
        whenDone(() -> {
            if (exception == null && !activity.isDestroyed()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    // Dropped once the activity is destroyed
    public Task<T> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        whenDone(() -> {
            if (exception != null && !activity.isDestroyed()) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    public Task<T> addOnFailureListener(final OnFailureListener listener) {
        whenDone(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    // The app asks only once the task is done
    public T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
