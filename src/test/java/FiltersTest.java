/*
 * Runs Filters against a local XML-RPC tracker that is loaded from a properties file. It checks
 * that a bug passes the filters and that the bug's assignee is written out as a mail recipient.
 * The tracker starts once before all tests. The bugzilla.url property then sends any client that
 * reads it to this tracker instead of the URL passed in.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FiltersTest {

    static WebServer tracker;

    @BeforeAll
    static void startTracker() throws Exception {
        Properties data = new Properties();
        data.load(new FileInputStream("stubs/bugtracker.properties"));
        // Port 0 lets the server pick a free port, which getPort reads back on the next line.
        tracker = BugTrackerStub.start(0, data);
        System.setProperty("bugzilla.url", "http://localhost:" + tracker.getPort() + "/xmlrpc.cgi");
    }

    @AfterAll
    static void stopTracker() {
        tracker.shutdown();
    }

    @Test
    void bugOfProductVcacWithKeywordSrThatIsOpenPassesTheFilters() throws Exception {
        String out = TestFiles.output(() -> new Filters().verify_bugId(1249119, "https://bugzilla.example/xmlrpc.cgi", "bugzuser", "PASSWORD"));
        assertTrue(out.contains("passed all the filters"), out);
    }

    @Test
    void assigneeIsWrittenAsMailRecipient() throws Exception {
        // The test expects Filters to write this fixed file as one properties line,
        // RECIPIENTS=address, and deletes the file afterwards.
        File recipients = new File("C:\\Users\\svc.user\\Documents\\mailrecipient.properties");
        new Filters().find_assignedPerson(1249119, "https://bugzilla.example/xmlrpc.cgi", "bugzuser", "PASSWORD");
        assertEquals("RECIPIENTS=jdoe@mail.example", Files.readString(recipients.toPath()));
        recipients.delete();
    }
}
