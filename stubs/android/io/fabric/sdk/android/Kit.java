// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served by any registry): the type that Fabric.with takes.
package io.fabric.sdk.android;

/**
 * A component that {@link Fabric#with} sets up.
 */
public abstract class Kit {
}
