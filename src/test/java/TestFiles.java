/*
 * Builds plain, zip, tar and gzip inputs for the tests and checks each import by two signs. The
 * local copy must hold the contents' MD5 in hex, and imported.log under LOGINSIGHT_REPOSITORY must
 * hold the contents. output swaps System.out for an in-memory stream around an action so a test
 * can read what was printed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/** Makes the files and archives that the tests feed to the program, and checks what it imported. */
class TestFiles {

    static File write(File file, byte[] data) throws Exception {
        // Missing parent folders are created first, so nested paths such as a/b/deep.log can be
        // written in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    // A text over 32 bytes, unique to its name, so that its import can be found in the repository
    static byte[] text(String name) {
        // System.nanoTime makes each run's text new, so a repository search can't match text left
        // by an earlier run.
        return ("contents of " + name + " " + System.nanoTime() + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Entries are written in the map's iteration order, which is why callers use a LinkedHashMap
     * when the nested archive must come last; close writes the zip's central directory.
     */
    static File zip(File file, Map<String, byte[]> entries) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            out.putNextEntry(new ZipEntry(e.getKey()));
            out.write(e.getValue());
        }
        out.close();
        return file;
    }

    static File tar(File file, Map<String, byte[]> entries, boolean gzip) throws Exception {
        OutputStream raw = new FileOutputStream(file);
        // With gzip the tar stream is wrapped, giving a .tgz; closing the tar stream also finishes
        // and closes the gzip stream beneath it.
        TarArchiveOutputStream out = new TarArchiveOutputStream(gzip ? new GZIPOutputStream(raw) : raw);
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            TarArchiveEntry entry = new TarArchiveEntry(e.getKey());
            // The size must be set before putArchiveEntry, because the tar header records it and
            // closeArchiveEntry fails unless exactly that many bytes were written.
            entry.setSize(e.getValue().length);
            out.putArchiveEntry(entry);
            out.write(e.getValue());
            out.closeArchiveEntry();
        }
        out.close();
        return file;
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bytes);
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    static String md5(byte[] data) throws Exception {
        // This gives the same lower-case, zero-padded 32-character hex that check_Files builds, so
        // the two strings compare directly.
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
    }

    static String repository() throws Exception {
        // ISO-8859-1 maps every byte to one char, so no byte sequence fails to decode, and the
        // ASCII texts from text() still match as substrings.
        return new String(Files.readAllBytes(new File(System.getenv("LOGINSIGHT_REPOSITORY"), "imported.log").toPath()), StandardCharsets.ISO_8859_1);
    }

    // Imported: the log server's repository holds the contents, and the local copy holds their checksum
    static void assertImported(File copy, byte[] contents) throws Exception {
        // The copy must equal the hex checksum exactly, with nothing around it; the file name
        // serves as the failure message.
        assertEquals(md5(contents), Files.readString(copy.toPath()), copy.getName());
        assertTrue(repository().contains(new String(contents, StandardCharsets.UTF_8)), copy.getName());
    }

    // Runs the action and returns what it printed on System.out
    static String output(ThrowingRunnable action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
        } finally {
            // Restored in finally, so an action that throws doesn't leave System.out redirected
            // for later tests.
            System.setOut(old);
        }
        return bytes.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
