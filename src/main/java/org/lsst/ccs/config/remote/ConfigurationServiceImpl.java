/*
 * Implements the remote operations on one HibernateDAO and a ConfigurationFacade built on it. Most
 * calls pass straight to the facade, which opens and commits a transaction for each call.
 * simpleHQLRequest goes to the DAO directly and does its own begin and end.
 */
package org.lsst.ccs.config.remote;

import java.util.List;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.ConfigurationFacade;
import org.lsst.ccs.config.SubsystemDescription;
import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

/**
 * The configuration service over a ConfigurationFacade. Its calls are serialized, as they share
 * one DAO session.
 */
public class ConfigurationServiceImpl implements ConfigurationService {

    /** The service on the database of hibernate.cfg.xml. */
    public static final ConfigurationServiceImpl ON_DATABASE = new ConfigurationServiceImpl(new HibernateDAO());

    /**
     * Kept besides the facade only for simpleHQLRequest, which the facade does not offer.
     */
    private final HibernateDAO dao;
    private final ConfigurationFacade facade;

    ConfigurationServiceImpl(HibernateDAO dao) {
        this.dao = dao;
        this.facade = new ConfigurationFacade(dao);
    }

    public synchronized RegistrationResult<SubsystemDescription> registerSubsystemDescription(
            SubsystemDescription description) {
        // The Profiles list is made fresh and then dropped, because the interface returns no
        // deprecated profiles.
        return new RegistrationResult<>(
                facade.registerSubsystemDescription(description, new ConfigurationFacade.Profiles()));
    }

    public synchronized RegistrationResult<ConfigProfile> registerConfigProfile(ConfigProfile profile) {
        return new RegistrationResult<>(facade.registerConfigProfile(profile));
    }

    public synchronized List simpleHQLRequest(String hql) {
        // Supplies the begin and commit that the facade gives its own calls. end runs even when
        // the query throws.
        dao.begin();
        try {
            return dao.simpleHQLRequest(hql);
        } finally {
            dao.end();
        }
    }

    public synchronized SubsystemDescription getPrevious(SubsystemDescription description) {
        return facade.getPrevious(description);
    }

    public synchronized ConfigProfile deprecateConfigProfile(String subsystemName, String profileName, String tag) {
        return facade.deprecateConfigProfile(subsystemName, profileName, tag);
    }

    public synchronized SubsystemDescription deprecateSubsystemDescription(String subsystemName, String tag) {
        return facade.deprecateSubsystemDescription(subsystemName, tag, new ConfigurationFacade.Profiles());
    }
}
