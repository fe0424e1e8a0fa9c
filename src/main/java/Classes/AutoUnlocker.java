/*
 * Gathers, at construction, a context, an email string from EmailFetcher.getEmail, the external
 * storage directory, two File handles for TV_Remote/RemotID.txt and a key read from the last line
 * of that file, each exposed through a getter and setter. The constructor's order matters: KeyFile
 * is built from the external directory, and readFile reads KeyFile, so both must be set before the
 * key is loaded. The key is read only once. A later setKeyFile does not refresh GetKey unless
 * readFile is called again and its result passed to setGetKey.
 */
package Classes;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AutoUnlocker {
    public static final int HTTP_TIMEOUT = 30 * 1000;

    private Context context;
    private String EmailAddress;
    private File ExternalDirectory;
    private File KeyFile;
    private File FreeKeyFile;
    private String GetKey;
    private String Result;

    public AutoUnlocker(Context ctx) {
        setContext(ctx);
        setEmailAddress(EmailFetcher.getEmail(getContext()));
        setFreeKeyFile(new File(getExternalDirectory(),"TV_Remote/RemotID.txt"));
        setResult("");
        setExternalDirectory(Environment
                .getExternalStorageDirectory());
        setKeyFile(new File(getExternalDirectory(),"TV_Remote/RemotID.txt"));
        setGetKey(readFile());
    }

    public File getFreeKeyFile() {
        return FreeKeyFile;
    }

    public void setFreeKeyFile(File freeKeyFile) {
        FreeKeyFile = freeKeyFile;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public File getExternalDirectory() {
        return ExternalDirectory;
    }

    public void setExternalDirectory(File externalDirectory) {
        ExternalDirectory = externalDirectory;
    }

    public File getKeyFile() {
        return KeyFile;
    }

    public void setKeyFile(File keyFile) {
        KeyFile = keyFile;
    }

    public String getGetKey() {
        return GetKey;
    }

    public void setGetKey(String getKey) {
        GetKey = getKey;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public void ReadEmailFromServer() {

    }

    public void SaveEmailToServer() {
    }

    // Returns the last line of the key file, or "" if it is missing or unreadable
    public String readFile() {
        String key = "";
        if (getKeyFile().exists()) {
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(
                        getKeyFile()));
                String line;

                while ((line = br.readLine()) != null) {

                    text.append(line);
                    text.append('n');
                    // Each line overwrites key, so only the final line survives. An empty file
                    // returns "", and if reading fails partway key keeps the last line read before
                    // the failure.
                    key = line;
                }
            } catch (IOException e) {
            }
        }
        return key;
    }
}
