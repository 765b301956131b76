package org.lsst.ccs.config;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * A parameter configuration of a deprecated profile.
 */
@Entity
@DiscriminatorValue("P")
class PastParameterConfiguration extends ParameterConfiguration {
}
