// Stand-in for Play services' OnFailureListener.
package com.google.android.gms.e;

public interface d {
    // onFailure
    void a(Exception e);
}
