package org.lsst.ccs.config;

/**
 * Told by the facade of each description and profile that it deprecates.
 */
public interface DeprecationListener {

    /**
     * Called after the end time is set, before the profiles go.
     */
    void subsystemDeprecating(SubsystemDescription description);

    /**
     * Called after the end time is set.
     */
    void configProfileDeprecating(ConfigProfile profile);
}
