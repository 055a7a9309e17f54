/*
 * Checks that CfgInfo's JSON text round-trips every public field, including non-ASCII and quoted
 * text, negative numbers, colours with the high bit set, and a long past the int range. Also
 * checks that null, empty and malformed text all give the same defaults.
 */
package net.fendara.edisplay.common;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CfgInfoTest {
    @Test
    public void everyFieldSurvivesTheText() throws IllegalAccessException {
        CfgInfo info = new CfgInfo(null);
        info.Msg = "안녕 \"LED\"";
        info.Speed = 7;
        info.Size = 20;
        info.Direction = -1;
        info.ForeColor = 0xFF123456;
        info.BackColor = 0x80654321;
        info.Blinked = true;
        info.LedEffect = true;
        info.Font = "Jua-Regular";
        info.CDate = "c";
        info.MDate = "m";
        info.CurrentKey = "k";
        info.RewardTimeLimit = 1L << 40;
        CfgInfo copy = new CfgInfo(info.toString());
        // getFields lists every public field by reflection, so a new field that toString or the
        // constructor misses fails here.
        for (Field field : CfgInfo.class.getFields()) {
            assertEquals(field.getName(), field.get(info), field.get(copy));
        }
    }

    @Test
    public void unreadableTextGivesTheDefaults() {
        String defaults = new CfgInfo("").toString();
        assertEquals(defaults, new CfgInfo(null).toString());
        assertEquals(defaults, new CfgInfo("{not json").toString());
        CfgInfo info = new CfgInfo("");
        // The defaults must be usable: a visible size, a moving direction, and a text colour that
        // differs from the background.
        assertTrue(info.Size > 0 && info.Direction != 0 && info.ForeColor != info.BackColor);
    }
}
