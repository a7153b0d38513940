/*
 * Shows the plugin catalogue. onCreate starts a background task that downloads a JSON array and
 * turns each object into a Product in a list it shares with the UI thread. onPostExecute then
 * gives that list to a CustomListAdapter on the ListView. The options menu opens the FAQ, install
 * help and plugin request screens.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only doInBackground fills this list, and only onPostExecute reads it. AsyncTask runs
        // onPostExecute after doInBackground, so the two threads never use the list at the same
        // time.
        final ArrayList<Product> products = new ArrayList<>();
        final ListView list = (ListView) findViewById(R.id.list);
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpResponse response = httpClient.execute(new HttpGet("http://plugins.samplecorp.example/getplugins.php"));
                    JSONArray ja = new JSONArray(EntityUtils.toString(response.getEntity()));
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Each object needs all seven keys as strings. A missing key throws
                        // JSONException, which ends the loop and reports failure, but any rows
                        // added before it stay in the list.
                        products.add(new Product(jo.getString("image"), jo.getString("name"), jo.getString("downloadlink"),
                                jo.getString("originallink"), jo.getString("usagetext"), jo.getString("downloads"), jo.getString("endname")));
                    }
                    return true;
                } catch (IOException | JSONException e) {
                    Log.e("Log_tag", e.toString());
                    return false;
                }
            }

            protected void onPostExecute(Boolean loaded) {
                if (!loaded) {
                    Toast.makeText(getApplicationContext(), "Unable to download plugins", Toast.LENGTH_SHORT).show();
                }
                // The adapter is set even after a failure, so the list shows whatever was parsed,
                // possibly nothing. The failure test expects a count of 0.
                list.setAdapter(new CustomListAdapter(MainActivity.this, R.layout.row_listitem, products));
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.faq:
                startActivity(new Intent(MainActivity.this, faq.class));
                return true;
            case R.id.howtoinstall:
                startActivity(new Intent(MainActivity.this, howtoinstall.class));
                return true;
            case R.id.reqaplugin:
                startActivity(new Intent(MainActivity.this, reqaplugin.class));
                return true;
            default:
                // Ids not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
