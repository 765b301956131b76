/*
 * Lists the operations that the configuration facade offers over RMI, and any method may fail with
 * RemoteException from the transport.
 */
package org.lsst.ccs.config.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.SubsystemDescription;

/**
 * The configuration facade as a remote service. Arguments reach it as copies: each registration
 * returns the stored object.
 */
public interface ConfigurationService extends Remote {

    /**
     * Takes no Profiles out-parameter, so a caller cannot learn which profiles were deprecated
     * along with the replaced description.
     */
    RegistrationResult<SubsystemDescription> registerSubsystemDescription(SubsystemDescription description)
            throws RemoteException;

    RegistrationResult<ConfigProfile> registerConfigProfile(ConfigProfile profile) throws RemoteException;

    List simpleHQLRequest(String hql) throws RemoteException;

    SubsystemDescription getPrevious(SubsystemDescription description) throws RemoteException;

    ConfigProfile deprecateConfigProfile(String subsystemName, String profileName, String tag) throws RemoteException;

    /**
     * Likewise returns only the description and not its deprecated profiles.
     */
    SubsystemDescription deprecateSubsystemDescription(String subsystemName, String tag) throws RemoteException;
}
