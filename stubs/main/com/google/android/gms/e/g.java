// Stand-in for Play services' Task: a result or a failure that arrives once. Continuations and
// listeners run when it arrives, or at once when it is there already (the app's tasks all end on
// the main thread).
package com.google.android.gms.e;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class g<T> {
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

    // continueWithTask: the returned task ends as the continuation's task ends (a null one counts
    // as a null result); a continuation that throws fails it.
    public <R> g<R> a(final a<T, g<R>> continuation) {
        final g<R> next = new g<>();
        whenDone(() -> {
            final g<R> inner;
            try {
                inner = continuation.a(this);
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

    // addOnSuccessListener, dropped once the activity is destroyed
    public g<T> a(final Activity activity, final e<T> listener) {
        whenDone(() -> {
            if (exception == null && !activity.isDestroyed()) {
                listener.a(result);
            }
        });
        return this;
    }

    // addOnFailureListener, dropped once the activity is destroyed
    public g<T> a(final Activity activity, final d listener) {
        whenDone(() -> {
            if (exception != null && !activity.isDestroyed()) {
                listener.a(exception);
            }
        });
        return this;
    }

    // addOnFailureListener
    public g<T> a(final d listener) {
        whenDone(() -> {
            if (exception != null) {
                listener.a(exception);
            }
        });
        return this;
    }

    // getResult; the app asks only once the task is done
    public T c() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
