/*
 * Tests the settings screen through its views. Each test builds and sets up a fresh
 * ConfigActivity, then drives buttons, boxes, the speed bar and colour dialogs. It checks the
 * preview, the saved settings file and the history file. Scrolling is measured as the change in
 * the preview's horizontal scroll offset over a span of looper time: its sign shows the direction
 * and its size the speed.
 */
package net.fendara.edisplay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import net.fendara.edisplay.common.BizCom;
import net.fendara.edisplay.common.CfgInfo;
import net.fendara.edisplay.view.ScrollTextView;

public class ConfigActivityTest extends AppTest {
    /**
     * setup takes the activity through create, start and resume, so the preview is already
     * scrolling when a test begins.
     */
    private final ActivityController<ConfigActivity> mController = Robolectric.buildActivity(ConfigActivity.class).setup();
    private final ConfigActivity mActivity = mController.get();
    private final ScrollTextView mPreview = mActivity.findViewById(R.id.ca_stv_preview);
    private final EditText mMessage = mActivity.findViewById(R.id.ca_et_message);

    private void click(int id) {
        mActivity.findViewById(id).performClick();
    }

    private int scrollAfter(long ms) {
        // Running frames already due first means the starting offset is taken after pending
        // updates, and the difference covers only the ms that follow.
        idleFor(0);
        int from = mPreview.getScrollX();
        idleFor(ms);
        return mPreview.getScrollX() - from;
    }

    @Test
    public void startsWithTheDefaultMessageAndPicksAFont() {
        assertEquals(mActivity.getString(R.string.msg_deault), mMessage.getText().toString());
        assertEquals(mMessage.getText().toString(), mPreview.getText().toString());
        // A positive change means the text moves left, which is direction 1.
        assertTrue(scrollAfter(1000) > 0);

        Spinner font = mActivity.findViewById(R.id.ac_sp_font);
        // Position 3 of the font spinner is expected to load that asset font. The selection
        // callback is delivered when the looper runs, hence idleFor(0).
        font.setSelection(3);
        idleFor(0);
        assertNotNull(mPreview.getTypeface());
        assertEquals(mPreview.getTypeface(), android.graphics.Typeface.createFromAsset(mActivity.getAssets(), "fonts/GamjaFlower-Regular.ttf"));
    }

    @Test
    public void typingUpdatesThePreviewAndClearEmptiesIt() {
        TextView length = mActivity.findViewById(R.id.ca_tv_len);
        mMessage.setText("LED");
        assertEquals("LED", mPreview.getText().toString());
        // The label shows the message length in brackets; clicking it is expected to clear the
        // message, giving 0.
        assertEquals("[3][x]", length.getText().toString());
        length.performClick();
        assertEquals("[0][x]", length.getText().toString());
        mMessage.setText("LED");
        click(R.id.ca_btn_clear);
        assertEquals("", mPreview.getText().toString());
    }

    @Test
    public void directionButtonsAndSpeedSetTheScroll() {
        View back = mActivity.findViewById(R.id.ac_ib_back);
        View pause = mActivity.findViewById(R.id.ac_ib_pause);
        View forward = mActivity.findViewById(R.id.ac_ib_forward);
        // A touch is used instead of a click because the test checks the pressed state the buttons
        // keep afterwards; only one direction button is expected to be pressed at a time.
        touch(pause, 1, 1);
        assertTrue(pause.isPressed() && !back.isPressed());
        // Pause is direction 0, so the preview holds still and the offset must not change.
        assertEquals(0, scrollAfter(1000));
        touch(forward, 1, 1);
        assertTrue(forward.isPressed() && !pause.isPressed());
        // Forward gives a negative change, meaning the text moves right.
        assertTrue(scrollAfter(1000) < 0);
        touch(back, 1, 1);
        // setRndDuration maps speed 100 to 200 * 10 = 2000 ms per round and speed 50 to 12000 ms.
        // A higher setting therefore shortens the round and widens the offset change over the same
        // second.
        int slow = scrollAfter(1000);
        ((SeekBar) mActivity.findViewById(R.id.ac_sb_speed)).setProgress(100);
        int fast = scrollAfter(1000);
        assertTrue(slow > 0 && fast > 2 * slow);
    }

    @Test
    public void zoomChangesTheSizeBy10NeverBelow10() {
        float size = mPreview.getTextSize();
        click(R.id.ac_btn_zoomin);
        assertTrue(mPreview.getTextSize() > size);
        // From the default Size 100 plus one zoom-in (110), twelve steps of 10 would reach -10, so
        // the size sits at its floor before the extra click.
        for (int i = 0; i < 12; i++) {
            click(R.id.ac_btn_zoomout);
        }
        float smallest = mPreview.getTextSize();
        click(R.id.ac_btn_zoomout);
        assertEquals(smallest, mPreview.getTextSize(), 0f);
        click(R.id.ac_btn_zoomin);
        assertTrue(mPreview.getTextSize() > smallest);
    }

    @Test
    public void blinkAndLedEffectBoxes() {
        CheckBox blink = mActivity.findViewById(R.id.ac_cb_blink);
        blink.performClick();
        // Ticking blink gives the preview a running animation; unticking clears it.
        assertNotNull(mPreview.getAnimation());
        blink.performClick();
        assertNull(mPreview.getAnimation());

        View tile = mActivity.findViewById(R.id.ca_v_tile);
        mActivity.findViewById(R.id.ac_cb_ledeffect).performClick();
        // With the LED effect on, the tile's background is expected to be something other than a
        // plain colour; off, it is a transparent ColorDrawable (0).
        assertFalse(tile.getBackground() instanceof ColorDrawable);
        mActivity.findViewById(R.id.ac_cb_ledeffect).performClick();
        assertEquals(0, ((ColorDrawable) tile.getBackground()).getColor());
    }

    /**
     * Opens the dialog from a swatch, touches its ColorPickerView at a fraction of its size, and
     * presses the given button. The looper is idled so the dialog shows and the choice is applied.
     */
    private void pickColor(int control, float xPart, float yPart, int button) {
        click(control);
        idleFor(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(picker instanceof ColorPickerView);
        touch(picker, picker.getWidth() * xPart, picker.getHeight() * yPart);
        dialog.getButton(button).performClick();
        idleFor(0);
    }

    @Test
    public void colourPickersSetThePreviewAndSwatches() {
        // Near the right edge at mid height, the touch lands on the outermost ring at angle 0: hue
        // 0 and saturation 1, which is pure red.
        pickColor(R.id.ac_ll_forecolor, 0.999f, 0.5f, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, mPreview.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) mActivity.findViewById(R.id.ac_v_forecolor).getBackground()).getColor());

        // At mid width and the top, atan2 gives -π/2, shifted to 3π/2. On the outer ring that is
        // hue 270 with full saturation.
        pickColor(R.id.ac_ll_backcolor, 0.5f, 0.001f, AlertDialog.BUTTON_POSITIVE);
        int back = ((ColorDrawable) mActivity.findViewById(R.id.ca_ll_preview).getBackground()).getColor();
        assertEquals(Color.HSVToColor(new float[] {270f, 1f, 1f}), back);
        assertEquals(back, ((ColorDrawable) mActivity.findViewById(R.id.ac_v_backcolor).getBackground()).getColor());

        // The negative button discards the touched colour, so the text stays red.
        pickColor(R.id.ac_ll_forecolor, 0.5f, 0.5f, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Color.RED, mPreview.getCurrentTextColor());
    }

    @Test
    public void saveNewSaveAndSaveAgain() throws InterruptedException {
        TextView updated = mActivity.findViewById(R.id.ac_tv_updated);
        assertEquals(View.GONE, updated.getVisibility());
        click(R.id.ac_btn_save);
        assertEquals(1, history().size());
        assertEquals(View.VISIBLE, updated.getVisibility());

        Thread.sleep(5); // a new entry's key is the time in ms
        // New starts a fresh entry and hides the label, so the next save adds a second entry.
        click(R.id.ac_btn_new);
        assertEquals(View.GONE, updated.getVisibility());
        mMessage.setText("second");
        click(R.id.ac_btn_save);
        assertEquals(2, history().size());

        mMessage.setText("second, changed");
        // Saving the same entry again replaces it in place and keeps the count at 2. Its stored
        // data records the entry's own key as CurrentKey, and the label ends with its modified
        // date.
        click(R.id.ac_btn_save);
        assertEquals(2, history().size());
        CfgInfo saved = new CfgInfo(history().get(1).get("MapDat"));
        assertEquals("second, changed", saved.Msg);
        assertEquals(history().get(1).get("MapKey"), saved.CurrentKey);
        assertTrue(updated.getText().toString().endsWith(saved.MDate));
    }

    @Test
    public void settingsSurviveAPauseAndANewStart() {
        mMessage.setText("kept");
        click(R.id.ac_btn_zoomin);
        // Pausing through destroy is expected to write the settings file. A new activity then
        // reads the message, and the size 100 + 10 = 110, back from it.
        mController.pause().stop().destroy();

        ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        assertEquals("kept", ((EditText) again.findViewById(R.id.ca_et_message)).getText().toString());
        assertEquals(110, new CfgInfo(BizCom.LoadCfgInfo(filesDir())).Size);
    }

    @Test
    public void startAndDoubleTapSaveAndClose() {
        mMessage.setText("shown");
        // Start is expected to save the settings and finish the activity.
        click(R.id.start_button);
        assertTrue(mActivity.isFinishing());
        assertEquals("shown", new CfgInfo(BizCom.LoadCfgInfo(filesDir())).Msg);

        ConfigActivity again = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        View preview = again.findViewById(R.id.ca_stv_preview);
        // Two taps 100 ms apart on the preview count as a double tap, which is also expected to
        // close the screen.
        touch(preview, 10, 10);
        idleFor(100);
        touch(preview, 10, 10);
        assertTrue(again.isFinishing());
    }

    @Test
    public void infoButtonOpensInfo() {
        click(R.id.ac_btn_info);
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // builds the InfoActivity by hand.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals(mActivity.getString(R.string.app_name), ((TextView) info.findViewById(R.id.ia_tv_name)).getText().toString());
        assertEquals("1.0", ((TextView) info.findViewById(R.id.ia_tv_version)).getText().toString());
    }

    @Test
    public void anAdIsAskedForOnResumeUnlessRewardTimeLimitLiesAhead() {
        // One log line under the Ads tag records the interstitial request made on the first
        // resume.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
        mController.pause();
        CfgInfo cfg = new CfgInfo(BizCom.LoadCfgInfo(filesDir()));
        // A RewardTimeLimit 3600000 ms (one hour) ahead makes loadAdmobInterstitial return early
        // on the next resume, so no second line is logged.
        cfg.RewardTimeLimit = System.currentTimeMillis() + 3600000;
        BizCom.SaveCfgInfo(filesDir(), cfg.toString());
        mController.resume();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }
}
