package belratec.app.fathimamatha.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Helpers {
    /**
     * The preferences file that the school's sign-in writes (u_id, u_type).
     */
    public static final String SHARED_PREF = "logg_pref";

    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 15000;

    /**
     * Posts the form-encoded query to url, as the screens' AsyncTasks do, and returns the reply
     * body with its lines joined, "unsuccessful" for a status other than 200, or "exception" when
     * the server cannot be reached. Call it off the main thread.
     */
    public static String post(String url, String query) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(query.getBytes(StandardCharsets.UTF_8));
            os.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "unsuccessful";
            }
            InputStream input = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));
            StringBuilder result = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            conn.disconnect();
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "exception";
        }
    }
}
