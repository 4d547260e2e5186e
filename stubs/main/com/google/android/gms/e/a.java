// Stand-in for Play services' Continuation: work that runs once a task is done and gives the
// next task. The app only writes it as lambdas, so this name is the stand-in's own.
package com.google.android.gms.e;

public interface a<T, R> {
    R a(g<T> task) throws Exception;
}
