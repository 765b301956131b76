/*
 * Names a parameter by component, tag and key and carries its type name and default value,
 * embedded in the owning entity's row rather than stored as a row of its own.
 */
package org.lsst.ccs.config;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * What names a parameter of a component: its path is componentName/tag/key.
 */
@Embeddable
public class ParameterBase implements Serializable {

    private String componentName;
    private String tag;
    private String key;
    private String typeName;
    private String defaultValue;

    protected ParameterBase() {
    }

    public ParameterBase(String componentName, String tag, String key, String typeName, String defaultValue) {
        this.componentName = componentName;
        this.tag = tag;
        this.key = key;
        this.typeName = typeName;
        this.defaultValue = defaultValue;
    }

    /**
     * Component ccd, tag t and key gain give ccd/t/gain, and a null part shows as null.
     */
    public String getPath() {
        return componentName + "/" + tag + "/" + key;
    }

    @Override
    public String toString() {
        return getPath() + " (" + typeName + ", default " + defaultValue + ")";
    }
}
