/*
 * Runs the engineering-mode workflow directly on a ConfigurationFacade backed by a HibernateDAO
 * and records a run after each profile is registered. It registers a subsystem with two
 * parameters, a base profile and an engineering copy of it. It then makes two timed temporary
 * changes to the copy, registers a further copy, and reads a value back by time. The facade works
 * on the local objects it is given, so no returned object replaces them. The time captured between
 * the two changes is later used to ask which profile was running and what param2 held then.
 */
package jalbeno;

import java.util.Date;

import org.lsst.ccs.config.ConfigProfile;
import org.lsst.ccs.config.ConfigurationFacade;
import org.lsst.ccs.config.DeprecationListener;
import org.lsst.ccs.config.Factories;
import org.lsst.ccs.config.PackCst;
import org.lsst.ccs.config.ParameterBase;
import org.lsst.ccs.config.ParameterConfiguration;
import org.lsst.ccs.config.ParameterDescription;
import org.lsst.ccs.config.SubsystemDescription;
import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

public class TztEngineeringMode1 {

    public static void main(String[] args) throws Exception {

            HibernateDAO dao = new HibernateDAO();
            // Every facade call below goes through this single DAO instance.
            ConfigurationFacade facade = new ConfigurationFacade(dao);
            // The anonymous listener only prints the subsystem description or profile that the
            // facade reports through either callback.
            facade.setDeprecationListener(new DeprecationListener(){
                public void subsystemDeprecating(SubsystemDescription forMeDep) {
                    System.out.println(".........deprecating subsystem description : "+forMeDep);
                }
                public void configProfileDeprecating(ConfigProfile forMeDep) {
                    System.out.println(".........deprecating config profile : "+forMeDep);
                }
            });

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

            // No result is reassigned here: later steps build directly on the same local
            // subsystemDescription and descriptions, unlike the RMI client, which fetches the
            // returned copies.
            facade.registerSubsystemDescription(subsystemDescription, new ConfigurationFacade.Profiles());



            /* ----------------------------------------
                                                 The profile 1
             --------------------------------------------*/
            ConfigProfile profile1 = Factories.createRawConfigProfile(subsystemDescription, "", "profile1");

            ParameterConfiguration config2 = Factories.createParameterConfiguration(description2,"200");
            ParameterConfiguration config3 = Factories.createParameterConfiguration(description3,"0.1");

            profile1.addParameterConfigurations(
                    config2,
                    config3);

            facade.registerConfigProfile(profile1);




            System.out.println(" registered profile :"+profile1+" --> "+profile1.getSubsystemDescription());


            // Each registerRun call names the subsystem, a profile name, a tag and the current
            // time, giving the history that getConfigRunningAt queries at the end.
            facade.registerRun("mySubsystem", "profile1", "tag", System.currentTimeMillis());


            /* ----------------------------------------
                                                Now we play with engineering mode
             --------------------------------------------*/
            ConfigProfile engProfile = Factories.copyProfile(profile1, "engProfile1", true);
            facade.registerConfigProfile(engProfile);

            facade.registerRun("mySubsystem", "engProfile1", "engineering", System.currentTimeMillis());

            // The sleeps space the timestamps, so the "300" change comes before the captured time
            // and the "400" change comes after it.
            Thread.sleep(5);
            // The change is keyed by config2's path as a string and stamped with the current time.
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
            facade.registerConfigProfile(taggedVersion);
            // The run is recorded under the profile name "profile2" with tag "high wind".
            facade.registerRun("mySubsystem", "profile2", "high wind", System.currentTimeMillis());


            /* ----------------------------------------
                                                We look at the values

             --------------------------------------------*/
            System.out.println("modified value should be 400 : "+taggedVersion.getValueAt(base2.getPath(), PackCst.STILL_VALID));

            System.out.println(" engineering profile"+engProfile);
            System.out.println(" new tagged profile"+taggedVersion);


            /* ----------------------------------------
                                                We demonstrate how to retrieve past values
             --------------------------------------------*/


            ConfigProfile running = facade.getConfigRunningAt("mySubsystem", time);
            // getConfigRunningAt may return null when no run covers the requested time, so only a
            // non-null profile is read.
            if (running != null) {
                // The parameter is addressed here by a literal path string instead of
                // base2.getPath(), and the value is read as of the captured time, which lies
                // between the two temporary changes.
                String aVal = running.getValueAt("component//param2", time);
                System.out.println("at "+new Date(time)+ "value was "+aVal);
            } else {
                System.out.println("value not found");
            }


    }

}
