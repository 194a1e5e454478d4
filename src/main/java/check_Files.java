import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Computes the MD5 checksum that an imported file is replaced by, and that later runs compare
 * against.
 */
public class check_Files {

    // Returns the file's MD5 as 32 lower-case hex characters and prints it
    public String file_checksum(String path) throws IOException {
        StringBuffer sb = new StringBuffer("");
        try {
            FileInputStream in = new FileInputStream(path);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            in.close();
            byte[] mdbytes = md.digest();
            //convert the byte to hex format
            for (int i = 0; i < mdbytes.length; i++) {
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(check_Files.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println(sb.toString());
        return sb.toString();
    }
}
