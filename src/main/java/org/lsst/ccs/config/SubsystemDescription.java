/*
 * Holds one registered description of a subsystem, its raw data and the parameter descriptions
 * that profiles refer to, stored through JPA. The facade stamps startTimestamp at registration and
 * endTimestamp at deprecation. Once endTimestamp leaves STILL_VALID, the discriminator formula
 * loads the row as GhostSubsystemDescription.
 */
package org.lsst.ccs.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * The description of a subsystem and of its parameters. Valid from its registration until it is
 * deprecated: its rows then read back as GhostSubsystemDescription.
 */
@Entity
@DiscriminatorFormula("case when endTimestamp = " + PackCst.STILL_VALID + " then 'C' else 'G' end")
@DiscriminatorValue("C")
public class SubsystemDescription implements Serializable {

    @Id
    @GeneratedValue
    long id;
    String subsystemName;
    String tag;
    String rawData;
    long startTimestamp;
    /**
     * The row loads as a current description only while this equals STILL_VALID.
     */
    long endTimestamp = PackCst.STILL_VALID;
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "subsystemDescription_id")
    @Fetch(FetchMode.SELECT)
    List<ParameterDescription> parameterDescriptions = new ArrayList<>();

    protected SubsystemDescription() {
    }

    SubsystemDescription(String subsystemName, String tag, String rawData) {
        this.subsystemName = subsystemName;
        this.tag = tag;
        this.rawData = rawData;
    }

    public void addParameterDescriptions(ParameterDescription... descriptions) {
        Collections.addAll(parameterDescriptions, descriptions);
    }

    public long getId() {
        return id;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    /** This description's own parameter with the path of the one given, or null. */
    public ParameterDescription fetch(ParameterDescription other) {
        // Matching by path maps a parameter from another description, such as a copy, onto this
        // description's own parameter. The first match wins.
        for (ParameterDescription mine : parameterDescriptions) {
            if (mine.getPath().equals(other.getPath())) {
                return mine;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", subsystem=" + subsystemName + ", tag=" + tag
                + ", start=" + startTimestamp + ", end=" + endTimestamp + ", parameters=" + parameterDescriptions + "}";
    }
}
