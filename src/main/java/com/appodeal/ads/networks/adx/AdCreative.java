/*
 * Holds one parsed creative: markup, size, tracking URLs and cookie.
 */
package com.appodeal.ads.networks.adx;

public class AdCreative {
    public String html;
    public int width;
    public int height;
    public String impressionUrl;
    public String clickUrl;
    public String cookie;
}
