// Stand-in for Drive's MetadataChangeSet: the title of a file to create (its type and star are
// not kept: nothing reads them).
package com.google.android.gms.drive;

public class MetadataChangeSet {
    final String title;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
    }

    public static class Builder {
        private String title;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            return this;
        }

        public Builder setStarred(boolean starred) {
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
