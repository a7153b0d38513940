package plugins.rsn.com.pluginsformcpeserver;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the FAQ JSON string given to the constructor off the UI thread into rows of question,
 * newline, answer. It then shows them in the given ListView, or shows a toast when parsing fails.
 * The caller fetches the text first and then calls execute.
 */
public class faqparser extends AsyncTask<Void,Integer,ArrayList<String>> {
    Context c;
    String data;
    ListView lv;

    public faqparser(Context c, String data, ListView lv) {
        this.c = c;
        this.data = data;
        this.lv = lv;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        try {
            JSONArray ja = new JSONArray(data);
            ArrayList<String> faqs = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                faqs.add(jo.getString("question") + "\n" + jo.getString("answer"));
            }
            return faqs;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null is the failure signal that onPostExecute checks. An empty array instead gives an
        // empty list and no toast.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> faqs) {
        super.onPostExecute(faqs);

        if(faqs != null) {
            lv.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, faqs));
        } else {
            Toast.makeText(c, "Unable to parse FAQ", Toast.LENGTH_SHORT).show();
        }
    }
}
