// Stand-in for the NativeX SDK's ad event enum (not served by any registry): only the members this project uses.
package com.nativex.monetization.enums;

public enum AdEvent {
    FETCHED,
    NO_AD,
    DISPLAYED,
    DISMISSED,
    ERROR
}
