/*
 * Lets the user request a plugin by name and link, sent through the user's email app rather than
 * over the network. The name is checked first, then the link, and only the first empty field is
 * reported. When both are filled, an ACTION_SEND intent with a fixed recipient and subject is
 * passed to a chooser.
 */
package plugins.rsn.com.pluginsformcpeserver;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class reqaplugin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reqaplugin);

        final EditText nm = (EditText) findViewById(R.id.plname);
        final EditText urlofp = (EditText) findViewById(R.id.plurl);
        Button b = (Button) findViewById(R.id.sendreq);
        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                String name = nm.getText().toString();
                String url = urlofp.getText().toString();
                if (name.isEmpty()){
                    Snackbar.make(view, "Name cannot be empty", Snackbar.LENGTH_SHORT).show();
                } else {
                    if(url.isEmpty()){
                        Snackbar.make(view, "Plugin link cannot be empty", Snackbar.LENGTH_SHORT).show();
                    } else {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@samplecorp.example" });
                        email.putExtra(Intent.EXTRA_SUBJECT, "Plugin request");
                        // The body puts a blank line between the two fields: name "A" and link "b"
                        // give "Plugin name: A", an empty line, then "Plugin URL: b".
                        email.putExtra(Intent.EXTRA_TEXT, "Plugin name: "+name+"\n" + "\n" + "Plugin URL: "+url);
                        // The message/rfc822 type narrows the chooser to apps that handle email
                        // messages.
                        email.setType("message/rfc822");
                        // createChooser shows the picker on every send, even if the user has set a
                        // default app.
                        startActivity(Intent.createChooser(email,"Choose an email client"));
                    }
                }
            }
        });
    }
}
