// Stand-in for the Mobvista SDK's factory (not served by any registry): only the members this project calls.
package com.mobvista.msdk.out;

public class MobVistaSDKFactory {

    private static final MobVistaSDK sdk = new MobVistaSDK();

    public static MobVistaSDK getMobVistaSDK() {
        return sdk;
    }
}
