import com.pribenor.syzg.util.CryptoUtility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads UTF-8 lines from stdin and prints, one line each, CryptoUtility.encrypt(line). Used by make_sampledb.py.
 */
public class Enc {
    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        PrintStream out = new PrintStream(System.out, false, "UTF-8");
        String line;
        while ((line = in.readLine()) != null) {
            out.println(CryptoUtility.encrypt(line));
        }
        out.flush();
    }
}
