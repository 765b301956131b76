/*
 * Runs the life cycle of subsystem descriptions and config profiles on a ConfigurationFacade
 * backed by a HibernateDAO. It registers a subsystem, registers it again, and registers a copy of
 * it. The older record is then fetched both straight from the DAO and through getPrevious. Several
 * same-named profiles are registered before a profile and the subsystem are deprecated. Each
 * expected failure is checked inside a try block, and its result is printed to standard error or
 * standard output. Direct DAO reads are placed between dao.begin() and dao.end(), while facade
 * calls take no such bracket.
 */
package jalbeno;

import java.util.List;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.ConfigurationFacade;
import org.lsst.ccs.config.DeprecationListener;
import org.lsst.ccs.config.Factories;
import org.lsst.ccs.config.ParameterBase;
import org.lsst.ccs.config.ParameterConfiguration;
import org.lsst.ccs.config.ParameterDescription;
import org.lsst.ccs.config.SubsystemDescription;
import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

public class TztIDlifeCycle {

    public static void main(String[] args) throws Exception {

            // The DAO is kept in its own variable because the code queries it directly, besides
            // handing it to the facade.
            HibernateDAO dao = new HibernateDAO();
            ConfigurationFacade facade = new ConfigurationFacade(dao);
            facade.setDeprecationListener(new DeprecationListener(){
                public void subsystemDeprecating(SubsystemDescription forMeDep) {
                    System.out.println(".........deprecating subsystem description : "+forMeDep);
                }
                public void configProfileDeprecating(ConfigProfile forMeDep) {
                    System.out.println(".........deprecating config profile : "+forMeDep);
                }
            });

            SubsystemDescription subsystemDescription = Factories.createRawSubsystemDescription("mySubsystem", "", "dummy string");

            System.out.println("---> registering a subsystem");


            // Registration writes an id into the passed object itself, which the printed "side
            // effect" shows.
            facade.registerSubsystemDescription(subsystemDescription, new ConfigurationFacade.Profiles());
            System.out.println("side effect -> id is : "+subsystemDescription.getId());
            // The first id is saved so the older record can be fetched by it after the copy is
            // registered.
            long oldID = subsystemDescription.getId();

            //trying to reregister the same object
            System.out.println("---> now trying to re-register the same object (idempotent)");
            facade.registerSubsystemDescription(subsystemDescription, new ConfigurationFacade.Profiles());
                        // The id is printed again so it can be compared with oldID after the
                        // repeated registration.
                        System.out.println("id is : "+subsystemDescription.getId());

            // The copy is a separate object, and registering it gives it a new id, printed below.
            SubsystemDescription anotherDescription = Factories.createSubsystemDescriptionCopy(subsystemDescription);
            System.out.println("---> registering a copy subsystem");
            facade.registerSubsystemDescription(anotherDescription, new ConfigurationFacade.Profiles());
            System.out.println("new id is : "+anotherDescription.getId());


            System.out.println("---> getting the ghost subsystem");
            // The direct DAO read is enclosed by begin() and end(), as are the later HQL reads.
            dao.begin();
            SubsystemDescription ghost = dao.getGhostDescription(oldID);
            dao.end();

            System.out.println("history : "+ghost+"begin date="+ghost.getStartTimestamp()+"| end date="+ghost.getEndTimestamp());
            System.out.println("---> getting the ghost subsystem through previous");
            // getPrevious is expected to give back the same earlier record as the ghost fetched by
            // oldID.
            SubsystemDescription anOldOne = facade.getPrevious(anotherDescription);
            System.out.println("old id is : "+anOldOne.getId());


            System.out.println("---> registering a profile");


            // This profile, and the two below, all use the name "profile1" and the same
            // description, so the output shows how the facade handles duplicates.
            ConfigProfile profile1 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            facade.registerConfigProfile(profile1);

            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());



            System.out.println("---> registering another profile");

            ConfigProfile profile2 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            facade.registerConfigProfile(profile2);

            System.out.println(" registered profile :"+profile2+" --> "+profile2.getSubsystemDescription());


            System.out.println("---> re-registering a profile (idempotent)");

            facade.registerConfigProfile(profile1);
            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());


            System.out.println("---> registering a copy profile");

            ConfigProfile profile3 = Factories.createRawConfigProfile(anotherDescription, "", "profile1");
            facade.registerConfigProfile(profile3);

            System.out.println(" registered profile :"+profile3+" --> "+profile3.getSubsystemDescription());

            System.out.println("---> deprecates the copy profile");


            // The deprecated profile returned by the facade replaces the earlier value of
            // profile2.
            profile2=facade.deprecateConfigProfile("mySubsystem", "profile1", "tag2");


            System.out.println("---> deprecates the subsystem description");
            // The description returned by deprecation is stored back in subsystemDescription, and
            // the later negative test builds its profile on it.
            subsystemDescription = facade.deprecateSubsystemDescription("mySubsystem", "", new ConfigurationFacade.Profiles());

            dao.begin();
            // The HQL result is a raw List, and each element is cast to ConfigProfile in the loop,
            // so a row of another type would throw ClassCastException.
            List list = dao.simpleHQLRequest("from PastConfigProfile");
            dao.end();

            for (Object obj : list) {
                ConfigProfile profile6 = (ConfigProfile) obj;
                System.out.println("\tdeprecated:"+profile6+
                        "subsEnddate ="+profile6.getSubsystemDescription().getEndTimestamp()
                        );
            }

            //we try now to register a profile with a deprecated subsystem

            System.out.println("---> registering a profile with a deprecated  subsystem");

            // The first error line prints only if creating the profile succeeds, and the second
            // only if registering it also succeeds; an exception from either call is caught and
            // counted as success.
            try {
                ConfigProfile profile4 = Factories.createRawConfigProfile(subsystemDescription, "", "profile1");
                System.err.println(" test failed: config profile created with deprecated object"+subsystemDescription);
                facade.registerConfigProfile(profile4);
                System.err.println(" test failed: illegal creation of configProfile"+subsystemDescription);
            } catch (Exception exc) {
                System.out.println("test ok not created :"+exc);
            }


            System.out.println("---> a new subsystem description with parameters");

            // A new description reuses the name "mySubsystem" and tag "", after the previous one
            // was deprecated.
            SubsystemDescription subsystemDescription3 = Factories.createRawSubsystemDescription("mySubsystem", "", "dummy string");
            //we add parameters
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


            facade.registerSubsystemDescription(subsystemDescription3, new ConfigurationFacade.Profiles());
            System.out.println("registered subsystem : "+subsystemDescription3);


            System.out.println("---> a new profile with parameters");
            ConfigProfile profile5 = Factories.createRawConfigProfile(subsystemDescription3, "", "profile1");

            ParameterConfiguration config1 = Factories.createParameterConfiguration(description1,"String");
            ParameterConfiguration config2 = Factories.createParameterConfiguration(description2,"100");
            ParameterConfiguration config3 = Factories.createParameterConfiguration(description3,"10.0");

            // Adding config1 alone is expected to throw, and any Exception counts as detection; if
            // no exception is thrown, the failure line prints and config1 may remain in profile5.
            try {
                profile5.addParameterConfigurations(config1);
                System.err.println("TEST FAILED: illegal level");
            } catch (Exception exc) {
                System.out.println("TEST OK : level inconsistency detected :"+exc);
            }
            // Only config2 and config3 are added for the registration that follows.
            profile5.addParameterConfigurations(config2,config3);

            facade.registerConfigProfile(profile5);
            System.out.println("registered profile : "+profile5);



            System.out.println("---> Deprecating a complete subsystem");

            facade.deprecateSubsystemDescription("mySubsystem", "", new ConfigurationFacade.Profiles());
            dao.begin();
            // The raw list variable is reused, and here the loop runs before dao.end(), inside the
            // bracket.
            list = dao.simpleHQLRequest("from PastParameterConfiguration");
            for(Object obj: list) {
                System.out.println("\t deprecated configuration :"+obj);
            }
            dao.end();

            //we check if it works even if the description in the database is not the ref one
            //(with the same id)
            facade.deprecateSubsystemDescription("mySubsystem", "no Tag", new ConfigurationFacade.Profiles());

            System.out.println("THE END");



    }

}
