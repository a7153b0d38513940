/*
 * Lists the reviews of the plugin chosen earlier. onCreate reads the plugin's display name and key
 * from the reviews shared preferences and sets the heading. A background task then posts the key
 * as the form field plugin and turns the JSON reply into text rows for the ListView. add opens the
 * screen for writing a new review.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class reviews extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        // Both keys default to an empty string. Without a prior choice, the heading reads just
        // "Reviews for " and an empty plugin value is posted.
        SharedPreferences reviews = getSharedPreferences("reviews", MODE_PRIVATE);
        TextView fn = (TextView) findViewById(R.id.reviewsfor);
        fn.setText("Reviews for " + reviews.getString("full", ""));

        final List<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("plugin", reviews.getString("plugin", "")));
        final ArrayList<String> items = new ArrayList<>();
        final ListView lv = (ListView) findViewById(R.id.reviewlist);
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... params) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("http://samplecorp.example/reviews/getreviews.php");
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpClient.execute(httpPost);
                    JSONArray ja = new JSONArray(EntityUtils.toString(response.getEntity()));
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // Row format: a review with name Alex, rating 4.0 and message Works well
                        // becomes "Alex (4.0/5)\nWorks well". A missing key throws JSONException
                        // and fails the load.
                        items.add(jo.getString("name") + " (" + jo.getString("rating") + "/5)\n" + jo.getString("message"));
                    }
                    return true;
                } catch (IOException | JSONException e) {
                    Log.e("Log_tag", e.toString());
                    return false;
                }
            }

            protected void onPostExecute(Boolean loaded) {
                if (!loaded) {
                    Toast.makeText(getApplicationContext(), "Failed to get the reviews", Toast.LENGTH_SHORT).show();
                }
                // The adapter is set even after a failure, with any rows parsed before it.
                // reviews.this names the activity, not the preferences variable that has the same
                // name.
                lv.setAdapter(new ArrayAdapter<>(reviews.this, android.R.layout.simple_list_item_1, items));
            }
        }.execute();
    }

    /**
     * add takes a View, so it can serve as a click handler. It starts the new screen without
     * extras.
     */
    public void add(View v) {
        Intent i = new Intent(reviews.this, addreview.class);
        startActivity(i);
    }
}
