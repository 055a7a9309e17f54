/*
 * Tests sharing through the share server. The sender's share button is expected to produce a
 * chooser whose text holds a link carrying the share's id. The server answers that link with a
 * redirect to the app's own scheme. A settings screen opened with that address asks whether to
 * load the share, and then shows the sent message.
 */
package net.fendara.edisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Runs against the share server stand-in (stubs/), which the build starts. */
public class ShareTest extends AppTest {
    private static ConfigActivity receive(String link) throws InterruptedException {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The receiving screen fetches the share in the background behind a progress dialog; once
        // none is showing, the answer has been handled.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        return activity;
    }

    @Test
    public void aShareIsSentAndReceivedBack() throws Exception {
        ConfigActivity sender = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((EditText) sender.findViewById(R.id.ca_et_message)).setText("안녕하세요 LED");
        sender.findViewById(R.id.ac_btn_share).performClick();
        Intent[] chooser = new Intent[1];
        // The link exists only after the server answers, so the chooser intent is polled for; the
        // one-element array lets the lambda store it.
        waitFor(() -> (chooser[0] = shadowOf(sender).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Matcher link = Pattern.compile("http://share.example/api\\?msgType=SLINK&\\S*shid=(\\d+)").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(link.find());

        HttpURLConnection connection = (HttpURLConnection) new URL(link.group()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String opened = connection.getHeaderField("Location");
        assertEquals("sampleapp://simpleled?shid=" + link.group(1), opened);

        ConfigActivity receiver = receive(opened);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals("안녕하세요 LED", ((EditText) receiver.findViewById(R.id.ca_et_message)).getText().toString());
    }

    @Test
    public void anUnknownShareShowsNoDialog() throws Exception {
        receive("sampleapp://simpleled?shid=unknown");
        // With an unknown id no question is expected, so whatever dialog was shown last must be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
