// Stand-in for Play services' TaskCompletionSource: ends its task from outside.
package com.google.android.gms.e;

public class h<T> {
    private final g<T> task = new g<>();

    // setResult
    public void a(T result) {
        task.complete(result, null);
    }

    // setException
    public void a(Exception exception) {
        task.complete(null, exception);
    }
}
