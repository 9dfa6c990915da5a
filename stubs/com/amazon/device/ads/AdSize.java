// Stand-in for the Amazon Mobile Ads banner sizes (not served by any registry).
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize(320, 50, true);
    public static final AdSize SIZE_728x90 = new AdSize(728, 90, true);

    private final int width;
    private final int height;
    private final boolean scaling;

    private AdSize(int width, int height, boolean scaling) {
        this.width = width;
        this.height = height;
        this.scaling = scaling;
    }

    // The same size, not scaled up to the screen.
    public AdSize disableScaling() {
        return new AdSize(width, height, false);
    }

    // stand-in only: for a test or example to read.
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isScalingEnabled() {
        return scaling;
    }
}
