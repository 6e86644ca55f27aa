// Stand-in for the crash-reporting service's kit type (Fabric), which no registry serves.
package io.fabric.sdk.android;

/**
 * Empty, unlike the real Kit, which declares abstract methods.
 */
public abstract class Kit {}
