package org.lsst.ccs.config;

/**
 * Constants of the configuration package.
 */
public class PackCst {

    /** The end time of what is still valid; as a time given to getValueAt, it stands for now. */
    public static final long STILL_VALID = Long.MAX_VALUE;
}
