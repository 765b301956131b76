/*
 * Checks the configuration facade's rules on a one-parameter subsystem. Replacing a subsystem
 * description closes it and its registered profiles at the successor's start. Temporary value
 * changes are looked up by time and kept or flattened when a profile is copied. The running
 * configuration at a time comes from the profile of the latest run that is valid at that time.
 * Each test builds its data with the two static helpers and registers it through the facade.
 */
package org.lsst.ccs.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;
import org.lsst.ccs.config.ConfigurationFacade.Profiles;
import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

/**
 * The rules of replacement, values and runs that the programs rest on.
 */
public class FacadeRulesTest {

    /**
     * Component and key of the single parameter from description(), joined by a double slash, as
     * the value lookups address it.
     */
    private static final String PATH = "component//key";

    /**
     * JUnit 4 creates a new instance of the test class for each test method, so each test gets its
     * own facade.
     */
    private final ConfigurationFacade facade = new ConfigurationFacade(new HibernateDAO());

    /**
     * Builds an unregistered description named sub holding one Integer parameter, with component
     * "component" and key "key".
     */
    private static SubsystemDescription description() {
        SubsystemDescription description = Factories.createRawSubsystemDescription("sub", "", "text");
        description.addParameterDescriptions(Factories.createParameterDescription(
                new ParameterBase("component", "", "key", "java.lang.Integer", "1"), "descr", "k", "", 0));
        return description;
    }

    /**
     * Builds an unregistered profile that gives the description's first and only parameter the
     * given value.
     */
    private static ConfigProfile profile(SubsystemDescription description, String name, String value) {
        ConfigProfile profile = Factories.createRawConfigProfile(description, "", name);
        profile.addParameterConfigurations(
                Factories.createParameterConfiguration(description.parameterDescriptions.get(0), value));
        return profile;
    }

    @Test
    public void replacingADescriptionDeprecatesItWithItsProfiles() {
        SubsystemDescription first = description();
        facade.registerSubsystemDescription(first, new Profiles());
        ConfigProfile registered = profile(first, "p", "1");
        facade.registerConfigProfile(registered);
        // Created before the replacement but never registered, so the facade must refuse it once
        // first is deprecated.
        ConfigProfile late = profile(first, "q", "1");

        // The facade fills this with the profiles it ends along with the old description, and the
        // unregistered late profile is not among them.
        Profiles deprecated = new Profiles();
        SubsystemDescription second = Factories.createSubsystemDescriptionCopy(first);
        facade.registerSubsystemDescription(second, deprecated);
        assertEquals(List.of(registered), deprecated);
        assertEquals(second.getStartTimestamp(), first.getEndTimestamp());
        assertEquals(first.getEndTimestamp(), registered.endTimestamp);
        assertThrows(IllegalArgumentException.class, () -> facade.registerConfigProfile(late));
        assertThrows(IllegalArgumentException.class, () -> Factories.createRawConfigProfile(first, "", "r"));

        // A third generation shows that getPrevious returns the immediate predecessor, not the
        // first description.
        SubsystemDescription third = Factories.createSubsystemDescriptionCopy(second);
        facade.registerSubsystemDescription(third, new Profiles());
        assertEquals(second.getId(), facade.getPrevious(third).getId());
    }

    @Test
    public void valuesFollowTemporaryChangesAndCopies() {
        ConfigProfile profile = profile(description(), "p", "200");
        // The changes are added out of time order, 400 from time 20 and then 300 from time 10, yet
        // the lookups at 9, 19 and still-valid must read 200, 300 and 400.
        profile.temporaryChangeConfigurationValue(PATH, 20, "400");
        profile.temporaryChangeConfigurationValue(PATH, 10, "300");
        assertEquals("200", profile.getValueAt(PATH, 9));
        assertEquals("300", profile.getValueAt(PATH, 19));
        assertEquals("400", profile.getValueAt(PATH, PackCst.STILL_VALID));

        // A copy made with true keeps the change history, while one made with false holds only the
        // latest value, so even time 9 reads 400.
        ConfigProfile engineering = Factories.copyProfile(profile, "engineering", true);
        assertEquals("200", engineering.getValueAt(PATH, 9));
        assertEquals("300", engineering.getValueAt(PATH, 19));
        assertEquals("400", Factories.copyProfile(profile, "plain", false).getValueAt(PATH, 9));
    }

    @Test
    public void runningConfigIsTheProfileOfTheLatestRunValidAtThatTime() throws Exception {
        SubsystemDescription description = description();
        facade.registerSubsystemDescription(description, new Profiles());
        ConfigProfile old = profile(description, "a", "1");
        facade.registerConfigProfile(old);
        // The sleeps put time strictly after old's registration and before replacement's, so old
        // is the profile named a that is valid at time.
        Thread.sleep(5);
        long time = System.currentTimeMillis();
        Thread.sleep(5);
        ConfigProfile replacement = profile(description, "a", "2");
        facade.registerConfigProfile(replacement);
        facade.registerConfigProfile(profile(description, "b", "3"));
        // Runs are opened for b and then for a, and the lookups report a, the run registered last.
        facade.registerRun("sub", "b", "", 1);
        facade.registerRun("sub", "a", "", 1);

        // Time 0 comes before any run, so nothing is running.
        assertNull(facade.getConfigRunningAt("sub", 0));
        assertEquals(old.id, facade.getConfigRunningAt("sub", time).id);
        long later = System.currentTimeMillis() + 1000;
        assertEquals(replacement.id, facade.getConfigRunningAt("sub", later).id);
        // Once a's run is ended just before later, nothing is reported at later, and b's run does
        // not take its place.
        facade.endRun("sub", "a", "", later - 1);
        assertNull(facade.getConfigRunningAt("sub", later));
    }
}
