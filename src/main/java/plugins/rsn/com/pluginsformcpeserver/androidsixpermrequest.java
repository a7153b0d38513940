/*
 * Gates entry to ad on the external-storage write permission. If the permission is already
 * granted, onCreate moves on at once. Otherwise the layout's accept button either moves on or asks
 * the system. onRequestPermissionsResult moves on only when the first result is a grant; otherwise
 * it stays on this screen and shows a message.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class androidsixpermrequest extends AppCompatActivity {


    /**
     * Request code that ties the request in accept to its case in onRequestPermissionsResult;
     * other codes go to the superclass.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_androidsixpermrequest);
        if (ContextCompat.checkSelfPermission(androidsixpermrequest.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(androidsixpermrequest.this, ad.class);
            startActivity(i);
            // Calling finish after startActivity drops this screen from the back stack, so Back
            // from ad does not return here.
            finish();
        }

    }

    public void accept(View v) {
        if (ContextCompat.checkSelfPermission(androidsixpermrequest.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(androidsixpermrequest.this, ad.class);
            startActivity(i);
            finish();
        } else {
            // The rationale flag is true after an earlier denial without "don't ask again", so the
            // extra toast appears only on repeat attempts; the request is made either way.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(androidsixpermrequest.this, "You need to accept the permission please read the message.", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_RESULT);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_RESULT:
                // An interrupted request delivers no results
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(androidsixpermrequest.this, ad.class);
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(androidsixpermrequest.this, "You did not accept the permission. This app will not work without it.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
