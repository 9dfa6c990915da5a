// Stand-in for the MoPub SDK's error code enum (its Central artifacts are unusable here): only the values used.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED
}
