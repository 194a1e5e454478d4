/*
 * Decompresses a gzip file into a destination directory, rewrites and uploads the output only when
 * its MD5 differs from what is already there, and then expands any archive the output turns out to
 * be. gunzipIt derives the output name, asks check_files whether the type list wants it, and reads
 * the source twice: once for the digest and once to write. It then hands the written file to
 * fileTransfer.uploadFile2. Nested .gz files recurse into gunzipIt, and zip, tgz and tar files go
 * to Unzip with the same type list, so filtering applies at every level.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public class UnGzip {

    public static void main(String args[]) {
        UnGzip g = new UnGzip();
    }

    public void gunzipIt(String Source, String Destination, String[] fileType) throws NoSuchAlgorithmException {
        byte[] buffer = new byte[2048];
        File directory = new File(Destination);
        // mkdir creates only the last directory of the path, and its result is ignored; if the
        // parent is missing, the later FileOutputStream fails with an IOException.
        directory.mkdir();
        // Drops everything up to the last separator and the final three characters, e.g.
        // "/in/server.log.gz" gives "server.log".
        String filename = Source.substring(Source.lastIndexOf(File.separator) + 1, Source.length() - 3);
        System.out.println("GZ FILE TO DECOMPRESS: " + Source);

        String dest = Destination + File.separator + filename;
        // These names are skipped before any decompression, so no file is written or uploaded for
        // them.
        if (dest.endsWith(".jar") || dest.endsWith(".war") || dest.endsWith(".class")) {
            System.out.println("IGONRE!!");
        } else {
            // An archive is written whatever the type list asks; its contents are filtered when it
            // is expanded.
            if (check_files(dest, fileType) == 1 || dest.matches(".*\\.(zip|gz|tgz|tar)")) {
                System.out.println("DESTINATION TO STORE : " + dest);
                File destFile = new File(dest);

                try {
                    GZIPInputStream gzis1 = new GZIPInputStream(new FileInputStream(new File(Source)));
                    int len;
                    // This first pass only digests the decompressed bytes; nothing is written, so
                    // an unchanged output can be detected without touching the destination.
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    while ((len = gzis1.read(buffer)) > 0) {
                        md.update(buffer, 0, len);
                    }
                    byte[] mdbytes = md.digest();
                    //convert the byte to hex format
                    StringBuffer sb = new StringBuffer("");
                    for (int i = 0; i < mdbytes.length; i++) {
                        // Adding 0x100 forces three hex digits and substring(1) keeps the last
                        // two, so a byte 0x0a becomes "10a" and then "0a", which keeps the zero
                        // padding.
                        sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                    }
                    System.out.println("CheckSum Calculated : " + sb.toString());
                    gzis1.close();
                    // On a match, nothing is written or uploaded, but the nested-archive handling
                    // below still runs in both cases.
                    if (destFile.exists()) {
                        System.out.println("File Already Exist");
                        Scanner scanner = new Scanner(destFile);
                        // Only the first whitespace-delimited token is compared. An empty file
                        // gives "", which never matches.
                        String content = scanner.hasNext() ? scanner.next() : "";
                        scanner.close();
                        System.out.println("checksum read from the file " + content);

                        if (sb.toString().equals(content)) {
                            System.out.println("Checksum Matching : SUCCESSFUL");
                        } else {
                            System.out.println("Checksum Matching : FAILED");
                            // The first stream was fully consumed by the digest pass, so the
                            // source is reopened to write the output.
                            GZIPInputStream gzis = new GZIPInputStream(new FileInputStream(new File(Source)));
                            FileOutputStream out = new FileOutputStream(destFile);
                            while ((len = gzis.read(buffer)) > 0) {
                                out.write(buffer, 0, len);
                            }
                            gzis.close();
                            out.close();
                            fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                        }

                    } else {
                        System.out.println("FILE DOES NOT EXIST");
                        GZIPInputStream gzis = new GZIPInputStream(new FileInputStream(new File(Source)));
                        FileOutputStream out = new FileOutputStream(destFile);
                        while ((len = gzis.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        check_Files c = new check_Files();
                        System.out.println("checksum location: " + destFile.getAbsolutePath());
                        c.file_checksum(destFile.getAbsolutePath());
                        gzis.close();
                        out.close();
                        // The output is closed before the upload so the uploaded path holds the
                        // complete content.
                        fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                    }

                    System.out.println("UNZIPPED AND TRANSFERED");
                    // Each check tests a different final extension, so at most one branch handles
                    // a given name.
                    Unzip unzipper = new Unzip();
                    if (dest.endsWith(".zip")) {
                        System.out.println("ZIP INSIDE GZip file");
                        try {
                            // A zip is expanded into the same Destination with the same type list;
                            // exceptions are only printed, so the remaining steps still run.
                            unzipper.unzip(dest, Destination, fileType);
                        } catch (ZipException e) {
                            e.printStackTrace();      
                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                    }
                    if (dest.endsWith(".gz")) {
                        System.out.println("GZ INSIDE GZip file");
                        // The recursive call strips another three characters, e.g. "a.log.gz.gz"
                        // writes "a.log.gz" here and then "a.log"; deleteOnExit keeps the
                        // intermediate file until the JVM exits.
                        gunzipIt(dest, Destination, fileType);
                        File deleteFile = new File(dest);
                        if (deleteFile.exists()) {
                            deleteFile.deleteOnExit();
                        }
                    }
                    if (dest.endsWith(".tgz")) {
                        System.out.println("TGZ INSIDE GZip file");
                        try {
                            // The intermediate file is scheduled for deletion only when
                            // uncompressTarGZ returns normally; on an IOException it stays and the
                            // error is logged.
                            unzipper.uncompressTarGZ(dest, Destination, fileType);
                            File deleteFile = new File(dest);
                            if (deleteFile.exists()) {
                                deleteFile.deleteOnExit();
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                    if (dest.endsWith(".jar")) {
                        System.out.println("JAR INSIDE GZip file!! IGNORE");
                        File deleteFile = new File(dest);
                        if (deleteFile.exists()) {
                            deleteFile.deleteOnExit();
                        }
                    }
                    if (dest.endsWith(".war")) {
                        System.out.println("WAR INSIDE GZip file!! IGNORE");
                        File deleteFile = new File(dest);
                        if (deleteFile.exists()) {
                            deleteFile.deleteOnExit();
                        }
                    }
                    if (dest.endsWith(".tar")) {
                        System.out.println("TAR INSIDE GZip file");
                        try {
                            // As with .tgz, deletion is scheduled only after the expansion
                            // succeeds.
                            unzipper.uncompressTarGZ(dest, Destination, fileType);
                            File deleteFile = new File(dest);
                            if (deleteFile.exists()) {
                                deleteFile.deleteOnExit();
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                        }

                    }
                } catch (IOException ex) {
                    // Any IOException, whether from reading the source, writing, or uploading,
                    // stops handling of this file after printing the trace;
                    // NoSuchAlgorithmException from the MD5 lookup propagates to the caller.
                    ex.printStackTrace();
                }
            } else {
                System.out.println("NOT REQUESTED FILE FORMAT");
            }
        }
    }

    // Returns 1 if the file's type is among the requested types, otherwise 0
    public int check_files(String filename, String[] fileType) {
        // "all" accepts every name, including ones with no recognised extension.
        if (Arrays.asList(fileType).contains("all")) {
            return 1;
        } else if (((filename.endsWith(".out")) || (filename.contains(".out."))) && (Arrays.asList(fileType).contains("out"))) {
            return 1;
        } else if (((filename.endsWith(".txt")) || (filename.contains(".txt."))) && (Arrays.asList(fileType).contains("txt"))) {
            return 1;
        } else if (((Arrays.asList(fileType).contains("log")) && filename.endsWith(".log")) || (filename.contains(".log.")) && (Arrays.asList(fileType).contains("log"))) {

            return 1;
        } else if ((filename.endsWith(".xml") || filename.contains(".xml.")) && (Arrays.asList(fileType).contains("xml"))) {
            return 1;
        } else if ((filename.endsWith(".conf") || filename.contains(".conf.")) && (Arrays.asList(fileType).contains("conf"))) {
            return 1;
        } else if (filename.endsWith(".csv") || filename.contains(".csv.")) {
            if ((Arrays.asList(fileType).contains("csv"))) {
                return 1;
            } else {
                return 0;
            }
        }

        // Names with no recognised extension are rejected unless "all" was requested.
        return 0;
    }
}
