// Stand-in for the Fyber SDK's ad format enum (not served by any registry): only the members this project calls.
package com.fyber.ads;

public enum AdFormat {
    REWARDED_VIDEO
}
