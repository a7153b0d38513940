/*
 * Collects a name, review text and star rating for the plugin chosen in CustomListAdapter and
 * posts them as a form. The plugin's display name and key come from the "reviews" preferences
 * written before this screen opens. Input is checked in order: a blocked substring in the name,
 * then an empty name, then an empty review, and only the first failing check is reported. The
 * request runs in an AsyncTask whose result decides, on the main thread, whether to return to
 * MainActivity or stay on the form.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class addreview extends AppCompatActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addreview);
        SharedPreferences reviews = getSharedPreferences("reviews", MODE_PRIVATE);
        // The full name with spaces kept is used only for the heading; if the key was never
        // written, the heading ends right after "for ".
        String pname = reviews.getString("full", "");
        TextView fn = (TextView) findViewById(R.id.addareviewfor);
        fn.setText("Write a review for " + pname);

        Button subm = (Button) findViewById(R.id.subrev);
        subm.setOnClickListener(new View.OnClickListener() {
            InputStream is = null;

            public void onClick(View view) {
                // Preferences are read again at click time to get the space-free key stored under
                // "plugin", which is sent as the form's plugin field.
                SharedPreferences reviews = getSharedPreferences("reviews", MODE_PRIVATE);
                String plugin = reviews.getString("plugin", "");
                EditText nm = (EditText) findViewById(R.id.nme);
                EditText re = (EditText) findViewById(R.id.rview);
                RatingBar rt = (RatingBar) findViewById(R.id.rting);
                String name = nm.getText().toString();
                String review = re.getText().toString();
                // getRating returns a float, so the value sent is always in decimal form: four
                // stars gives "4.0", three and a half gives "3.5".
                String rating = String.valueOf(rt.getRating());
                // The name is lowercased before the substring test, so any capitalisation of the
                // blocked word is rejected; this runs before the empty-name check.
                if (name.toLowerCase().contains("samplecorp")) {
                    Snackbar.make(view, "You cannot use Samplecorp or contain Samplecorp in your name", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (name.isEmpty()) {
                        Snackbar.make(view, "Name cannot be empty", Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (review.isEmpty()) {
                            Snackbar.make(view, "Review cannot be empty", Snackbar.LENGTH_SHORT).show();
                        } else {
                            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                            nameValuePairs.add(new BasicNameValuePair("plugin", plugin));
                            nameValuePairs.add(new BasicNameValuePair("name", name));
                            nameValuePairs.add(new BasicNameValuePair("rating", rating));
                            nameValuePairs.add(new BasicNameValuePair("message", review));

                            Toast.makeText(getApplicationContext(), "Connecting... Please wait", Toast.LENGTH_SHORT).show();
                            new AsyncTask<Void, Void, Boolean>() {
                                protected Boolean doInBackground(Void... params) {
                                    try {
                                        HttpClient httpClient = new DefaultHttpClient();
                                        HttpPost httpPost = new HttpPost("http://samplecorp.example/reviews/addreview.php");
                                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                                        HttpResponse response = httpClient.execute(httpPost);
                                        HttpEntity entity = response.getEntity();
                                        is = entity.getContent();
                                        // Any status below 400 counts as added: 200 or a 3xx gives
                                        // true, while 404 or 500 gives false.
                                        return response.getStatusLine().getStatusCode() < 400;
                                    } catch (ClientProtocolException e) {
                                        Log.e("ClientProtocol", "Log_tag");
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        Log.e("Log_tag", "IOException");
                                    }
                                    // Reached only after a caught exception, so a lost connection
                                    // is reported the same way as an error status.
                                    return false;
                                }

                                // Runs on the main thread after the request, which lets it show
                                // toasts and start activities.
                                protected void onPostExecute(Boolean added) {
                                    if (added) {
                                        String msg = "Review has successfully been added";
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        Intent i = new Intent(addreview.this, MainActivity.class);
                                        startActivity(i);
                                        // Finishing drops the form from the back stack, so Back
                                        // from MainActivity does not reopen a submitted review.
                                        finish();
                                    } else {
                                        // On failure the form stays open with its fields filled
                                        // in, so the user can submit again.
                                        Toast.makeText(getApplicationContext(), "Failed to add the review", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();

                        }
                    }
                }
            }
        });
    }
}
