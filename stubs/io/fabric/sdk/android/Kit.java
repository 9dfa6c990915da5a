// Stand-in for the Fabric SDK's kit base class (not available here): only what Fabric.with needs.
package io.fabric.sdk.android;

public abstract class Kit {
}
