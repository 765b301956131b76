package org.lsst.ccs.config;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A configuration profile that was deprecated: its end time is no longer STILL_VALID.
 */
@Entity
@DiscriminatorValue("P")
class PastConfigProfile extends ConfigProfile {
}
