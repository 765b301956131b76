package org.lsst.ccs.config;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

/**
 * Registers and deprecates subsystem descriptions and configuration profiles, and records runs.
 * Each call is one transaction of the DAO. What it deprecates is evicted from the DAO's session,
 * so that it reads back as a ghost or a past object.
 */
public class ConfigurationFacade {

    /** Out-parameter: the profiles that a call deprecated along with a description. */
    public static class Profiles extends ArrayList<ConfigProfile> {
    }

    private final HibernateDAO dao;
    private DeprecationListener listener;

    public ConfigurationFacade(HibernateDAO dao) {
        this.dao = dao;
    }

    public void setDeprecationListener(DeprecationListener listener) {
        this.listener = listener;
    }

    /**
     * Registers a new description, which deprecates the current one of the same name and tag.
     * Returns the stored description: the one given, or for one already registered the stored one.
     */
    public SubsystemDescription registerSubsystemDescription(SubsystemDescription description, Profiles deprecated) {
        return inTransaction(() -> {
            // A nonzero id marks an object already stored. The stored row is returned and nothing
            // is deprecated, so registering twice changes nothing.
            if (description.id != 0) {
                return (SubsystemDescription) dao.first("from SubsystemDescription where id = ?1", description.id);
            }
            // One instant ends the old description and starts the new one. This lets getPrevious
            // find the old one by endTimestamp <= the new start.
            long now = System.currentTimeMillis();
            SubsystemDescription current = currentDescription(description.subsystemName, description.tag);
            if (current != null) {
                // The current description must be found before the new one is saved. Once saved,
                // the new one also has an end of STILL_VALID and would match too.
                deprecate(current, now, deprecated);
            }
            description.startTimestamp = now;
            dao.save(description);
            return description;
        });
    }

    /**
     * Registers a new profile of the current description, which deprecates the current profile of
     * the same subsystem, name and tag. Returns the stored profile.
     */
    public ConfigProfile registerConfigProfile(ConfigProfile profile) {
        return inTransaction(() -> {
            if (profile.id != 0) {
                return (ConfigProfile) dao.first("from ConfigProfile where id = ?1", profile.id);
            }
            SubsystemDescription description = profile.subsystemDescription;
            SubsystemDescription current = currentDescription(description.subsystemName, description.tag);
            // Refuses a profile whose description is deprecated or is not the current one for its
            // name and tag.
            if (current == null || current.id != description.id) {
                throw new IllegalArgumentException("not the current subsystem description: " + description);
            }
            long now = System.currentTimeMillis();
            // Matches on subsystem name, profile name and tag, not on the description's id.
            ConfigProfile old = currentProfile(description.subsystemName, profile.name, profile.tag);
            if (old != null) {
                deprecate(old, now);
            }
            profile.startTimestamp = now;
            dao.save(profile);
            return profile;
        });
    }

    /** The description that the one given replaced. */
    public SubsystemDescription getPrevious(SubsystemDescription description) {
        // Newest ghost first, with id breaking ties on the same end time. Returns null when the
        // description has no predecessor.
        return inTransaction(() -> (SubsystemDescription) dao.first("from GhostSubsystemDescription"
                + " where subsystemName = ?1 and tag = ?2 and endTimestamp <= ?3 order by endTimestamp desc, id desc",
                description.subsystemName, description.tag, description.startTimestamp));
    }

    /** Deprecates the current profile that matches and returns it, or null when none does. */
    public ConfigProfile deprecateConfigProfile(String subsystemName, String profileName, String tag) {
        return inTransaction(() -> {
            ConfigProfile profile = currentProfile(subsystemName, profileName, tag);
            if (profile != null) {
                deprecate(profile, System.currentTimeMillis());
            }
            return profile;
        });
    }

    /**
     * Deprecates the current description that matches, with its current profiles (added to
     * deprecated), and returns it, or null when none matches.
     */
    public SubsystemDescription deprecateSubsystemDescription(String subsystemName, String tag, Profiles deprecated) {
        return inTransaction(() -> {
            SubsystemDescription description = currentDescription(subsystemName, tag);
            if (description != null) {
                deprecate(description, System.currentTimeMillis(), deprecated);
            }
            return description;
        });
    }

    public void registerRun(String subsystemName, String configName, String tag, long start) {
        inTransaction(() -> {
            dao.save(new ConfigurationRun(subsystemName, configName, tag, start));
            return null;
        });
    }

    /** Closes the open run that matches; records nothing when there is none. */
    public void endRun(String subsystemName, String configName, String tag, long end) {
        inTransaction(() -> {
            // Only open runs match. When several are open, only the one started last is closed.
            ConfigurationRun run = (ConfigurationRun) dao.first("from ConfigurationRun where subsystemName = ?1"
                    + " and configName = ?2 and tag = ?3 and endTimestamp = ?4 order by startTimestamp desc, id desc",
                    subsystemName, configName, tag, PackCst.STILL_VALID);
            if (run != null) {
                run.endTimestamp = end;
            }
            return null;
        });
    }

    /**
     * The profile of the run that was going on at time: the profile with the run's configuration
     * name that was valid then, or null.
     */
    public ConfigProfile getConfigRunningAt(String subsystemName, long time) {
        return inTransaction(() -> {
            // Takes the latest run started at or before time. An open run ends at STILL_VALID, so
            // it counts at any later time. A run ending exactly at time still counts.
            ConfigurationRun run = (ConfigurationRun) dao.first("from ConfigurationRun where subsystemName = ?1"
                    + " and startTimestamp <= ?2 order by startTimestamp desc, id desc", subsystemName, time);
            if (run == null || run.endTimestamp < time) {
                return null;
            }
            // Valid means start <= time < end. At the instant of a replacement the new profile is
            // chosen. The tag is not matched.
            return (ConfigProfile) dao.first("from ConfigProfile where subsystemDescription.subsystemName = ?1"
                    + " and name = ?2 and startTimestamp <= ?3 and endTimestamp > ?3 order by startTimestamp desc, id desc",
                    subsystemName, run.configName, time);
        });
    }

    private SubsystemDescription currentDescription(String subsystemName, String tag) {
        return (SubsystemDescription) dao.first("from SubsystemDescription where subsystemName = ?1 and tag = ?2"
                + " and endTimestamp = ?3", subsystemName, tag, PackCst.STILL_VALID);
    }

    private ConfigProfile currentProfile(String subsystemName, String profileName, String tag) {
        return (ConfigProfile) dao.first("from ConfigProfile where subsystemDescription.subsystemName = ?1"
                + " and name = ?2 and tag = ?3 and endTimestamp = ?4", subsystemName, profileName, tag, PackCst.STILL_VALID);
    }

    /**
     * The end time is set before the listener is told, so the listener sees it. Open profiles are
     * then deprecated and collected. deprecated may be null only when there are none. Eviction
     * comes last, which flushes the end times.
     */
    private void deprecate(SubsystemDescription description, long now, Profiles deprecated) {
        description.endTimestamp = now;
        if (listener != null) {
            listener.subsystemDeprecating(description);
        }
        for (Object profile : dao.request("from ConfigProfile where subsystemDescription.id = ?1 and endTimestamp = ?2",
                description.id, PackCst.STILL_VALID)) {
            deprecate((ConfigProfile) profile, now);
            deprecated.add((ConfigProfile) profile);
        }
        dao.evict(description);
    }

    /**
     * The listener sees the new end time before eviction writes it and detaches the profile.
     */
    private void deprecate(ConfigProfile profile, long now) {
        profile.endTimestamp = now;
        if (listener != null) {
            listener.configProfileDeprecating(profile);
        }
        dao.evict(profile);
    }

    /**
     * Each call is one transaction. end() runs even when work throws.
     */
    private <T> T inTransaction(Supplier<T> work) {
        dao.begin();
        try {
            return work.get();
        } finally {
            dao.end();
        }
    }
}
