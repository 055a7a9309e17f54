/*
 * Holds the LED display settings as public fields with defaults, and converts them to and from one
 * JSON object whose keys match the field names. The constructor starts from the field defaults and
 * overrides only the keys present, so a partial object keeps the defaults for the rest. toString
 * writes every field back, so its output fed to the constructor restores the same values.
 */
package net.fendara.edisplay.common;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * The LED settings. toString() writes them as one JSON object and new CfgInfo(String) reads it
 * back; null, empty or unreadable text gives the defaults.
 */
public class CfgInfo {
	public String Msg = "";
	public int Speed = 50;
	public int Size = 100;
	public int Direction = 1;
	public int ForeColor = Color.YELLOW;
	public int BackColor = Color.BLACK;
	public boolean Blinked = false;
	public boolean LedEffect = false;
	public String Font = "";
	public String CDate = "";
	public String MDate = "";
	public String CurrentKey = "";
	/** Time in ms until which no interstitial ad is shown; 0 for none. */
	public long RewardTimeLimit = 0;

	public CfgInfo(String text) {
		try {
			// Null, empty or malformed text makes this throw, and the catch below then leaves
			// every field at its default.
			JSONObject json = new JSONObject(text);
			Msg = json.optString("Msg", Msg);
			Speed = json.optInt("Speed", Speed);
			Size = json.optInt("Size", Size);
			Direction = json.optInt("Direction", Direction);
			ForeColor = json.optInt("ForeColor", ForeColor);
			BackColor = json.optInt("BackColor", BackColor);
			Blinked = json.optBoolean("Blinked", Blinked);
			LedEffect = json.optBoolean("LedEffect", LedEffect);
			Font = json.optString("Font", Font);
			CDate = json.optString("CDate", CDate);
			MDate = json.optString("MDate", MDate);
			CurrentKey = json.optString("CurrentKey", CurrentKey);
			// optLong keeps the full millisecond value, which an int would overflow.
			RewardTimeLimit = json.optLong("RewardTimeLimit", RewardTimeLimit);
		} catch (Exception e) {
		}
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("Msg", Msg);
			json.put("Speed", Speed);
			json.put("Size", Size);
			json.put("Direction", Direction);
			json.put("ForeColor", ForeColor);
			json.put("BackColor", BackColor);
			json.put("Blinked", Blinked);
			json.put("LedEffect", LedEffect);
			json.put("Font", Font);
			json.put("CDate", CDate);
			json.put("MDate", MDate);
			json.put("CurrentKey", CurrentKey);
			json.put("RewardTimeLimit", RewardTimeLimit);
		} catch (Exception e) {
		}
		return json.toString();
	}
}
