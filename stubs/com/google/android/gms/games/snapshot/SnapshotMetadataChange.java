// Stand-in for Google Play Games' SnapshotMetadataChange (not served by any registry): only the members this
// project calls. Unset fields keep the snapshot's current values on commit.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
    final String mDescription;
    final Long mPlayedTimeMillis;

    private SnapshotMetadataChange(String description, Long playedTimeMillis) {
        mDescription = description;
        mPlayedTimeMillis = playedTimeMillis;
    }

    public static final class Builder {
        private String mDescription;
        private Long mPlayedTimeMillis;

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            mPlayedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription, mPlayedTimeMillis);
        }
    }
}
