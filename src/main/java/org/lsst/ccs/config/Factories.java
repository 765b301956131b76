package org.lsst.ccs.config;

/**
 * Creates the unregistered objects that the facade registers.
 */
public class Factories {

    public static SubsystemDescription createRawSubsystemDescription(String subsystemName, String tag, String rawData) {
        return new SubsystemDescription(subsystemName, tag, rawData);
    }

    /** An unregistered copy with the same name, tag, data and parameters. */
    public static SubsystemDescription createSubsystemDescriptionCopy(SubsystemDescription description) {
        // The copy has id 0 and an end of STILL_VALID. Its new parameter descriptions share the
        // original's ParameterBase objects.
        SubsystemDescription copy = createRawSubsystemDescription(description.subsystemName, description.tag, description.rawData);
        for (ParameterDescription parameter : description.parameterDescriptions) {
            copy.addParameterDescriptions(createParameterDescription(parameter.base, parameter.description,
                    parameter.simpleName, parameter.tag, parameter.level));
        }
        return copy;
    }

    public static ParameterDescription createParameterDescription(ParameterBase base, String description,
            String simpleName, String tag, int level) {
        return new ParameterDescription(base, description, simpleName, tag, level);
    }

    /** Refuses a description that is already deprecated. */
    public static ConfigProfile createRawConfigProfile(SubsystemDescription description, String tag, String name) {
        // Reads only this object's own end time.
        if (description.endTimestamp != PackCst.STILL_VALID) {
            throw new IllegalArgumentException("deprecated subsystem description: " + description);
        }
        return new ConfigProfile(description, tag, name);
    }

    public static ParameterConfiguration createParameterConfiguration(ParameterDescription description, String value) {
        return new ParameterConfiguration(description, value);
    }

    /**
     * An unregistered copy named newName. An engineering copy keeps the temporary changes; any
     * other copy takes the value in force now as each parameter's value.
     */
    public static ConfigProfile copyProfile(ConfigProfile profile, String newName, boolean engineering) {
        // Refers to the same description. A profile whose description is deprecated therefore
        // cannot be copied.
        ConfigProfile copy = createRawConfigProfile(profile.subsystemDescription, profile.tag, newName);
        for (ParameterConfiguration configuration : profile.parameterConfigurations) {
            // The copied configuration shares the original's ParameterDescription.
            ParameterConfiguration copied = createParameterConfiguration(configuration.parameterDescription,
                    engineering ? configuration.value : configuration.getValueAt(PackCst.STILL_VALID));
            if (engineering) {
                copied.changes.putAll(configuration.changes);
            }
            copy.addParameterConfigurations(copied);
        }
        return copy;
    }
}
