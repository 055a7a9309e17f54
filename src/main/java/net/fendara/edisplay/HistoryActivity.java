/*
 * Shows the saved history as a list and returns one chosen entry to the activity that started it.
 * onCreate reads the history file from the app's files folder into a list of maps, then passes
 * that list to the adapter with the folder and the screen size. It then registers a listener. When
 * the adapter reports a share click with an entry's key and data, the activity puts both into the
 * result intent and finishes.
 */
package net.fendara.edisplay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.fendara.edisplay.adapter.HistoryBaseAdapter;
import net.fendara.edisplay.common.BizCom;

/**
 * The saved messages. Tapping an entry's preview hands it back (MapKey, MapDat) to the caller.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        String filePath = getApplicationContext().getFilesDir().getAbsolutePath();
        ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();
        // On a missing or unreadable file LoadHistoryList adds nothing, so the list stays empty
        // instead of failing.
        BizCom.LoadHistoryList(filePath, historyList);

        HistoryBaseAdapter adapter = new HistoryBaseAdapter(this, filePath, historyList,
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        adapter.setOnShareClickedListener(new HistoryBaseAdapter.OnShareClickedListener() {
            @Override
            public void ShareClicked(String mapkey, String mapdat) {
                Intent intent = new Intent();
                intent.putExtra("MapKey", mapkey);
                intent.putExtra("MapDat", mapdat);
                // setResult comes before finish so that the caller receives RESULT_OK with both
                // extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        ((ListView) findViewById(R.id.ha_lv_history)).setAdapter(adapter);
    }
}
