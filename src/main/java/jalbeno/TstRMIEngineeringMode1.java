/*
 * Runs a configuration workflow against a remote configuration service found through RMI, using
 * the objects the service sends back. It builds a subsystem description with two parameters and
 * registers it. It then registers a profile that sets both parameters and registers an engineering
 * copy of that profile. Two timed temporary changes are applied to the engineering copy, which is
 * then copied again and registered. Each registration result replaces the local variable, so every
 * later step works on the object the service returned.
 */
package jalbeno;

import java.rmi.Naming;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.Factories;
import org.lsst.ccs.config.PackCst;
import org.lsst.ccs.config.ParameterBase;
import org.lsst.ccs.config.ParameterConfiguration;
import org.lsst.ccs.config.ParameterDescription;
import org.lsst.ccs.config.SubsystemDescription;
import org.lsst.ccs.config.remote.ConfigurationService;

public class TstRMIEngineeringMode1 {

    public static void main(String[] args) throws Exception {

            // Naming.lookup returns the stub bound under this name, which TztRMIserver binds, and
            // it throws NotBoundException if nothing is bound there yet, so the server must run
            // first.
            ConfigurationService facade = (ConfigurationService) Naming.lookup("rmi://localhost/config_server");


            /* ----------------------------------------
                                                The subsystems
             --------------------------------------------*/
            SubsystemDescription subsystemDescription = Factories.createRawSubsystemDescription("mySubsystem", "", "dummy string");

            ParameterBase base2 =
                    new ParameterBase(
                    "component", //name
                    "", //tag
                    "param2", //key
                    "java.lang.Integer", //type name
                    "100"); //default value
            ParameterBase base3 =
                    new ParameterBase(
                    "component", //name
                    "", //tag
                    "param3", //key
                    "java.lang.Double", //type name
                    "-0.1"); //default value

            ParameterDescription description2 =
                    Factories.createParameterDescription(base2,
                    "descr",
                    "p2",//printed name
                    "",//tag
                    0);

            ParameterDescription description3 =
                    Factories.createParameterDescription(base3,
                    "descr",
                    "p3",//printed name
                    "",//tag
                    0);

            subsystemDescription.addParameterDescriptions(
                    description2,
                    description3);


            System.out.println("---> registering a subsystem");

            // The object passed in is not reused: the description returned by the service replaces
            // it, and the profile below is built on that returned object.
            subsystemDescription = facade.registerSubsystemDescription(subsystemDescription).getResult();



            // The descriptions built earlier belong to the local object, so each one is swapped
            // for the matching description held by the registered subsystem before configurations
            // are built from it.
            description2 = subsystemDescription.fetch(description2);
            description3 = subsystemDescription.fetch(description3);

            /* ----------------------------------------
                                                 The profile 1
             --------------------------------------------*/
            ConfigProfile profile1 = Factories.createRawConfigProfile(subsystemDescription, "", "profile1");

            ParameterConfiguration config2 = Factories.createParameterConfiguration(description2,"200");
            ParameterConfiguration config3 = Factories.createParameterConfiguration(description3,"0.1");

            profile1.addParameterConfigurations(
                    config2,
                    config3);

            profile1 = facade.registerConfigProfile(profile1).getResult();




            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());


            /* ----------------------------------------
                                                Now we play with engineering mode
             --------------------------------------------*/
            ConfigProfile engProfile = Factories.copyProfile(profile1, "engProfile1", true);
            // The copy is registered and replaced by the returned profile, so the temporary
            // changes below are applied to the service's version.
            engProfile = facade.registerConfigProfile(engProfile).getResult();
            // The sleeps space the timestamps passed to the two temporary changes, so the "300"
            // change and the "400" change carry different times and the printed time falls between
            // them.
            Thread.sleep(5);
            // No service call sends engProfile back after this change; the change reaches the
            // service only through the copy registered below.
            engProfile.temporaryChangeConfigurationValue(config2.getPath().toString(), System.currentTimeMillis(), "300");
            Thread.sleep(10);
            long time = System.currentTimeMillis();
            System.out.println("TIME -> "+time);
            Thread.sleep(10);
            engProfile.temporaryChangeConfigurationValue(config2.getPath().toString(), System.currentTimeMillis(), "400");


            /* ----------------------------------------
                                                A more permanent version of the profile is registered
             --------------------------------------------*/
            ConfigProfile taggedVersion = Factories.copyProfile(engProfile,"high wind",false);
            // The copy taken from engProfile after both changes is registered, and the value read
            // from it is printed against the expected 400.
            taggedVersion = facade.registerConfigProfile(taggedVersion).getResult();


            /* ----------------------------------------
                                                We look at the values

             --------------------------------------------*/
            System.out.println("modified value should be 400 : "+taggedVersion.getValueAt(base2.getPath(), PackCst.STILL_VALID));

            System.out.println(" engineering profile"+engProfile);
            System.out.println(" new tagged profile"+taggedVersion);
    }

}
