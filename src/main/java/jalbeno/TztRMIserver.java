/*
 * Binds a RemoteConfigurationServer over the database-backed service under the RMI name the
 * clients look up, replacing any earlier binding.
 */
package jalbeno;

import java.rmi.Naming;

import org.lsst.ccs.config.remote.ConfigurationServiceImpl;
import org.lsst.ccs.config.remote.RMIConfigurationServer;

public class TztRMIserver {

    public static void main(String[] args) throws Exception {
        ConfigurationServiceImpl service = ConfigurationServiceImpl.ON_DATABASE;
        RMIConfigurationServer server = new RMIConfigurationServer(service);
        Naming.rebind( "rmi://localhost/config_server", server );
    }

}
