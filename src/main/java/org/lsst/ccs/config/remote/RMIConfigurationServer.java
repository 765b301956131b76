/*
 * Exposes a ConfigurationServiceImpl as an RMI remote object by passing each call straight to it,
 * so locking and transactions stay in the service. Arguments arrive as deserialized copies, and
 * results leave the same way.
 */
package org.lsst.ccs.config.remote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.SubsystemDescription;

/**
 * The remote object that serves a ConfigurationServiceImpl over RMI.
 */
public class RMIConfigurationServer extends UnicastRemoteObject implements ConfigurationService {

    private final ConfigurationServiceImpl service;

    /**
     * The UnicastRemoteObject constructor exports this object when it is built, which is why it
     * can throw RemoteException.
     */
    public RMIConfigurationServer(ConfigurationServiceImpl service) throws RemoteException {
        this.service = service;
    }

    /**
     * These methods declare no RemoteException, which the interface allows, because the service
     * methods declare none.
     */
    public RegistrationResult<SubsystemDescription> registerSubsystemDescription(SubsystemDescription description) {
        return service.registerSubsystemDescription(description);
    }

    public RegistrationResult<ConfigProfile> registerConfigProfile(ConfigProfile profile) {
        return service.registerConfigProfile(profile);
    }

    public List simpleHQLRequest(String hql) {
        return service.simpleHQLRequest(hql);
    }

    public SubsystemDescription getPrevious(SubsystemDescription description) {
        return service.getPrevious(description);
    }

    public ConfigProfile deprecateConfigProfile(String subsystemName, String profileName, String tag) {
        return service.deprecateConfigProfile(subsystemName, profileName, tag);
    }

    public SubsystemDescription deprecateSubsystemDescription(String subsystemName, String tag) {
        return service.deprecateSubsystemDescription(subsystemName, tag);
    }
}
