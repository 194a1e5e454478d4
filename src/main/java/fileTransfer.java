/*
 * Pulls the attachments of one bug from a shared network folder into a local per-bug directory and
 * passes chosen file types to an external repository import command. main reads the bug id, a
 * comma-separated type list and two further arguments. It builds the local destination, mounts the
 * share when the mount point is missing or empty, and pads the id to eight digits to form a nested
 * source path before calling copyFiles. copyFiles walks that folder, expands archives through
 * Unzip and UnGzip, and copies each plain file that check_files accepts and whose MD5 differs from
 * what its destination copy holds. It then calls uploadFile2, which filters by type and size and
 * calls innerUpload; on exit status 0 innerUpload overwrites the local copy with a checksum, so
 * later runs can tell the file was already imported.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipException;

/**
 * Only static methods live here; the state they share is on disk: the destination tree and the
 * checksum text left in each imported copy.
 */
public class fileTransfer {
    
    
    
    /**
     * Needs at least four arguments: args[0] the bug id, args[1] the type list, and args[2] and
     * args[3], which go to Filters; args[2] also names a destination subdirectory.
     */
    public static void main(String[] args) throws IOException{
        String fileLocationDestination1 = "/root/logInsightUploads/";
        String bug_id= args[0];
        Filters f=new Filters();
        // Integer.parseInt throws NumberFormatException on a non-numeric id, before any directory
        // or mount is touched.
        int BugID=Integer.parseInt(bug_id);
            // Runs before any directory or mount work, and its result is not used in this method.
            f.find_assignedPerson(BugID, "https://tracker.example/xmlrpc.cgi",args[2],args[3]);
        
        File dest1 = new File(fileLocationDestination1);
        if (!dest1.exists()) {
            System.out.println("Distination : "+fileLocationDestination1+"does not exist. CREATING ONE.....");
            // File.mkdir makes a single level only, which is why the root is created before the
            // subdirectory named by args[2].
            dest1.mkdir();
       }
        else{
            System.out.println("Distination dir already exists");
        }
        // The padded bug id adds one more level below this directory later on.
        String fileLocationDestination = "/root/logInsightUploads/"+args[2]+"/";
        File dest = new File(fileLocationDestination);
        if (!dest.exists()) {
            System.out.println("Distination : "+fileLocationDestination+" does not exist. CREATING ONE....");
            dest.mkdir();
       }
        else{
            System.out.println("Distination dir already exists");
        }
//////////        
//////////        this is for attachements of the files
//////////        
        String AttacmentDir = "/mnt/vcacLogInsightUploads";
        String fileLocationSource = AttacmentDir +"/";
        // Types are split on commas without trimming, so an entry " log" with a leading space
        // would not equal "log" in the later Arrays.asList contains checks.
        String[] fileType=args[1].split(",");
        System.out.println("File pattern Supported: ");
                for(int i=0;i<fileType.length;i++)
                {
                    System.out.println(fileType[i]);
                }
        
//        Check for the Mounted location do exist or not , If not exist then create it
        
        File theDir = new File(AttacmentDir);
        // A missing mount point is created and then mounted. An existing directory that lists no
        // entries is treated as an unmounted share and mounted again. A non-empty one is taken as
        // already mounted.
        if (!theDir.exists()) {

            boolean result = theDir.mkdir();
      
         // If mkdir returns false nothing is mounted, and the run goes on to look for the bug
         // folder under the plain directory.
         if(result) {    
           System.out.println("MOUNTING DIRECTORY:"+AttacmentDir+"... created");  
           // Runtime.exec splits the command on whitespace into separate tokens, so the doubled
           // space does not produce an empty argument.
           Process pmnt = Runtime.getRuntime().exec("mount  -t nfs nfs.example:bugs/files "+AttacmentDir);
           
            BufferedReader brmnt = new BufferedReader(new InputStreamReader(pmnt.getInputStream()));
            String s;
            // Standard output is drained to the console before waitFor, so the child cannot stall
            // on a full output pipe.
            while ((s = brmnt.readLine()) != null){ System.out.println("line for mnt: " + s);}
            try {
                pmnt.waitFor();
            } catch (InterruptedException ex) {
                Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The exit status is only printed; a failed mount does not stop the run, and copyFiles
            // then finds no directory at the source path and prints only its closing line.
            System.out.println("exit: " + pmnt.exitValue());
            pmnt.destroy();
         System.out.println("MOUNTING DONE  !!!!!!!!");   
        }  
       }
        else{
            if(theDir.list().length > 0){
                System.out.println("MOUNTING DIRECTORY ALREADY EXISTS");
            }
            else{
                System.out.println("directory already exists BUT MOUNTING HAS BEEN REMOVED");
           // Same mount sequence as the branch above, used when the directory exists but is empty.
           Process pmnt = Runtime.getRuntime().exec("mount  -t nfs nfs.example:bugs/files "+AttacmentDir);
            BufferedReader brmnt = new BufferedReader(new InputStreamReader(pmnt.getInputStream()));
            String s;
            while ((s = brmnt.readLine()) != null){ System.out.println("line for mnt: " + s);}
            try {
                pmnt.waitFor();
            } catch (InterruptedException ex) {
                Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            System.out.println("exit: " + pmnt.exitValue());
            pmnt.destroy();
         System.out.println("MOUNTING DONE  !!!!!!!!");
        }
            
        }
        
        System.out.println("BUG ID:"+bug_id);
        // Left-pads with zeros to eight characters: "12345" gets three zeros and becomes
        // "00012345"; an id of eight or more characters is left as it is.
        if (bug_id.length() < 8 ){
            for(int length = bug_id.length(); length != 8; length++) {
                bug_id = "0"+bug_id;
            }
        }
        
        // The destination becomes root/args[2]/padded id/; this single-level mkdir works because
        // both parents were ensured above.
        fileLocationDestination = fileLocationDestination + bug_id + "/";
        new File(fileLocationDestination).mkdir();
       // the shared folder nests one directory per digit of the padded bug id
       for(int i=0;i<bug_id.length();i++){
           // For "00012345" the source path grows from the share root by 0/0/0/1/2/3/4/5/, one
           // level per character.
           fileLocationSource=fileLocationSource+bug_id.charAt(i)+"/";
       }
        System.out.println("location source of Given BUG_ID in mounted shared folder: "+fileLocationSource);
       
       // copyFiles recurses into subfolders but keeps this one destination, so files from every
       // level land side by side and a same-named file is compared against the earlier copy.
       copyFiles(fileLocationSource,fileLocationDestination,fileType);
       System.out.println("\n\n");
       }
    
    
    /**
     * When the source is not a directory only "Completed..." is printed. An empty directory
     * returns before that line.
     */
    public static void copyFiles(String fileLocationSource, String fileLocationDestination,String fileType[]) {
        File inputLocation = new File(fileLocationSource);

        if (inputLocation.isDirectory()) {
            
            System.out.println("Listing the files...");
            File[] attachmentFiles = inputLocation.listFiles();
            System.out.println("Total files in the folder: " + attachmentFiles.length);
            // An empty folder is reported, and nothing is imported from it.
            if (attachmentFiles.length <= 0){
                System.out.println("This BugID does not contains any FILES.");
            return;
            }

        // Each archive suffix test below is its own if; only the .tar test carries the else branch
        // that handles plain files.
        for (File aFile : attachmentFiles) {
            String sourceFileName = aFile.getAbsolutePath();
            System.out.println("files: " + sourceFileName);
            // New extractor objects are made for every entry, and each archive type uses whichever
            // one the branch calls.
            Unzip unzipper = new Unzip();
            UnGzip gZip = new UnGzip();
//////////            
//////////////            check if it is folder to be open
//////////            
            
            if(aFile.isDirectory()){
                System.out.println("FOLDER INSIDE BUG ID file!!!!! OPEN");
                // The same destination and type list are passed down, so nested folders are
                // flattened into the bug's directory.
                copyFiles(aFile.getAbsolutePath(),fileLocationDestination,fileType);
                }
//////////            
//////////////            check if it is zip folder to be open
//////////            
            if (sourceFileName.endsWith(".zip")) {
                System.out.println("ZIP INSIDE BUG ID file!! IGNORE");
                // Exceptions from extraction are printed and the loop moves on to the next entry.
                try {
                    unzipper.unzip(sourceFileName, fileLocationDestination,fileType);
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
//////////            
//////////////            .gz extract
//////////            
            if(sourceFileName.endsWith(".gz")){
                System.out.println(".GZ INSIDE BUG ID file!! IGNORE");
                try {
                    gZip.gunzipIt(sourceFileName, fileLocationDestination,fileType);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
//////////            
//////////////            .tgz extract
//////////            
            if(sourceFileName.endsWith(".tgz")){
                System.out.println("TGZ INSIDE BUG ID file!! IGNORE");
                try {
                    unzipper.uncompressTarGZ(sourceFileName, fileLocationDestination,fileType);
                } catch (IOException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
//////////            
//////////////            .jar is skipped
//////////            
            if(sourceFileName.endsWith(".jar")){
                System.out.println("JAR INSIDE BUG ID file!! IGNORE");
            }
//////////            
//////////////            .war is skipped
//////////            
            if(sourceFileName.endsWith(".war")){
                System.out.println("WAR INSIDE BUG ID file!! IGNORE");
            }
//////////            
//////////////            .tar extract
//////////            
            if(sourceFileName.endsWith(".tar")){
                System.out.println("TAR INSIDE BUG ID file!! IGNORE");
                try {
                    unzipper.uncompressTarGZ(sourceFileName, fileLocationDestination,fileType);
                    
                } catch (IOException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
//////////            
//////////////            plain file: copy when its checksum changed, then upload
//////////            
            else if (aFile.isFile() && !(aFile.getName().endsWith(".gz")||aFile.getName().endsWith(".zip") || aFile.getName().endsWith(".tar") || aFile.getName().endsWith(".tgz")||aFile.getName().endsWith(".jar") ||aFile.getName().endsWith(".war"))) {
                // check_files gates both the copy and the upload; a file it rejects stays only on
                // the share.
                if(check_files(aFile.getName(),fileType)==1){
                // The one 2048-byte buffer serves the MD5 pass first and then the copy pass, so
                // the source is read twice.
                byte[] buffer = new byte[2048];
                InputStream in = null;
                InputStream in1 = null;
                try {
                    in1 = new FileInputStream(aFile);
                    
                     MessageDigest md = MessageDigest.getInstance("MD5");
                     
                     int len;
            while ((len=in1.read(buffer)) > 0)
                md.update(buffer,0,len);
        
              byte[] mdbytes = md.digest();
                
              StringBuffer sb = new StringBuffer("");

	for(int i=0;i<mdbytes.length;i++){
		// Each byte is masked to 0..255 and raised by 256 so the hex form always has three digits,
		// and the leading "1" is dropped: 0x0a gives 266, "10a", "0a"; -1 gives 511, "1ff", "ff".
		// MD5's 16 bytes give 32 hex characters.
		sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
	}
                     System.out.println("CheckSum Calculated : "+sb.toString());
            in1.close();
                    // CHECKSUM DONE
                    
                    String strDest = fileLocationDestination + aFile.getName();
                    File destFile = new File(strDest);
                   
                    // An existing copy holds either the text innerUpload wrote after an import
                    // that exited with 0, or the full copied content when that import failed.
                    if(destFile.exists()){
                    System.out.println("File Already Exist");
                    // Only the first whitespace-separated token is compared; an empty file gives "".
                    Scanner scanner = new Scanner(destFile);
                    String content = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                    System.out.println("checksum read from the file "+content);
                    // A match skips both the copy and the upload. Otherwise, and that includes a
                    // copy still holding raw content from a failed import, the copy is overwritten
                    // and sent again.
                    if(sb.toString().equals(content))
                    {
                        System.out.println("Checksum Matching : SUCCESSFUL");
                    }
                    else
                    {
                        System.out.println("Checksum Matching : FAILED");
                        in = new FileInputStream(aFile);
                        // FileOutputStream truncates the existing destination before the new bytes
                        // are written.
                        OutputStream out = new FileOutputStream(destFile);
                        int length;
                         while ((length = in.read(buffer)) > 0)
                             out.write(buffer, 0, length);
                         in.close();
                         out.close();
                         // The absolute path is passed so the import command receives a full path
                         // however the destination string was built.
                         uploadFile2(destFile.getAbsolutePath(),fileType);
                    }
                    
                    }
                    else{
                    // No destination copy means this name has not been handled for this bug, so it
                    // is copied and uploaded without any comparison.
                    System.out.println("File does not Exist");
                    in = new FileInputStream(aFile);
                    OutputStream out = new FileOutputStream(destFile);
                    int length;
                    while ((length = in.read(buffer)) > 0)
                             out.write(buffer, 0, length);
                    in.close();
                    out.close();
                    uploadFile2(destFile.getAbsolutePath(),fileType);
                    
                }
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }     
                }
            }
        }
        }
      // Printed at the end of every call, recursive ones included, so nested folders print it more
      // than once.
      System.out.println("Completed...");
    }    
    
    /**
     * Returns 1 to accept and 0 to reject. A type matches a name that ends with its extension or
     * holds it followed by a dot, so "server.log.1" counts as log.
     */
    public static int check_files(String filename,String fileType[]){
                    // "all" accepts any name before the extension checks are made.
                    if(Arrays.asList(fileType).contains("all")){
                        return 1;
                    }
                    // The branches form an else-if chain where each condition includes the type's
                    // membership. For "a.log.txt" with only "log" requested, the txt test fails on
                    // membership and the log test matches through ".log.", giving 1.
                    if ((filename.endsWith(".out") || filename.contains(".out.")) && (Arrays.asList(fileType).contains("out"))) {
                        return 1;
                    }
                    else if ((filename.endsWith(".txt") || filename.contains(".txt.")) && (Arrays.asList(fileType).contains("txt"))) {
                        return 1;
                    }
                    else if ((filename.endsWith(".log") || filename.contains(".log.")) && (Arrays.asList(fileType).contains("log"))) {
                        return 1;
                    }
                    else if ((filename.endsWith(".xml") || filename.contains(".xml.")) && (Arrays.asList(fileType).contains("xml"))) {
                        return 1;
                    }
                    else if ((filename.endsWith(".conf") || filename.contains(".conf.")) && (Arrays.asList(fileType).contains("conf"))) {
                        return 1;
                    }
                    else if ((filename.endsWith(".csv") || filename.contains(".csv."))){
                        if(((Arrays.asList(fileType).contains("csv")))){
                         return 1;  
                        }
                        else return 0;
                    }
                    else{
                        return 0;
                    }
    }
    
    
        /**
         * Unlike copyFiles, it copies every regular file with no check_files filter, then extracts
         * archives from the local copy rather than from the share; subdirectories recurse into the
         * same DestLocation.
         */
        public static void listFilesAndFilesSubDirectories(String SourcedirectoryName, String DestLocation, String[] fileType) {
        Unzip unzipper = new Unzip();
        UnGzip gZip = new UnGzip();
        System.out.println("HERE >>>>>>>>>>>>>>>>>>>");
        File directory = new File(SourcedirectoryName);
        File[] fList = directory.listFiles();
        for (File file : fList) {
            if (file.isFile()) {
                byte[] buffer = new byte[2048];
                InputStream in = null;
                InputStream in1 = null;
                try {
                    in1 = new FileInputStream(file);
                    
                     MessageDigest md = MessageDigest.getInstance("MD5");
                     
                     int len;
            while ((len=in1.read(buffer)) > 0)
                md.update(buffer,0,len);
        
              byte[] mdbytes = md.digest();
                
              StringBuffer sb = new StringBuffer("");

	for(int i=0;i<mdbytes.length;i++){
		sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
	}
                    System.out.println("CheckSum Calculated : "+sb.toString());
            in1.close();
                    // CHECKSUM DONE
                    
                    String strDest = DestLocation + file.getName();
                    File destFile = new File(strDest);
                     // Same checksum rule as copyFiles: an equal first token skips the copy and
                     // upload, anything else overwrites the copy and uploads it.
                     if(destFile.exists()){
                    System.out.println("File Already Exist");
                    Scanner scanner = new Scanner(destFile);
                    String content = scanner.hasNext() ? scanner.next() : "";
                    scanner.close();
                    System.out.println("checksum read from the file "+content);
                    if(sb.toString().equals(content))
                    {
                        System.out.println("Checksum Matching : SUCCESSFUL");
                    }
                    else
                    {
                        System.out.println("Checksum Matching : FAILED");
                        in = new FileInputStream(file);
                        OutputStream out = new FileOutputStream(destFile);
                        int length;
                         while ((length = in.read(buffer)) > 0)
                             out.write(buffer, 0, length);
                         in.close();
                         out.close();
                         // For an archive, uploadFile2 returns at once, so the destination keeps
                         // the archive bytes for the extraction steps below.
                         uploadFile2(destFile.getAbsolutePath(),fileType);
                    }
                    
                    }
                     else{
                    System.out.println("File does not Exist");
                    in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(destFile);
                    int length;
                    while ((length = in.read(buffer)) > 0)
                             out.write(buffer, 0, length);
                    in.close();
                    out.close();
                    uploadFile2(destFile.getAbsolutePath(),fileType);
                }
                
                // Extraction runs after the copy step and reads whatever the destination file
                // holds at that point, expanding into DestLocation.
                if(destFile.getAbsolutePath().endsWith(".zip")){
                    try {
                        unzipper.unzip(destFile.getAbsolutePath(),DestLocation,fileType);
                    } catch (ZipException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A .tar.gz name matches here and is handed to gunzipIt, not to uncompressTarGZ.
                if(destFile.getAbsolutePath().endsWith(".gz")){
                
                try {
                    gZip.gunzipIt(destFile.getAbsolutePath(), DestLocation,fileType);
                } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
                if(destFile.getAbsolutePath().endsWith(".tgz")){
                    try {
                        unzipper.uncompressTarGZ(destFile.getAbsolutePath(), DestLocation,fileType);
                    } catch (IOException ex) {
                        Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                    }
            }
                if(destFile.getAbsolutePath().endsWith(".jar")){
                System.out.println("JAR INSIDE BUG ID file!! IGNORE");
            }
//////////            
//////////////            .war is skipped
//////////            
                if(destFile.getAbsolutePath().endsWith(".war")){
                System.out.println("WAR INSIDE BUG ID file!! IGNORE");
            }
//////////            
//////////////            .tar extract
//////////            
                if(destFile.getAbsolutePath().endsWith(".tar")){
                
                    try {
                        unzipper.uncompressTarGZ(destFile.getAbsolutePath(), DestLocation,fileType);
                    } catch (IOException ex) {
                        Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (NoSuchAlgorithmException ex) {
                        Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
            } catch (NoSuchAlgorithmException ex) {
                    Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if (file.isDirectory()) {
                // Subdirectories are walked depth-first into the same DestLocation, so their files
                // are flattened beside those of the parent.
                listFilesAndFilesSubDirectories(file.getAbsolutePath(), DestLocation,fileType);  
            }
        }
    }
       
    /**
     * Each requested type has its own test against the file name, and each one also needs more
     * than 32 bytes, so a file holding nothing but a 32-character hex checksum is not sent again.
     */
    public static void uploadFile2(String SorceFileName, String FileType[]) {
        File file = new File(SorceFileName);
        // An archive is never imported itself, only what it holds once it is expanded.
        if (SorceFileName.matches(".*\\.(gz|zip|tar|tgz|jar|war)")) {
            System.out.println("ARCHIVE IS NOT UPLOADED ITSELF");
            return;
        }
        if (Arrays.asList(FileType).contains("log")) {
            // Besides a plain suffix, rotated names such as "app.log.2" are accepted through the
            // ".log." infix.
            if ((file.getName().endsWith(".log") || file.getName().contains(".log.")) && file.length()>32 ) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only log files******");
                innerUpload(file);
            } else {
                System.out.println("NOT LOG FILE");
            }

        }
        if (Arrays.asList(FileType).contains("txt")) {
            if ((file.getName().endsWith(".txt") || file.getName().contains(".txt.")) && file.length()>32 ) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only text files******");
                innerUpload(file);
            } else {
                System.out.println("NOT txt FILE");
            }
        }
        if (Arrays.asList(FileType).contains("csv")) {
            if ((file.getName().endsWith(".csv") || file.getName().contains(".csv.")) && file.length()>32) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only csv files******");
                innerUpload(file);
            } else {
                System.out.println("NOT csv FILE");
            }
        }
        // vmdk and vmf match by suffix only, with no rotated-name form.
        if (Arrays.asList(FileType).contains("vmdk")) {
            if (file.getName().endsWith(".vmdk") && file.length()>32) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only vmdk files******");
                innerUpload(file);
            } else {
                System.out.println("NOT vmdk FILE");
            }
        }
        if (Arrays.asList(FileType).contains("vmf")) {
            if (file.getName().endsWith(".vmf") && file.length()>32) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only vmf files******");
                innerUpload(file);
            } else {
                System.out.println("NOT vmf FILE");
            }
        }
        if (Arrays.asList(FileType).contains("conf")) {
            if ((file.getName().endsWith(".conf") || file.getName().contains(".conf.")) && file.length()>32 ) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading only conf files******");
                innerUpload(file);
            } else {
                System.out.println("NOT conf FILE");
            }
        }
        if (Arrays.asList(FileType).contains("xml")) {
            if ((file.getName().endsWith(".xml") || file.getName().contains(".xml.")) && file.length()>32) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading  xml files******");
                innerUpload(file);
            } else {
                System.out.println("NOT xml FILE");
            }
        }
        if (Arrays.asList(FileType).contains("out")) {
            if ((file.getName().endsWith(".out") || file.getName().contains(".out.")) && file.length()>32 ) {
                System.out.println(file.getAbsolutePath());
                System.out.println("*********Uploading out files******");
                innerUpload(file);
            } else {
                System.out.println("NOT out FILE");
            }
        }
        // "all" accepts any file name as long as the size exceeds 32 bytes.
        if (Arrays.asList(FileType).contains("all")) {
            if(file.length()>32){ 
            System.out.println(file.getAbsolutePath());
            System.out.println("******Uploading all files*******");
                innerUpload(file);
          }
      }
  }
    
    /**
     * Runs the import for one local copy. IOException from starting the process or rewriting the
     * file is logged and not passed on, so callers carry on with the next file.
     */
    public static void innerUpload(File file){
        try {
            check_Files c=new check_Files();
            // The command is passed as a list, so a path with spaces stays one argument; its error
            // output is merged into the output read below, so neither pipe can fill and block it.
            Process p = new ProcessBuilder("/usr/lib/loginsight/application/bin/loginsight", "repository", "import", file.getAbsolutePath()).redirectErrorStream(true).start();
            // Output is read to the end before waitFor; since the error stream is merged into it,
            // this one loop drains everything the command prints.
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s;
            while ((s = br.readLine()) != null){ System.out.println("line: " + s);}
            
            try {
                p.waitFor();
            } catch (InterruptedException ex) {
                Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            System.out.println ("exit: " + p.exitValue());
            // destroy comes after the process has ended, so the exit status read below is still
            // available.
            p.destroy();
            
            // after a successful import the local copy is replaced by its checksum
            if(p.exitValue()==0){
            System.out.println("checksum of uploaded file: ");
            // The checksum is taken from the local copy just before it is overwritten, so it
            // describes the imported content.
            String checksumString=c.file_checksum(file.getAbsolutePath());
            // PrintWriter(File) truncates the file, so the imported content is replaced by the
            // checksum text alone, written with print and so with no trailing newline.
            PrintWriter writer = new PrintWriter(file);
            writer.print(checksumString);
            writer.close();
            }
            else{
            System.out.println("SOME ERROR OCCURED WHILE UPLOADING FILE");
            }
        } catch (IOException ex) {
            Logger.getLogger(fileTransfer.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Copies a file byte for byte in 1024-byte chunks, replacing any existing destination. Any
     * exception is printed and the method returns normally, so the caller cannot tell whether the
     * copy succeeded.
     */
    private static void copyFile(String sourceFileName, String destionFileName) {
        try {
            File sourceFile = new File(sourceFileName);
            File destinationFile = new File(destionFileName);

            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
