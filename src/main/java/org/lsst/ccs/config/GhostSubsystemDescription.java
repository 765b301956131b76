package org.lsst.ccs.config;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A subsystem description that was deprecated: its end time is no longer STILL_VALID.
 */
@Entity
@DiscriminatorValue("G")
class GhostSubsystemDescription extends SubsystemDescription {
}
