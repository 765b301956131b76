/*
 * Records a series of run starts and ends for one subsystem through a HibernateDAO-backed facade,
 * and each call carries a fresh timestamp.
 */
package jalbeno;

import org.lsst.ccs.config.ConfigurationFacade;
import org.lsst.ccs.config.dao.hibernate.HibernateDAO;

/**
 * Test the runs history technics.
 */
public class TztRuns {

    public static void main(String[] args) throws Exception {

        HibernateDAO dao = new HibernateDAO();
        ConfigurationFacade facade = new ConfigurationFacade(dao);


        String subsystemName = "dummySubsystem";
        String configurationName = "config";
        String tag = "";
        long timeStamp = System.currentTimeMillis();

        // Concatenating the int gives "config0" here, then "config1", "config2" and "config3"
        // below.
        facade.registerRun(subsystemName, configurationName+0, tag, timeStamp);

        // Each 25 ms sleep makes every later call carry a later timestamp.
        Thread.sleep(25);
        timeStamp = System.currentTimeMillis();
        facade.endRun(subsystemName, configurationName+0, tag, timeStamp);


        Thread.sleep(25);
        timeStamp = System.currentTimeMillis();

        // Run "config1" is started but no endRun names it.
        facade.registerRun(subsystemName, configurationName+1, tag, timeStamp);

        Thread.sleep(25);
        timeStamp = System.currentTimeMillis();

        facade.registerRun(subsystemName, configurationName+2, tag, timeStamp);

        Thread.sleep(25);
        timeStamp = System.currentTimeMillis();

        facade.endRun(subsystemName, configurationName+2, tag, timeStamp);

        Thread.sleep(25);
        timeStamp = System.currentTimeMillis();

        // No registerRun call here names "config3" before this end.
        facade.endRun(subsystemName, configurationName+3, tag, timeStamp);

    }

}
