package org.lsst.ccs.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;

import org.hibernate.annotations.DiscriminatorFormula;

/**
 * The value that a profile gives to one parameter, with the temporary changes made to it in
 * engineering mode. Once its profile is deprecated it reads back as PastParameterConfiguration.
 */
@Entity
@DiscriminatorFormula("(select case when p.endTimestamp = " + PackCst.STILL_VALID + " then 'C' else 'P' end"
        + " from ConfigProfile p where p.id = profile_id)")
@DiscriminatorValue("C")
public class ParameterConfiguration implements Serializable {

    /**
     * The discriminator reads the owning profile's endTimestamp through profile_id. This row turns
     * Past when its profile is deprecated, though the row itself is unchanged.
     */
    @Id
    @GeneratedValue
    private long id;
    @ManyToOne(fetch = FetchType.EAGER)
    ParameterDescription parameterDescription;
    /**
     * Applies at any time before the first change.
     */
    String value;
    /** Temporary changes: each value holds from its time on. */
    @ElementCollection(fetch = FetchType.EAGER)
    @MapKeyColumn(name = "changeTime")
    @Column(name = "changeValue")
    Map<Long, String> changes = new HashMap<>();

    protected ParameterConfiguration() {
    }

    ParameterConfiguration(ParameterDescription parameterDescription, String value) {
        this.parameterDescription = parameterDescription;
        this.value = value;
    }

    public String getPath() {
        return parameterDescription.getPath();
    }

    /** The latest change at or before time, else the configured value. */
    String getValueAt(long time) {
        // Example: value "300" with changes {10: "350", 20: "400"}. Time 5 gives "300", time 15
        // gives "350", and STILL_VALID gives "400".
        String result = value;
        // Starting at Long.MIN_VALUE with >= lets a change at that very time still count.
        long latest = Long.MIN_VALUE;
        for (Map.Entry<Long, String> change : changes.entrySet()) {
            if (change.getKey() <= time && change.getKey() >= latest) {
                latest = change.getKey();
                result = change.getValue();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // A TreeMap prints the changes sorted by time, where HashMap order would vary.
        return getClass().getSimpleName() + "{id=" + id + ", path=" + getPath() + ", value=" + value
                + ", changes=" + new TreeMap<>(changes) + "}";
    }
}
