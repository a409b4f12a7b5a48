// Stand-in for the afinal library (net.tsz.afinal), which no registry serves; written from this app's callers.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP requests off the main thread; the response body reaches onSuccess as a String on the main thread.
 */
public class FinalHttp {
    private static final int TIMEOUT = 15000;

    public void get(String url, AjaxCallBack<?> callBack) {
        request(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
        request(url, params.toString(), callBack);
    }

    @SuppressWarnings("unchecked")
    private void request(final String url, final String body, AjaxCallBack<?> callBack) {
        final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each request runs on its own new thread, and the callback gets only onSuccess or
        // onFailure. This stub never calls onLoading, unlike afinal, which can report progress
        // through it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    final String text = read(conn.getInputStream());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(text);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, 0, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
