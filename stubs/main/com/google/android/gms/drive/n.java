// Stand-in for Drive's MetadataChangeSet: the title, type and star of a file to create.
package com.google.android.gms.drive;

public class n {
    final String title;
    final String mimeType;
    final boolean starred;

    private n(a_2 builder) {
        title = builder.title;
        mimeType = builder.mimeType;
        starred = builder.starred;
    }

    public static class a_2 {
        private String title;
        private String mimeType;
        private boolean starred;

        // setTitle
        public a_2 b(String title) {
            this.title = title;
            return this;
        }

        // setMimeType
        public a_2 a(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        // setStarred
        public a_2 a(boolean starred) {
            this.starred = starred;
            return this;
        }

        // build
        public n a() {
            return new n(this);
        }
    }
}
