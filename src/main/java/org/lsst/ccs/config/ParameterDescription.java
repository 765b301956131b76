/*
 * Describes one parameter that a subsystem description declares. It wraps the ParameterBase that
 * identifies it and adds a display name, a description text, a tag and a level.
 */
package org.lsst.ccs.config;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * A parameter as a subsystem description declares it.
 */
@Entity
public class ParameterDescription implements Serializable {

    @Id
    @GeneratedValue
    private long id;
    /**
     * The base's tag column is renamed baseTag so that it does not clash with this entity's own
     * tag column.
     */
    @Embedded
    @AttributeOverride(name = "tag", column = @Column(name = "baseTag"))
    ParameterBase base;
    String description;
    String simpleName;
    String tag;
    int level;

    protected ParameterDescription() {
    }

    ParameterDescription(ParameterBase base, String description, String simpleName, String tag, int level) {
        this.base = base;
        this.description = description;
        this.simpleName = simpleName;
        this.tag = tag;
        this.level = level;
    }

    /**
     * This path is what SubsystemDescription.fetch and ConfigProfile.find compare.
     */
    String getPath() {
        return base.getPath();
    }

    @Override
    public String toString() {
        return "ParameterDescription{id=" + id + ", " + base + ", name=" + simpleName + ", level=" + level + "}";
    }
}
