/*
 * Runs the example programs and checks what they print, or for runs what they leave in the
 * database. run swaps System.out for a buffer around one program's main. find takes the first
 * capture group of a pattern from that text and fails when the pattern is absent, and count
 * tallies literal occurrences. overRmi starts a registry and a server before its clients.
 */
package jalbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.lsst.ccs.config.PackCst;

/**
 * Each program run as it is started, its output read back.
 */
public class ProgramsTest {

    interface Program {
        void main(String[] args) throws Exception;
    }

    private static String run(Program program) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Autoflush puts each println into the buffer as soon as it is written.
        System.setOut(new PrintStream(captured, true));
        try {
            program.main(new String[0]);
        } finally {
            // Restores the real stream even when the program throws, so later tests print
            // normally.
            System.setOut(out);
        }
        return captured.toString();
    }

    private static String find(String regex, String output) {
        // The pattern needs one capture group, and the tests wrap literal text in parentheses only
        // to supply it.
        Matcher matcher = Pattern.compile(regex).matcher(output);
        assertTrue(regex + " in " + output, matcher.find());
        return matcher.group(1);
    }

    private static int count(String text, String output) {
        // The -1 limit keeps trailing empty parts, so a match at the very end still counts.
        // Splitting "a,b," on "," gives three parts, which means two occurrences.
        return output.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    public void idLifeCycle() throws Exception {
        String output = run(TztIDlifeCycle::main);
        String id = find("side effect -> id is : (\\d+)", output);
        assertEquals(id, find("\nid is : (\\d+)", output));
        assertNotEquals(id, find("new id is : (\\d+)", output));
        assertEquals(id, find("history : GhostSubsystemDescription\\{id=(\\d+)", output));
        // Checks that the deprecated description got a real end time instead of STILL_VALID.
        assertNotEquals("" + PackCst.STILL_VALID, find("\\| end date=(\\d+)", output));
        assertEquals(id, find("old id is : (\\d+)", output));
        assertEquals(4, count("deprecating config profile", output));
        assertEquals(3, count("deprecating subsystem description", output));
        assertEquals(3, count("\tdeprecated:PastConfigProfile", output));
        find("(test ok not created :)", output);
        assertEquals(3, count("deprecated configuration :PastParameterConfiguration", output));
        assertTrue(output.endsWith("THE END" + System.lineSeparator()));
    }

    @Test
    public void engineeringMode() throws Exception {
        String output = run(TztEngineeringMode1::main);
        find("(modified value should be 400 : 400)", output);
        find("(value was 300)", output);
    }

    @Test
    public void runs() throws Exception {
        run(TztRuns::main);
        StringBuilder runs = new StringBuilder();
        // Reads the runs with plain JDBC from the in-memory H2 database named config.
        try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:config", "sa", "");
                ResultSet rows = connection.createStatement().executeQuery(
                        "select configName, endTimestamp from ConfigurationRun order by id")) {
            while (rows.next()) {
                runs.append(rows.getString(1)).append(rows.getLong(2) == PackCst.STILL_VALID ? " open " : " closed ");
            }
        }
        // Expects config0 and config2 closed and config1 still open, in id order.
        assertEquals("config0 closed config1 open config2 closed ", runs.toString());
    }

    @Test
    public void overRmi() throws Exception {
        // Starts a registry on the standard RMI port inside this JVM.
        LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
        // Called directly rather than through run, so its output is not captured.
        TztRMIserver.main(new String[0]);
        String output = run(TztRMIClient1::main);
        String id = find("side effect -> id is : (\\d+)", output);
        assertEquals(id, find("should be a ghost \\? : (\\d+)", output));
        assertEquals(id, find("history : GhostSubsystemDescription\\{id=(\\d+)", output));
        assertEquals(id, find("old id is : (\\d+)", output));
        find("(test ok not created :java.lang.IllegalArgumentException)", output);
        assertEquals(3, count("deprecated configuration :PastParameterConfiguration", output));
        find("(THE END)", output);
        find("(modified value should be 400 : 400)", run(TstRMIEngineeringMode1::main));
    }
}
