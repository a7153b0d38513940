/*
 * Binds each Product to a recycled list row and wires the row's buttons to actions on that
 * product. getView fills the image, download count, name and usage text, then attaches listeners.
 * The reviews button saves the product's names to the "reviews" preferences before starting
 * another screen. The download button either reports an existing file or posts a download count
 * and queues the file with the system DownloadManager. The link button opens the product's page,
 * and the toggle shows or hides the usage text. Every listener captures the product for the
 * current position, and each bind replaces the listeners of an earlier one.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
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

public class CustomListAdapter extends ArrayAdapter<Product> {
    ArrayList<Product> products;
    Context context;
    int resource;

    /**
     * The same list is handed to ArrayAdapter, so getItem(position) in getView reads from it; the
     * context is kept for preferences, Picasso and starting activities.
     */
    public CustomListAdapter(Context context, int resource,
                             ArrayList<Product> products) {
        super(context, resource, products);
        this.products = products;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list has no view to recycle; a recycled view keeps its
        // old text and listeners until they are overwritten below.
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.row_listitem, null);
        }
        final Product product = getItem(position);
        ImageView imageView = convertView
                .findViewById(R.id.imageView);
        // Picasso fetches the image from the product's image string off the main thread and sets
        // it on the view once it is loaded.
        Picasso.with(context).load(product.getImage()).into(imageView);


        TextView downs = convertView.findViewById(R.id.dowloads);
        downs.setText("Downloads: " + product.getDownloads());

        TextView name = convertView.findViewById(R.id.name);
        name.setText(product.getName());


        Button rev = convertView.findViewById(R.id.reviews);
        rev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences reviews = context.getSharedPreferences(
                        "reviews", Context.MODE_PRIVATE);
                String fullName = product.getName();
                // Spaces are stripped to form the key sent with a review, so "My Plugin" becomes
                // "MyPlugin"; the unchanged name is kept under "full" for display, and addreview
                // reads both keys back.
                String plugin = fullName.replaceAll(" ", "");
                SharedPreferences.Editor editor = reviews.edit();
                editor.putString("plugin", plugin);
                editor.putString("full", fullName);
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // screen started next already sees both values.
                editor.apply();
                Intent i = new Intent(context, reviews.class);
                context.startActivity(i);
            }
        });


        Button download = convertView.findViewById(R.id.down);
        download.setText("Download " + product.getName());

        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String name = product.getName();
                String filetype = product.getEndname();
                // One path serves as both the existence check and the download destination: name
                // "Foo" with endname "zip" gives <external storage>/Plugins for MCPE/Foo.zip, so
                // once a download lands there a later tap takes the already-downloaded branch.
                File check = new File(Environment.getExternalStorageDirectory() + "/Plugins for MCPE/" + name + "." + filetype);
                if (check.exists()) {
                    Snackbar.make(view, "Plugin already downloaded: " + Environment.getExternalStorageDirectory() + "/Plugins for MCPE/" + name + "." + filetype, Snackbar.LENGTH_LONG).show();
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                    nameValuePairs.add(new BasicNameValuePair("add", product.getName()));
                    // The download-count POST runs in the background and its response is not read
                    // beyond opening the content; the enqueue below does not wait for it, and a
                    // failed POST only logs.
                    new AsyncTask<Void, Void, Void>() {
                        protected Void doInBackground(Void... params) {
                            try {
                                HttpClient httpClient = new DefaultHttpClient();
                                HttpPost httpPost = new HttpPost("http://samplecorp.example/reviews/newdownload.php");
                                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                                HttpResponse response = httpClient.execute(httpPost);
                                HttpEntity entity = response.getEntity();
                                entity.getContent();
                            } catch (ClientProtocolException e) {
                                Log.e("ClientProtocol", "Log_tag");
                                e.printStackTrace();
                            } catch (IOException e) {
                                Log.e("Log_tag", "IOException");
                            }
                            return null;
                        }
                    }.execute();

                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    String url = "http://" + product.getDownloadlink();

                    Uri uri = Uri.parse(url);
                    DownloadManager.Request req = new DownloadManager.Request(uri);
                    req.setTitle(name + "." + filetype);
                    req.setDescription("Downloading " + name);
                    req.setDestinationUri(Uri.fromFile(check));
                    // The notification stays visible while downloading and remains after
                    // completion.
                    req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    downloadManager.enqueue(req);
                    Snackbar.make(view, "Plugin is being downloaded to " + Environment.getExternalStorageDirectory() + "/Plugins for MCPE/" + name + "." + filetype, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        Button original = convertView.findViewById(R.id.orig);
        original.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The original link is likewise stored without a scheme and is opened in whatever
                // app handles an http URL.
                String url = "http://" + product.getOriginallink();
                Uri u = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                context.startActivity(i);
            }
        });

        final TextView usage = convertView.findViewById(R.id.usage);
        usage.setText(product.getUsagetext());
        // Each bind starts with the usage text hidden; only the toggle's listener below makes it
        // visible.
        usage.setVisibility(View.GONE);

        ToggleButton desc = convertView.findViewById(R.id.desc);
        desc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    usage.setVisibility(View.VISIBLE);
                } else {
                    usage.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }
}
