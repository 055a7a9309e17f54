/*
 * Tests the history screen end to end. Before each test a settings screen saves two entries,
 * leaves an unsaved message, and asks for the history. The history activity is then built from
 * that request intent, as the system would start it. Tests read the list rows, feed the chosen
 * entry back as the activity result, and check the history file after edits and deletions.
 */
package net.fendara.edisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class HistoryActivityTest extends AppTest {
    private ActivityController<ConfigActivity> mConfig;
    private ListView mList;
    private HistoryActivity mHistory;
    private Intent mRequest;

    @Before
    public void saveTwoAndOpenTheHistory() throws InterruptedException {
        mConfig = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity config = mConfig.get();
        EditText message = config.findViewById(R.id.ca_et_message);
        message.setText("first");
        config.findViewById(R.id.ac_btn_save).performClick();
        Thread.sleep(5); // a new entry's key is the time in ms
        config.findViewById(R.id.ac_btn_new).performClick();
        message.setText("second");
        config.findViewById(R.id.ac_btn_save).performClick();
        message.setText("unsaved");

        config.findViewById(R.id.ac_btn_load).performClick();
        // The startActivityForResult request is recorded instead of opened. Its intent is reused
        // to build the history screen and later to match the result.
        mRequest = shadowOf(config).getNextStartedActivityForResult().intent;
        // The settings screen is paused as it would be behind the history, so resuming it later
        // handles the returned entry.
        mConfig.pause();
        mHistory = Robolectric.buildActivity(HistoryActivity.class, mRequest).setup().get();
        mList = mHistory.findViewById(R.id.ha_lv_history);
        // Runs the list's layout so its rows exist as children.
        idleFor(0);
    }

    private View row(int position, int id) {
        return mList.getChildAt(position).findViewById(id);
    }

    @Test
    public void tappingAnEntryLoadsItIntoTheSettings() {
        assertEquals(2, mList.getChildCount());
        // The row shows the message length in brackets before the message. Index 1 is the second
        // save, since entries stay in save order.
        assertEquals("[6]second", ((TextView) row(1, R.id.lih_tv_msg)).getText().toString());
        assertTrue(((TextView) row(1, R.id.lih_tv_cdate)).getText().toString().startsWith(mHistory.getString(R.string.msg_created) + " : 20"));
        assertEquals(history().get(1).get("MapKey"), ((TextView) row(1, R.id.lih_tv_mapkey)).getText().toString());

        row(1, R.id.lih_stv_preview).performClick();
        assertTrue(mHistory.isFinishing());
        // Hands the history's result intent back to the settings screen under the original
        // request, as the system would after finish.
        shadowOf(mConfig.get()).receiveResult(mRequest, Activity.RESULT_OK, shadowOf(mHistory).getResultIntent());
        mConfig.resume();
        assertEquals("second", ((EditText) mConfig.get().findViewById(R.id.ca_et_message)).getText().toString());

        ((EditText) mConfig.get().findViewById(R.id.ca_et_message)).setText("second, kept");
        mConfig.get().findViewById(R.id.ac_btn_save).performClick();
        // Saving after a load updates the loaded entry instead of adding a third.
        assertEquals(2, history().size());
        assertTrue(history().get(1).get("MapDat").contains("second, kept"));
    }

    @Test
    public void deleteAsksThenRemovesTheEntry() {
        row(0, R.id.button_delete).performClick();
        // The negative button cancels, so both entries remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertEquals(2, history().size());

        row(0, R.id.button_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Confirming removes the first entry from both the adapter and the file, leaving the
        // second one.
        assertEquals(1, mList.getAdapter().getCount());
        assertEquals(1, history().size());
        assertTrue(history().get(0).get("MapDat").contains("second"));
    }
}
