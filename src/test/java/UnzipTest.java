/*
 * Runs Unzip and UnGzip on archives built fresh in a temporary folder. Each archive holds
 * requested .log and .txt entries in folders, an empty entry, an .xml entry that must be skipped
 * and a nested archive whose entry must also come out. Copies are expected flat in the
 * destination, with folder separators turned into underscores, so logs/app.log becomes
 * logs_app.log. Each copy must pass TestFiles.assertImported.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UnzipTest {

    /**
     * Extensions are given without a dot, the form in which the extraction methods take the file
     * types to keep.
     */
    static final String[] LOG_TXT = {"log", "txt"};

    @TempDir
    File tmp;

    /**
     * These are instance fields, and JUnit makes a new instance per test, so every test gets fresh
     * unique contents.
     */
    byte[] app = TestFiles.text("logs/app.log");
    byte[] notes = TestFiles.text("docs/notes.txt");
    byte[] nested = TestFiles.text("deep/nested.log");

    // Two requested entries in folders, an empty one, one of a type not requested, and the nested archive last
    Map<String, byte[]> entries(String nestedName, byte[] nestedArchive) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("logs/app.log", app);
        entries.put("logs/empty.log", new byte[0]);
        entries.put("docs/notes.txt", notes);
        entries.put("conf/app.xml", TestFiles.text("conf/app.xml"));
        entries.put(nestedName, nestedArchive);
        return entries;
    }

    void assertExtracted(File destination) throws Exception {
        TestFiles.assertImported(new File(destination, "logs_app.log"), app);
        TestFiles.assertImported(new File(destination, "docs_notes.txt"), notes);
        TestFiles.assertImported(new File(destination, "deep_nested.log"), nested);
        // The .xml entry is not a requested type, so no flattened copy of it may exist.
        assertFalse(new File(destination, "conf_app.xml").exists());
    }

    @Test
    void unzipExtractsRequestedEntriesAndANestedTgz() throws Exception {
        // The nested .tgz holds deep/nested.log, so a deep_nested.log copy shows that the inner
        // archive was opened too.
        File inner = TestFiles.tar(new File(tmp, "inner.tgz"), Map.of("deep/nested.log", nested), true);
        File zip = TestFiles.zip(new File(tmp, "bundle.zip"), entries("more/inner.tgz", Files.readAllBytes(inner.toPath())));
        File destination = new File(tmp, "out");
        new Unzip().unzip(zip.getPath(), destination.getPath(), LOG_TXT);
        // A second run finds the copies, the empty one too, and leaves them as they are
        new Unzip().unzip(zip.getPath(), destination.getPath(), LOG_TXT);
        assertExtracted(destination);
    }

    @Test
    void uncompressTarGZExtractsRequestedEntriesAndANestedZipFromATgz() throws Exception {
        File inner = TestFiles.zip(new File(tmp, "inner.zip"), Map.of("deep/nested.log", nested));
        File tgz = TestFiles.tar(new File(tmp, "bundle.tgz"), entries("more/inner.zip", Files.readAllBytes(inner.toPath())), true);
        File destination = new File(tmp, "out");
        new Unzip().uncompressTarGZ(tgz.getPath(), destination.getPath(), LOG_TXT);
        // Run twice, as in the zip test, so the second pass must leave the first pass's copies
        // intact.
        new Unzip().uncompressTarGZ(tgz.getPath(), destination.getPath(), LOG_TXT);
        assertExtracted(destination);
    }

    @Test
    void uncompressTarGZExtractsRequestedEntriesAndANestedGzFromATar() throws Exception {
        // The outer tar is not gzipped here, so uncompressTarGZ is expected to read a plain tar as
        // well. Its .gz entry should yield deep_nested.log with .gz dropped.
        File tar = TestFiles.tar(new File(tmp, "bundle.tar"), entries("deep/nested.log.gz", TestFiles.gzip(nested)), false);
        File destination = new File(tmp, "out");
        new Unzip().uncompressTarGZ(tar.getPath(), destination.getPath(), LOG_TXT);
        TestFiles.assertImported(new File(destination, "deep_nested.log"), nested);
    }

    @Test
    void gunzipItExpandsTheTarItHolds() throws Exception {
        File inner = TestFiles.tar(new File(tmp, "inner.tar"), Map.of("deep/nested.log", nested), false);
        File tar = TestFiles.tar(new File(tmp, "bundle.tar"), entries("more/inner.tar", Files.readAllBytes(inner.toPath())), false);
        // The whole tar is gzipped, so gunzipIt must undo the gzip, then read the tar, then read
        // the tar nested inside it.
        File gz = TestFiles.write(new File(tmp, "bundle.tar.gz"), TestFiles.gzip(Files.readAllBytes(tar.toPath())));
        File destination = new File(tmp, "out");
        new UnGzip().gunzipIt(gz.getPath(), destination.getPath(), LOG_TXT);
        assertExtracted(destination);
    }

    @Test
    void listFilesForFolderPrintsTheNamesOfAllFilesUnderIt() throws Exception {
        TestFiles.write(new File(tmp, "a/b/deep.log"), app);
        TestFiles.write(new File(tmp, "top.txt"), notes);
        String out = TestFiles.output(() -> new Unzip().listFilesForFolder(tmp));
        // A line ending in b would be the folder a/b, so folders must not be printed, only the
        // files under them.
        assertTrue(out.contains("deep.log") && out.contains("top.txt") && !out.contains("b\n"), out);
    }
}
