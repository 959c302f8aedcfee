package app.im.sdk.link.lbs.probe.ping;

/**
 * Base type for address probes.
 */
public abstract class Prober {}
