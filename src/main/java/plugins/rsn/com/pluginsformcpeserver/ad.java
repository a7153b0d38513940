/*
 * Shows a screen before MainActivity unless the "skipad" preference holds "skip" under the key
 * "yes". The layout's buttons call in, re and ne: in opens an external store page and leaves this
 * screen up, re continues to MainActivity for this launch only, and ne saves the skip flag and
 * then continues, so later launches pass straight through onCreate.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        SharedPreferences skip = getSharedPreferences("skipad", MODE_PRIVATE);
        // A missing value falls back to the default, which fails the match and so shows the
        // screen; the match ignores case.
        String s = skip.getString("yes", "");
        if (s.equalsIgnoreCase("skip")) {
            Intent i = new Intent(ad.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    public void in(View v) {
        Uri u = Uri.parse("https://play.google.com/store/apps/details?id=com.example.serverlist");
        Intent i = new Intent(Intent.ACTION_VIEW, u);
        startActivity(i);
    }

    public void re(View v) {
        Intent i = new Intent(ad.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    public void ne(View v) {
        SharedPreferences skip = getSharedPreferences("skipad", MODE_PRIVATE);
        SharedPreferences.Editor editor = skip.edit();
        editor.putString("yes", "skip");
        editor.apply();
        Intent i = new Intent(ad.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
