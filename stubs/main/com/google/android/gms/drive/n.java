// Stand-in for Drive's MetadataChangeSet: the title of a file to create (its type and star are
// not kept: nothing reads them).
package com.google.android.gms.drive;

public class n {
    final String title;

    private n(a_2 builder) {
        title = builder.title;
    }

    // Builder
    public static class a_2 {
        private String title;

        // setTitle
        public a_2 b(String title) {
            this.title = title;
            return this;
        }

        // setMimeType
        public a_2 a(String mimeType) {
            return this;
        }

        // setStarred
        public a_2 a(boolean starred) {
            return this;
        }

        // build
        public n a() {
            return new n(this);
        }
    }
}
