package com.jalnelix.android.lib.vdplayer.player;

import android.net.Uri;

/** Stand-in for the maker's video description (not available here): a source url and a backup url. */
public class VideoInfo {
    private final Uri sourceUri;
    private final Uri backupUri;

    private VideoInfo(Builder builder) {
        sourceUri = builder.sourceUri;
        backupUri = builder.backupUri;
    }

    public static class Builder {
        private Uri sourceUri;
        private Uri backupUri;

        public Builder setSourceUri(Uri uri) {
            sourceUri = uri;
            return this;
        }

        public Builder setBackupUri(Uri uri) {
            backupUri = uri;
            return this;
        }

        public VideoInfo build() {
            return new VideoInfo(this);
        }
    }
}
