/*
 * Unpacks zip, tar and gzip-compressed tar archives into one flat destination folder and passes
 * the files it writes to fileTransfer.uploadFile2. unzip walks zip entries and uncompressTarGZ
 * walks tar entries. Both filter names through check_files, flatten entry paths by turning "/"
 * into "_", and take an MD5 hex digest of each entry before deciding whether to write it. When an
 * entry is itself an archive, the walker recurses into unzip or uncompressTarGZ, or hands .gz
 * files to UnGzip.gunzipIt, with the same destination and type list, so nested contents land side
 * by side. Extracted nested archives are marked with deleteOnExit, so they stay on disk until the
 * JVM ends.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

/**
 * Extracts zip, tar and tgz archives into one flat folder, keeping only the requested file types.
 * Nested archives are expanded recursively. Each extracted non-archive file is passed to
 * fileTransfer.uploadFile2.
 */
public class Unzip {

    /**
     * Extracts every entry of zipFile that passes check_files into destLocation. .jar, .war and
     * .class entries and directories are never written. Nested .zip, .gz, .tgz and .tar entries
     * are written whatever the type list asks, and expanded into the same destLocation.
     */
    public void unzip(String zipFile, String destLocation,
            String[] fileType) throws ZipException, IOException {
        System.out.println("ZIP FILE TO DECOMPRESS: " + zipFile);

        // Chunk size in bytes for every digest and copy loop below, also used as the output buffer
        // size.
        int BUFFER = 2048;

        // The ZipFile is kept open for the whole walk because each chosen entry is opened twice,
        // once for the digest and once for the copy.
        ZipFile zip = new ZipFile(zipFile);

        File destfile = new File(destLocation);
        // Only the last path element is created; an existing folder is left as it is.
        if (!destfile.exists()) {
            destfile.mkdir();
        }

        // Raw Enumeration, so each element is cast to ZipEntry when taken.
        Enumeration zipFileEntries = zip.entries();

        // Process each entry
        System.out.println("THIS ZIP CONAINS :");
        while (zipFileEntries.hasMoreElements()) {
            // grab a zip file entry
            ZipEntry entry = (ZipEntry) zipFileEntries.nextElement();
            String currentEntry = entry.getName();

            System.out.println("FILES: " + currentEntry);

            File destFile;
            // Directories and .jar, .war and .class entries skip all writing but still reach the
            // nested-archive checks below, where .jar and .war only log.
            if (!entry.isDirectory() && !currentEntry.endsWith(".jar")
                    && !currentEntry.endsWith(".war")
                    && !currentEntry.endsWith(".class")) {
                // check_files returns 1 for a requested type and 0 otherwise. Archives are written
                // whatever the type list asks; their contents are filtered when they are expanded.
                if (check_files(currentEntry, fileType) == 1 || currentEntry.matches(".*\\.(zip|gz|tgz|tar)")) {
                    try {
                        // Flattening example: "logs/app/x.log" becomes "logs_app_x.log" in
                        // destLocation. currentEntry is reassigned so the nested-archive steps
                        // below build the same path as the file just written.
                        if (currentEntry.contains("/")) {
                            String folderFiles = currentEntry.replaceAll("/", "_");
                            destFile = new File(destLocation, folderFiles);
                            currentEntry = folderFiles;
                            System.out.println(folderFiles);
                        } else {
                            destFile = new File(destLocation, currentEntry);
                        }
                        // CHECKSUM
                        BufferedInputStream checksumStream = new BufferedInputStream(zip.getInputStream(entry));
                        // The digest reads its own stream from the entry because reading uses it
                        // up; the entry is opened again for the copy.
                        byte[] checksumBuffer = new byte[BUFFER];
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        int currentByte;
                        while ((currentByte = checksumStream.read(checksumBuffer, 0, BUFFER)) != -1) {
                            md.update(checksumBuffer, 0, currentByte);
                        }
                        byte[] mdbytes = md.digest();

                        //convert the byte to hex format
                        StringBuffer sb = new StringBuffer("");//hex string buffer to store the md5sum
                        // Each byte becomes two lowercase hex digits: adding 0x100 gives 256..511,
                        // which always prints as three digits, and substring(1) drops the leading
                        // "1". For example 0x0a gives 266, which prints as "10a" and becomes "0a".
                        for (int i = 0; i < mdbytes.length; i++) {
                            //appends the string representation to the sb
                            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                        }
                        checksumStream.close();
                        System.out.println("CheckSum Calculated : " + sb.toString());
                        // A missing destination is always written. A destination whose name ends
                        // in an archive suffix is rewritten every time, so a nested archive is
                        // always fresh before it is expanded below.
                        if (!destFile.exists() || destFile.getName().endsWith(".gz")
                                || destFile.getName().endsWith(".zip") || destFile.getName().endsWith(".tar")
                                || destFile.getName().endsWith(".tgz") || destFile.getName().endsWith(".jar")
                                || destFile.getName().endsWith(".war")) {
                            System.out.println("File DOES NOT Exist");
                            BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));

                            // write the current file to the destination
                            byte[] data1 = new byte[BUFFER];
                            // FileOutputStream truncates any existing file, so the entry replaces
                            // it completely.
                            FileOutputStream fos = new FileOutputStream(destFile);
                            BufferedOutputStream dest = new BufferedOutputStream(fos,
                                    BUFFER);

                            while ((currentByte = is.read(data1, 0, BUFFER)) != -1) {
                                dest.write(data1, 0, currentByte);
                            }

                            dest.flush();
                            dest.close();
                            is.close();

                            // Archives are not uploaded themselves
                            System.out.println("dest" + destFile.getAbsolutePath());
                            // The empty branch is taken for archive names; only other files go on
                            // to the upload call.
                            if (destFile.getName().endsWith(".gz") || destFile.getName().endsWith(".zip")
                                    || destFile.getName().endsWith(".tar") || destFile.getName().endsWith(".tgz")
                                    || destFile.getName().endsWith(".jar") || destFile.getName().endsWith(".war")) {
                            } else {
                                fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                            }
                        } else {
                            System.out.println("File Already Exist");
                            // The existing file's first whitespace-separated token is compared
                            // with the hex digest of the entry (an empty file gives ""). The entry is
                            // written over the file and passed to fileTransfer.uploadFile2 only when
                            // they differ.
                            Scanner scanner = new Scanner(destFile);
                            String content = scanner.hasNext() ? scanner.next() : "";
                            scanner.close();
                            System.out.println("checksum read from the file " + content);
                            if (sb.toString().equals(content)) {
                                System.out.println("Checksum Matching : SUCCESSFUL");
                            } else {
                                System.out.println("Checksum Matching : FAILED");
                                // The entry is opened again because checksumStream was read to the
                                // end for the digest.
                                BufferedInputStream is = new BufferedInputStream(zip.getInputStream(entry));

                                // write the current file to the destination
                                byte[] data1 = new byte[BUFFER];
                                // Written over the existing file only after the digest and the
                                // file's first token have been found to differ.
                                FileOutputStream fos = new FileOutputStream(destFile);
                                BufferedOutputStream dest = new BufferedOutputStream(fos,
                                        BUFFER);

                                while ((currentByte = is.read(data1, 0, BUFFER)) != -1) {
                                    dest.write(data1, 0, currentByte);
                                }

                                dest.flush();
                                dest.close();
                                is.close();

                                // Archives are not uploaded themselves
                                if (destFile.getName().endsWith(".gz") || destFile.getName().endsWith(".zip")
                                        || destFile.getName().endsWith(".tar") || destFile.getName().endsWith(".tgz")
                                        || destFile.getName().endsWith(".jar") || destFile.getName().endsWith(".war")) {
                                } else {
                                    fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                                }

                            }
                        }
                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    System.out.println("NOT REQUESTED FILE PATTERN");
                }
            }
            // ZIP INSIDE INSIDE THIS ZIP
            if (currentEntry.endsWith(".zip")) {
                // Uses the flattened name, so this matches the file written above. The nested zip
                // is expanded into the same destLocation with the same fileType.
                destFile = new File(destLocation, currentEntry);
                unzip(destFile.getAbsolutePath(), destLocation, fileType);
                if (destFile.exists()) {
                    // deleteOnExit only schedules removal when the JVM ends, so the archive stays
                    // on disk for the rest of the run.
                    destFile.deleteOnExit();
                }
            }

            // A new UnGzip is built for each entry, whether or not the entry is a .gz.
            UnGzip ungzip = new UnGzip();
            // GZ INSIDE INSIDE THIS ZIP
            if (currentEntry.endsWith(".gz")) {
                System.out.println("GZ INSIDE GZip file");
                File destFile1 = new File(destLocation, currentEntry);
                if (destFile1.exists()) {
                    // Marking the file before gunzipIt runs is harmless, because deletion waits
                    // for the JVM to exit.
                    destFile1.deleteOnExit();
                }
                try {
                    ungzip.gunzipIt(destFile1.getAbsolutePath(), destLocation, fileType);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // TGZ INSIDE INSIDE THIS ZIP
            if (currentEntry.endsWith(".tgz")) {
                System.out.println("TGZ INSIDE GZip file");
                try {
                    File destFile1 = new File(destLocation, currentEntry);
                    if (destFile1.exists()) {
                        destFile1.deleteOnExit();
                    }
                    try {
                        // uncompressTarGZ picks its gzip-wrapped reader from the ".tgz" suffix of
                        // this path.
                        uncompressTarGZ(destFile1.getAbsolutePath(), destLocation, fileType);
                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (IOException ex) {
                    // The IOException from the nested archive is logged under the fileTransfer
                    // logger name and the walk of this zip continues.
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // JAR inside ZIP
            if (currentEntry.endsWith(".jar")) {
                // .jar entries are never written and never expanded; they are only logged.
                System.out.println("JAR INSIDE Zip file!! IGNORE");
            }

            // WAR INSIDE INSIDE THIS ZIP
            if (currentEntry.endsWith(".war")) {
                System.out.println("WAR INSIDE GZip file !! IGNORE");
            }

            // TAR INSIDE INSIDE THIS ZIP
            if (currentEntry.endsWith(".tar")) {
                System.out.println("TAR INSIDE GZip file");
                try {
                    File destFile1 = new File(destLocation, currentEntry);
                    if (destFile1.exists()) {
                        destFile1.deleteOnExit();
                    }
                    try {
                        // The ".tar" suffix makes uncompressTarGZ open the file as a plain tar
                        // without gzip.
                        uncompressTarGZ(destFile1.getAbsolutePath(), destLocation, fileType);
                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } catch (IOException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Closing happens only after every entry, nested archives included, has been handled.
        zip.close();
        System.out.println("UNZIPPED AND TRANSFERED");
    }

    /**
     * Walks a .tar or .tgz archive the way unzip walks a zip: the same filters, flattening, digest
     * and overwrite rule, and the same recursion into nested archives. Unlike unzip, every file it
     * writes, nested archives included, is passed to fileTransfer.uploadFile2.
     */
    public void uncompressTarGZ(String targzFile, String destLocation, String[] fileType) throws IOException, NoSuchAlgorithmException {
        File tarFile = new File(targzFile);
        File dest = new File(destLocation);
        // mkdir creates only the last element of destLocation and leaves an existing folder
        // untouched.
        dest.mkdir();
        System.out.println("TAR FILE to Decompress: " + targzFile);

        TarArchiveInputStream tarIn = null;
        TarArchiveInputStream checksumTarIn = null;

        // The archive is opened twice so the digest pass does not use up the stream that feeds the
        // copy; both streams are moved to the same entry. targzFile must end in ".tgz" or ".tar",
        // or both streams stay null.
        if (targzFile.endsWith(".tgz")) {
            tarIn = new TarArchiveInputStream(new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(tarFile))));
            checksumTarIn = new TarArchiveInputStream(new GzipCompressorInputStream(new BufferedInputStream(new FileInputStream(tarFile))));
        }
        if (targzFile.endsWith(".tar")) {
            tarIn = new TarArchiveInputStream(new FileInputStream(tarFile));
            checksumTarIn = new TarArchiveInputStream(new FileInputStream(tarFile));
        }

        // The loop ends when getNextTarEntry returns null, so each branch below must advance
        // tarEntry before the next pass.
        TarArchiveEntry tarEntry = tarIn.getNextTarEntry();

        while (tarEntry != null) {
            String currentEntry = tarEntry.getName();
            // Called once for each tarIn entry so both streams stay positioned on the same entry;
            // the returned entry is not needed.
            checksumTarIn.getNextTarEntry();
            System.out.println("FILE : " + currentEntry);
            if (!tarEntry.isDirectory() && !currentEntry.endsWith(".jar") && !currentEntry.endsWith(".war") && !currentEntry.endsWith(".class")) {
                if (check_files(currentEntry, fileType) == 1 || currentEntry.matches(".*\\.(zip|gz|tgz|tar)")) {

                    File destFile;
                    if (currentEntry.contains("/")) {
                        String folderFiles = currentEntry.replaceAll("/", "_");
                        destFile = new File(destLocation, folderFiles);
                        currentEntry = folderFiles;
                    } else {
                        destFile = new File(destLocation, currentEntry);
                    }

                    if (!currentEntry.isEmpty()) {
                        byte[] buffer = new byte[2048];
                        // CHECKSUM
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        // len is reused by the copy loops below.
                        int len = 0;

                        //Read data and store in buffer
                        while ((len = checksumTarIn.read(buffer)) != -1) {
                            //Passing the buffer to the digest
                            md.update(buffer, 0, len);
                        }
                        //Getting the digest ouput in a byte array
                        byte[] mdbytes = md.digest();

                        //convert the byte to hex format
                        StringBuffer sb = new StringBuffer("");//hex string buffer to store the md5sum
                        // Same two-digit hex encoding as in unzip, for example byte 0xff gives
                        // 511, which prints as "1ff" and becomes "ff".
                        for (int i = 0; i < mdbytes.length; i++) {
                            //appends the string representation to the sb
                            sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
                        }
                        System.out.println("CheckSum Calculated : " + sb.toString());
                        // Same rule as in unzip: missing files and archive-named files are
                        // written, and any other existing file is checked against the digest
                        // first.
                        if (!destFile.exists() || destFile.getName().endsWith(".gz")
                                || destFile.getName().endsWith(".zip") || destFile.getName().endsWith(".tar")
                                || destFile.getName().endsWith(".tgz") || destFile.getName().endsWith(".jar")
                                || destFile.getName().endsWith(".war")) {
                            System.out.println("File DOES NOT Exist");

                            BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(destFile));

                            // A TarArchiveInputStream returns -1 at the end of the current entry,
                            // so this copies exactly one entry.
                            while ((len = tarIn.read(buffer)) != -1) {
                                bout.write(buffer, 0, len);
                            }
                            bout.close();
                            System.out.println("dest: " + destFile.getAbsolutePath());
                            // Every newly written entry is passed to the upload here, archives
                            // included.
                            fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                        } else {
                            System.out.println("File Already Exist");
                            // READING FROM A FILE
                            Scanner scanner = new Scanner(destFile);
                            // The first whitespace-separated token of the existing file is
                            // compared with the entry's hex digest; an empty file gives "".
                            String content = scanner.hasNext() ? scanner.next() : "";
                            scanner.close();
                            System.out.println("checksum read from the file " + content);
                            if (sb.toString().equals(content)) {
                                System.out.println("Checksum Matching : SUCCESSFUL");
                            } else {
                                System.out.println("Checksum Matching : FAILED");
                                BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(destFile));

                                // tarIn has not yet read this entry's data, so the copy starts at
                                // its first byte.
                                while ((len = tarIn.read(buffer)) != -1) {
                                    bout.write(buffer, 0, len);
                                }
                                bout.close();
                                fileTransfer.uploadFile2(destFile.getAbsolutePath(), fileType);
                            }

                        }

                        // If the digest matched and tarIn read nothing, getNextTarEntry skips the
                        // unread data of the current entry.
                        tarEntry = tarIn.getNextTarEntry();
                    }
                } else {
                    System.out.println("NOT REQUESTED FILE FORMAT");
                    // Filtered-out entries are never read; moving to the next entry skips their
                    // data.
                    tarEntry = tarIn.getNextTarEntry();
                }
            } else {
                System.out.println("in directory " + currentEntry);
                // Directories and .jar, .war and .class entries are skipped here but still pass
                // through the nested-archive checks below.
                tarEntry = tarIn.getNextTarEntry(); // IF DIRECTORY THEN DONT TRANSFER
            }

            // Nested archives
            if (currentEntry.endsWith(".zip")) {
                File destFile = new File(destLocation, currentEntry);
                unzip(destFile.getAbsolutePath(), destLocation, fileType);
                if (destFile.exists()) {
                    destFile.deleteOnExit();
                }
            }

            if (currentEntry.endsWith(".gz")) {
                File destFile = new File(destLocation, currentEntry);
                UnGzip gZip = new UnGzip();
                try {
                    // Here the file is marked for deletion only after gunzipIt returns normally.
                    gZip.gunzipIt(destFile.getAbsolutePath(), destLocation, fileType);
                    if (destFile.exists()) {
                        destFile.deleteOnExit();
                    }
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(Unzip.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // TGZ INSIDE INSIDE THIS TAR
            if (currentEntry.endsWith(".tgz")) {
                File destFile = new File(destLocation, currentEntry);
                // Recursion into a nested .tgz; its IOException is not caught here and ends this
                // walk too.
                uncompressTarGZ(destFile.getAbsolutePath(), destLocation, fileType);
                if (destFile.exists()) {
                    destFile.deleteOnExit();
                }
            }

            // JAR inside TAR
            if (currentEntry.endsWith(".jar")) {
                System.out.println("JAR INSIDE tar file!! IGNORE");
            }

            // WAR INSIDE INSIDE THIS TAR
            if (currentEntry.endsWith(".war")) {
                System.out.println("WAR INSIDE GZip file !! IGNORE");
            }

            // TAR INSIDE INSIDE THIS TAR
            if (currentEntry.endsWith(".tar")) {
                System.out.println("TAR INSIDE GZip file");
                try {
                    File destFile = new File(destLocation, currentEntry);
                    // A nested plain .tar is opened by the ".tar" branch; an IOException from it
                    // is logged and the outer walk goes on.
                    uncompressTarGZ(destFile.getAbsolutePath(), destLocation, fileType);
                    if (destFile.exists()) {
                        destFile.deleteOnExit();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Both readers are closed only after the whole loop, nested archives included, has
        // finished.
        tarIn.close();
        checksumTarIn.close();

        System.out.println("UNZIPPED AND TRANSFERED");
        System.out.println("done");
    }

    public int check_files(String filename, String[] fileType) {
        // "all" in fileType accepts every name before any suffix test.
        if (Arrays.asList(fileType).contains("all")) {
            return 1;
        } else if (((filename.endsWith(".out") || filename.contains(".out.")) && (Arrays.asList(fileType).contains("out")))) {
            return 1;
        } else if (((filename.endsWith(".txt") || filename.contains(".txt.")) && (Arrays.asList(fileType).contains("txt")))) {
            return 1;
        } else if (Arrays.asList(fileType).contains("log") && (filename.endsWith(".log") || filename.contains(".log."))) {
            return 1;
        } else if ((filename.endsWith(".xml") || filename.contains(".xml.")) && Arrays.asList(fileType).contains("xml")) {
            return 1;
        } else if ((filename.endsWith(".conf") || filename.contains(".conf.")) && Arrays.asList(fileType).contains("conf")) {
            return 1;
        } else if ((filename.endsWith(".csv") || filename.contains(".csv.")) && (Arrays.asList(fileType).contains("csv"))) {
            // The outer condition already requires "csv" in fileType, so this branch returns 1.
            if (Arrays.asList(fileType).contains("csv")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Prints the name of each file under folder, depth-first. Directories are not printed
     * themselves. folder must be a readable directory, because listFiles returns null otherwise
     * and the loop would then throw NullPointerException.
     */
    public void listFilesForFolder(final File folder) {
        for (final File fileEntry : folder.listFiles()) {
            if (fileEntry.isDirectory()) {
                listFilesForFolder(fileEntry);
            } else {
                System.out.println(fileEntry.getName());
            }
        }
    }

    public static void main(String args[]) {
        // Only builds an instance; no extraction method is called.
        Unzip un = new Unzip();
    }

}
