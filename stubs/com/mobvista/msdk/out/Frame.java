// Stand-in for the Mobvista SDK's frame of campaigns (not served by any registry): only the members this project calls.
package com.mobvista.msdk.out;

public class Frame {
}
