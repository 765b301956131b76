/*
 * Runs the subsystem and profile life cycle against a remote configuration service found through
 * RMI. It follows the same order of registrations, deprecations and negative tests as the direct
 * facade version. Every register call returns a result whose getResult() replaces the local
 * variable, because the service's object, not the one sent, carries the id. Direct DAO access is
 * replaced here by HQL strings sent through simpleHQLRequest. Parameter descriptions are fetched
 * back from the registered subsystem before configurations are built on them.
 */
package jalbeno;

import java.rmi.Naming;
import java.util.List;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.Factories;
import org.lsst.ccs.config.ParameterBase;
import org.lsst.ccs.config.ParameterConfiguration;
import org.lsst.ccs.config.ParameterDescription;
import org.lsst.ccs.config.SubsystemDescription;
import org.lsst.ccs.config.remote.ConfigurationService;

public class TztRMIClient1 {

    public static void main(String[] args) throws Exception {

            // The server started by TztRMIserver must already be bound under this name, or lookup
            // throws.
            ConfigurationService facade = (ConfigurationService) Naming.lookup("rmi://localhost/config_server");



            SubsystemDescription subsystemDescription = Factories.createRawSubsystemDescription("mySubsystem", "", "dummy string");

            System.out.println("---> registering a subsystem");


            // The returned description replaces the local one, so the id read next is the one
            // assigned by the service.
            subsystemDescription = facade.registerSubsystemDescription(subsystemDescription).getResult();
            System.out.println("side effect -> id is : "+subsystemDescription.getId());
            long oldID = subsystemDescription.getId();

            //trying to reregister the same object
           System.out.println("---> now trying to re-register the same object (idempotent)");
          // The second registration's result replaces the variable again, so its id may differ
          // from oldID.
          subsystemDescription = facade.registerSubsystemDescription(subsystemDescription).getResult();
           System.out.println("should be a ghost ? : "+subsystemDescription.getId());

            SubsystemDescription anotherDescription = Factories.createSubsystemDescriptionCopy(subsystemDescription);
            System.out.println("---> registering a copy subsystem");
            anotherDescription = facade.registerSubsystemDescription(anotherDescription).getResult();
            System.out.println("new id is : "+anotherDescription.getId());

            System.out.println("---> getting the ghost subsystem");
            // The HQL query is built by concatenating the saved id, in quotes, into the string.
            String request= "from GhostSubsystemDescription where id = '"+oldID+"'";
            List listGhosts = facade.simpleHQLRequest(request);
            // The first element is taken without a size check, so an empty result throws
            // IndexOutOfBoundsException and ends main.
            SubsystemDescription ghost = (SubsystemDescription)listGhosts.get(0);
            System.out.println("history : "+ghost+"begin date="+ghost.getStartTimestamp()+"| end date="+ghost.getEndTimestamp());


            System.out.println("---> getting the ghost subsystem through previous");
            // The copy that was returned by the service is passed here, so getPrevious works from
            // the registered object.
            SubsystemDescription anOldOne = facade.getPrevious(anotherDescription);
            System.out.println("old id is : "+anOldOne.getId());


            System.out.println("---> registering a profile");


            ConfigProfile profile1 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            // Each profile registration keeps the returned profile, including the re-registration
            // of profile1 below.
            profile1 = facade.registerConfigProfile(profile1).getResult();

            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());



            System.out.println("---> registering another profile");

            ConfigProfile profile2 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            profile2 = facade.registerConfigProfile(profile2).getResult();

            System.out.println(" registered profile :"+profile2+" --> "+profile2.getSubsystemDescription());


            System.out.println("---> re-registering a profile (idempotent)");

            profile1 = facade.registerConfigProfile(profile1).getResult();
            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());


            System.out.println("---> registering a copy profile");

            ConfigProfile profile3 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            profile3 = facade.registerConfigProfile(profile3).getResult();

            System.out.println(" registered profile :"+profile3+" --> "+profile3.getSubsystemDescription());

            System.out.println("---> deprecates the copy profile");


            // Neither deprecation result is kept, so subsystemDescription still holds the object
            // returned by the second registration when the negative test uses it.
            facade.deprecateConfigProfile("mySubsystem", "profile1", "tag2");

            System.out.println("---> deprecates the subsystem description");
            facade.deprecateSubsystemDescription("mySubsystem", "");

            List list = facade.simpleHQLRequest("from PastConfigProfile");

            for (Object obj : list) {
                ConfigProfile profile = (ConfigProfile) obj;
                System.out.println("\tdeprecated:" + profile +
                        "subsEnddate =" + profile.getSubsystemDescription().getEndTimestamp()
                );
            }

            //we try now to register a profile with a deprecated subsystem

            System.out.println("---> registering a profile with a deprecated  subsystem: "+subsystemDescription);

            // The first error line prints if profile creation succeeds, and the second if remote
            // registration also succeeds; any exception from either call is caught and reported as
            // success.
            try {
                ConfigProfile profile4 = Factories.createRawConfigProfile(subsystemDescription, "", "profile1");
                System.err.println(" test failed: config profile created with deprecated object"+subsystemDescription);
                profile4 = facade.registerConfigProfile(profile4).getResult();
                System.err.println(" test failed: illegal creation of configProfile"+subsystemDescription);
            } catch (Exception exc) {
                System.out.println("test ok not created :"+exc);
            }


            System.out.println("---> a new subsystem description with parameters");

            SubsystemDescription subsystemDescription3 = Factories.createRawSubsystemDescription("mySubsystem", "", "dummy string");
            ParameterBase base1 = new ParameterBase(
                    "component", //name
                    "", //tag
                    "param1", //key
                    "java.lang.String", //type name
                    ""); //default value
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
            ParameterDescription description1 =
                    Factories.createParameterDescription(base1,
                    "descr",
                    "p1",//printed name
                    "",//tag
                    0);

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

            subsystemDescription3.addParameterDescriptions(description1,
                    description2,
                    description3);



            // The description sent is replaced by the one returned, which owns the registered
            // parameter descriptions.
            subsystemDescription3 = facade.registerSubsystemDescription(subsystemDescription3).getResult();

            System.out.println("registered subsystem : " + subsystemDescription3);

            // Each local description is swapped for the registered subsystem's matching one, so
            // the configurations created next refer to descriptions the service knows.
            description1 = subsystemDescription3.fetch(description1);
            description2 = subsystemDescription3.fetch(description2);
            description3 = subsystemDescription3.fetch(description3);
            System.out.println("---> a new profile with parameters");
            ConfigProfile profile5 = Factories.createRawConfigProfile(subsystemDescription3, "", "profile1");

            ParameterConfiguration config1 = Factories.createParameterConfiguration(description1, "");
            ParameterConfiguration config2 = Factories.createParameterConfiguration(description2, "400");
            ParameterConfiguration config3 = Factories.createParameterConfiguration(description3, "0.0");

            // Adding config1 is expected to throw, and any Exception is reported as a detected
            // level inconsistency.
            try {
                profile5.addParameterConfigurations(config1);
                System.err.println("TEST FAILED: illegal level");
            } catch (Exception exc) {
                System.out.println("TEST OK : level inconsistency detected :" + exc);
            }
            profile5.addParameterConfigurations(config2, config3);

            // Both config2 and the subsystem are printed before registration, so their state can
            // be compared with the registered profile.
            System.out.println("paramconfig 2: " + config2);
            System.out.println("subsystem references :" + subsystemDescription3);

            profile5 = facade.registerConfigProfile(profile5).getResult();
            System.out.println("registered profile : " + profile5);


            System.out.println("---> Deprecating a complete subsystem");

            facade.deprecateSubsystemDescription("mySubsystem", "");

            // The HQL query lists the configurations that were moved to the past table by the
            // deprecation just above.
            List list1 = facade.simpleHQLRequest("from PastParameterConfiguration");
            for (Object obj : list1) {
                System.out.println("\t deprecated configuration :" + obj);
            }

//we check if it works even if the description in the database is not the ref one
//(with the same id)
            facade.deprecateSubsystemDescription("mySubsystem", "no Tag");

            System.out.println("THE END");


    }

}
