/*
 * Shows the activity_howtoinstall layout and does nothing else; all its content lives in that
 * layout.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class howtoinstall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtoinstall);
    }
}
