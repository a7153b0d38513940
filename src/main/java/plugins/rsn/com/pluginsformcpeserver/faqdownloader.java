/*
 * Fetches the FAQ text over HTTP on a background thread while a progress dialog is shown, then
 * hands the text to faqparser with the same context and ListView. onPreExecute shows the dialog
 * and doInBackground calls downloadData. onPostExecute dismisses the dialog, then either starts
 * the parser or, when the fetch returned null, shows a toast.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class faqdownloader extends AsyncTask<Void,Integer,String> {
    Context c;
    String address;
    ListView lv;
    ProgressDialog pd;

    public faqdownloader(final Context c, final String address, ListView lv) {
        this.c = c;
        this.address = address;
        this.lv = lv;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(c);
        pd.setTitle("Plugins for MCPE");
        pd.setMessage("Obtaining FAQ...");
        pd.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadData();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The dialog is dismissed before branching, so it closes on success and failure alike.
        pd.dismiss();

        // An empty body arrives as an empty string, not null, so it still goes to the parser.
        if(s != null) {
            faqparser p = new faqparser(c, s, lv);
            p.execute();
        } else {
            Toast.makeText(c, "Unable to download FAQ", Toast.LENGTH_SHORT).show();
        }
    }

    private String downloadData() {
        InputStream is = null;
        String line = null;
        try {
            URL url = new URL(address);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(con.getInputStream());
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            if(br != null) {
                while((line = br.readLine()) != null) {
                    // readLine drops line terminators; appending "\n" restores them, so every
                    // line, including the last, ends with a newline.
                    sb.append(line + "\n");
                }
            } else {
                return null;
            }
            return sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught exception; by then the finally block has already closed the
        // stream if it was opened.
        return null;
    }
}
