package org.lsst.ccs.config;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A run of a subsystem under a named configuration; open while its end is STILL_VALID.
 */
@Entity
class ConfigurationRun {

    @Id
    @GeneratedValue
    long id;
    String subsystemName;
    String configName;
    String tag;
    long startTimestamp;
    /**
     * Stays open until endRun sets it.
     */
    long endTimestamp = PackCst.STILL_VALID;

    protected ConfigurationRun() {
    }

    /**
     * The tag is matched by endRun; getConfigRunningAt ignores it.
     */
    ConfigurationRun(String subsystemName, String configName, String tag, long startTimestamp) {
        this.subsystemName = subsystemName;
        this.configName = configName;
        this.tag = tag;
        this.startTimestamp = startTimestamp;
    }
}
