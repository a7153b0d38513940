/*
 * Opens the FAQ screen and starts a faqdownloader with the FAQ URL, this activity and its
 * ListView; the downloader shows progress, fetches the text and passes it on for display.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

public class faq extends AppCompatActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        String url = "http://plugins.samplecorp.example/getfaq.php";
        ListView lv = (ListView) findViewById(R.id.lv);
        faqdownloader d = new faqdownloader(faq.this, url, lv);
        d.execute();

    }
}
