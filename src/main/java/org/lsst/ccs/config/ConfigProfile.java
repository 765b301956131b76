/*
 * Holds one profile, the values that a subsystem description's parameters take under a name and
 * tag, stored through JPA together with its parameter configurations. The facade sets
 * startTimestamp and endTimestamp. While endTimestamp equals STILL_VALID the row loads as
 * ConfigProfile, otherwise as PastConfigProfile. Both reads and temporary changes first go through
 * find, which picks a configuration by path, and then work on that configuration's change map.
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * A named set of parameter values for a subsystem description. Valid from its registration until
 * it is deprecated: its rows then read back as PastConfigProfile.
 */
@Entity
@DiscriminatorFormula("case when endTimestamp = " + PackCst.STILL_VALID + " then 'C' else 'P' end")
@DiscriminatorValue("C")
public class ConfigProfile implements Serializable {

    @Id
    @GeneratedValue
    long id;
    @ManyToOne(fetch = FetchType.EAGER)
    SubsystemDescription subsystemDescription;
    String tag;
    String name;
    long startTimestamp;
    long endTimestamp = PackCst.STILL_VALID;
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "profile_id")
    @Fetch(FetchMode.SELECT)
    List<ParameterConfiguration> parameterConfigurations = new ArrayList<>();

    protected ConfigProfile() {
    }

    ConfigProfile(SubsystemDescription subsystemDescription, String tag, String name) {
        this.subsystemDescription = subsystemDescription;
        this.tag = tag;
        this.name = name;
    }

    public void addParameterConfigurations(ParameterConfiguration... configurations) {
        Collections.addAll(parameterConfigurations, configurations);
    }

    public SubsystemDescription getSubsystemDescription() {
        return subsystemDescription;
    }

    /** Records value for the parameter at path from time on. */
    public void temporaryChangeConfigurationValue(String path, long time, String value) {
        // A second change at exactly the same time replaces the first.
        find(path).changes.put(time, value);
    }

    /** The value of the parameter at path at time; PackCst.STILL_VALID for the latest. */
    public String getValueAt(String path, long time) {
        // With time STILL_VALID (Long.MAX_VALUE) every change qualifies, so changes {100: a, 200:
        // b} give b. Time 150 gives a, and time 50 gives the configured value.
        return find(path).getValueAt(time);
    }

    /**
     * Returns the first configuration whose path matches. An empty list or no match throws.
     */
    private ParameterConfiguration find(String path) {
        for (ParameterConfiguration configuration : parameterConfigurations) {
            if (configuration.getPath().equals(path)) {
                return configuration;
            }
        }
        throw new IllegalArgumentException("no parameter " + path + " in profile " + name);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", name=" + name + ", tag=" + tag + ", start=" + startTimestamp
                + ", end=" + endTimestamp + ", configurations=" + parameterConfigurations + "}";
    }
}
