/*
 * Tests fileTransfer as a whole and by its parts. A full run goes through main against a local
 * XML-RPC tracker and fixed folders. copyFiles walks a tree with nested folders and an archive
 * over three runs, uploadFile2 handles single files, and listFilesAndFilesSubDirectories mirrors a
 * tree. Later runs into the same destination are expected to import only what changed.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Stream;
import org.apache.xmlrpc.webserver.WebServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class fileTransferTest {

    static final String[] LOG_TXT = {"log", "txt"};

    @TempDir
    File tmp;

    static void deleteTree(File dir) throws Exception {
        if (dir.exists()) {
            try (Stream<Path> paths = Files.walk(dir.toPath())) {
                // Reverse path order puts children before their parents, so each folder is already
                // empty when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    @Test
    void wholeRunMountsTheShareAndImportsTheBugsRequestedFiles() throws Exception {
        Properties data = new Properties();
        // The user and password passed to main must match this entry, or the tracker's User.login
        // throws.
        data.setProperty("user.runner", "secret");
        // This is bug 7's only field; the tracker answers Bug.get for 7 only because at least one
        // bug.7. entry exists.
        data.setProperty("bug.7.assigned_to", "asmith");
        WebServer tracker = BugTrackerStub.start(0, data);
        System.setProperty("bugzilla.url", "http://localhost:" + tracker.getPort() + "/xmlrpc.cgi");
        File mountPoint = new File("/mnt/vcacLogInsightUploads");
        // The run is expected to use bug 7 zero-padded to eight digits under the user's folder.
        // Both folders are cleared first so copies from an earlier run can't satisfy the checks.
        File destination = new File("/root/logInsightUploads/runner/00000007");
        deleteTree(mountPoint);
        deleteTree(destination);
        byte[] log = TestFiles.text("share.log");
        // On the share each of the padded id's eight digits is one folder level, so 7 gives
        // 0/0/0/0/0/0/0/7 under NFS_ROOT.
        TestFiles.write(new File(System.getenv("NFS_ROOT"), "bugs/files/0/0/0/0/0/0/0/7/share.log"), log);
        try {
            // The arguments are the bug id, the extension, the user and the password, matching the
            // tracker entries above.
            fileTransfer.main(new String[] {"7", "log", "runner", "secret"});
        } finally {
            tracker.shutdown();
            deleteTree(mountPoint);
            new File("C:\\Users\\svc.user\\Documents\\mailrecipient.properties").delete();
        }
        // Only the mount point is removed in cleanup, so the destination copy is still there to be
        // checked.
        TestFiles.assertImported(new File(destination, "share.log"), log);
    }

    @Test
    void copyFilesWalksEveryLevelAndImportsOnlyWhatChanged() throws Exception {
        File source = new File(tmp, "bug");
        byte[] readme = TestFiles.text("readme.txt");
        byte[] app = TestFiles.text("app.log");
        byte[] inner = TestFiles.text("inner.log");
        TestFiles.write(new File(source, "sub/readme.txt"), readme);
        new File(source, "empty").mkdirs();
        // An empty folder and an empty .log are included, and copyFiles must get past both without
        // failing.
        TestFiles.write(new File(source, "empty.log"), new byte[0]);
        TestFiles.write(new File(source, "app.log"), app);
        TestFiles.write(new File(source, "data.xml"), TestFiles.text("data.xml"));
        TestFiles.tar(new File(source, "bundle.tgz"), Map.of("logs/inner.log", inner), true);
        String destination = tmp + "/dest/";
        new File(destination).mkdirs();

        fileTransfer.copyFiles(source.getPath(), destination, LOG_TXT);
        // sub/readme.txt is expected at the destination's top level, by name only.
        TestFiles.assertImported(new File(destination, "readme.txt"), readme);
        TestFiles.assertImported(new File(destination, "app.log"), app);
        // The tgz entry logs/inner.log is expected flattened to logs_inner.log.
        TestFiles.assertImported(new File(destination, "logs_inner.log"), inner);
        assertFalse(new File(destination, "data.xml").exists());

        String again = TestFiles.output(() -> fileTransfer.copyFiles(source.getPath(), destination, LOG_TXT));
        // Nothing changed since the first run, so every copy's checksum should match and nothing
        // should print IMPORTED.
        assertFalse(again.contains("IMPORTED"), again);
        assertTrue(again.contains("Checksum Matching : SUCCESSFUL"), again);

        byte[] changed = TestFiles.text("app.log changed");
        TestFiles.write(new File(source, "app.log"), changed);
        String third = TestFiles.output(() -> fileTransfer.copyFiles(source.getPath(), destination, LOG_TXT));
        // A split limit of -1 keeps trailing empty pieces, so the piece count minus one counts
        // every IMPORTED, even one at the very end. Exactly one means only the changed app.log was
        // imported again.
        assertEquals(1, third.split("IMPORTED", -1).length - 1, third);
        TestFiles.assertImported(new File(destination, "app.log"), changed);
    }

    @Test
    void uploadFile2ImportsOnlyRequestedFilesOverThirtyTwoBytesAndNoArchive() throws Exception {
        byte[] log = TestFiles.text("big.log");
        File requested = TestFiles.write(new File(tmp, "big.log"), log);
        File notRequested = TestFiles.write(new File(tmp, "big.xml"), TestFiles.text("big.xml"));
        // The file is exactly 32 bytes, not over 32, so it must not be imported.
        File small = TestFiles.write(new File(tmp, "small.log"), "only 32 bytes in this small file".getBytes());
        File archive = TestFiles.write(new File(tmp, "rot.log.gz"), TestFiles.gzip(TestFiles.text("rot.log")));
        byte[] archiveBytes = Files.readAllBytes(archive.toPath());
        for (File f : new File[] {requested, notRequested, small, archive}) {
            fileTransfer.uploadFile2(f.getAbsolutePath(), LOG_TXT);
        }
        TestFiles.assertImported(requested, log);
        assertEquals(32, small.length());
        // A file replaced by its checksum would hold 32 lower-case hex characters; the .xml file
        // must not.
        assertFalse(Files.readString(notRequested.toPath()).matches("[0-9a-f]{32}"));
        // The .gz file must be left byte for byte unchanged, even though its name contains .log.
        assertArrayEquals(archiveBytes, Files.readAllBytes(archive.toPath()));
    }

    @Test
    void listFilesAndFilesSubDirectoriesMirrorsTheTreeAndExpandsArchives() throws Exception {
        File source = new File(tmp, "tree");
        byte[] app = TestFiles.text("deep app.log");
        byte[] rotated = TestFiles.text("rot.log");
        byte[] xml = TestFiles.text("data.xml");
        TestFiles.write(new File(source, "a/b/app.log"), app);
        TestFiles.write(new File(source, "rot.log.gz"), TestFiles.gzip(rotated));
        TestFiles.write(new File(source, "data.xml"), xml);
        TestFiles.write(new File(source, "empty.log"), new byte[0]);
        // A gzip of nothing must expand to an empty file without breaking either run.
        TestFiles.write(new File(source, "blank.log.gz"), TestFiles.gzip(new byte[0]));
        String destination = tmp + "/mirror/";
        new File(destination).mkdirs();

        fileTransfer.listFilesAndFilesSubDirectories(source.getPath(), destination, new String[] {"log"});
        // A second run finds every copy, the empty ones and the copied archive too
        fileTransfer.listFilesAndFilesSubDirectories(source.getPath(), destination, new String[] {"log"});
        // a/b/app.log is expected at the mirror's top level as app.log, and rot.log.gz as rot.log
        // with .gz dropped.
        TestFiles.assertImported(new File(destination, "app.log"), app);
        TestFiles.assertImported(new File(destination, "rot.log"), rotated);
        // Only log was requested, so data.xml is copied as it is rather than replaced by a
        // checksum.
        assertArrayEquals(xml, Files.readAllBytes(new File(destination, "data.xml").toPath()));
    }
}
