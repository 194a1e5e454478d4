/*
 * Checks a bug fetched from a bug-tracker web service against fixed criteria, and writes its
 * assignee to a mail-recipient properties file. Each method builds its own client, logs in,
 * fetches the bug by ID and copies the returned map, so nothing is shared between calls. main runs
 * the check first, and because a failing check ends the JVM, the recipient file is written only
 * for bugs that pass.
 */
import com.vmware.bugzilla.util.BugzWSSimpleClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Filters {

    public static void main(String args[]) {
        Filters f = new Filters();
        f.verify_bugId(1249119, "https://bugzilla.example/xmlrpc.cgi", "bugzuser", "PASSWORD");
        f.find_assignedPerson(1249119, "https://bugzilla.example/xmlrpc.cgi", "bugzuser", "PASSWORD");
    }

    // Writes the assignee of the bug as mail recipient to the properties file
    public void find_assignedPerson(int BugID, String URL, String username, String password) {
        BugzWSSimpleClient BugClient = new BugzWSSimpleClient(URL);

        BugClient.login(username, password);
        System.out.println("LOGIN SUCCESSFUL");

        Object result = BugClient.getBug(BugID);
        // The fetched result must be a Map, or the cast throws ClassCastException; the copy is the
        // map that every later field lookup reads from.
        Map bug_details = new HashMap((Map) result);

        File recipient_File = new File("C:\\Users\\svc.user\\Documents\\mailrecipient.properties");

        try {
            PrintWriter writer = new PrintWriter(recipient_File);
            // PrintWriter on a File truncates existing content, so the file holds only this one
            // RECIPIENTS line; a missing assigned_to key writes the text null before the domain.
            writer.print("RECIPIENTS=" + bug_details.get("assigned_to") + "@mail.example");
            writer.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Filters.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("MAP ASSIGNED TO :    " + bug_details.get("assigned_to"));
    }

    public void verify_bugId(int BugID, String URL, String username, String password) {
        BugzWSSimpleClient BugClient = new BugzWSSimpleClient(URL);

        BugClient.login(username, password);
        System.out.println("LOGIN SUCCESSFUL");

        Object result = BugClient.getBug(BugID);
        Map bug_details = new HashMap((Map) result);

        // keywords must equal "SR" exactly, so a bug listing SR among other keywords fails; the
        // status comparisons are case-sensitive, so only the lowercase values closed and resolved
        // are excluded.
        if (bug_details.get("product").equals("vCAC") && bug_details.get("keywords").equals("SR") && !bug_details.get("bug_status").equals("closed") && !bug_details.get("bug_status").equals("resolved")) {
            System.out.println("passed all the filters");
        } else {
            System.out.println("***********************************************************************");
            System.out.println("SORRY! WE CAN NOT PROCEED FURTHER BECUSE OF THE FOLLOWING REASONS:");
            System.out.println("1) EITHER BUG STATUS IS CLOSED/RESOLVED");
            System.out.println("2) PRODUCT IS NOT VCAC");
            System.out.println("3) THIS BUG DOES NOT LIES UNDER THE CATEGORY OF [SR]");
            System.out.println("***********************************************************************");
            // Exiting ends the whole JVM, so for a failing bug the logout below is skipped and
            // main never reaches find_assignedPerson.
            System.exit(0);
        }
        System.out.println("MAP ASSIGNED TO :    " + bug_details.get("assigned_to"));

        BugClient.logout();
    }
}
