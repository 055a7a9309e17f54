package net.fendara.edisplay.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Storage of the settings and the history in the app's files folder, and the shared helpers of
 * the screens: md5, blinking, sharing and the interstitial ad.
 */
public class BizCom {
	public static String TEST_DEVICE_ID = "";

	static final String CFG_FILE = "cfginfo.json";
	static final String HISTORY_FILE = "history.json";
	static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

	/** The settings saved in dir, or "" when there are none. */
	public static String LoadCfgInfo(String dir) {
		return readFile(new File(dir, CFG_FILE));
	}

	public static void SaveCfgInfo(String dir, String text) {
		writeFile(new File(dir, CFG_FILE), text);
	}

	/** Fills list with the history saved in dir: maps of MapKey and MapDat. */
	public static void LoadHistoryList(String dir, ArrayList<HashMap<String, String>> list) {
		try {
			JSONArray array = new JSONArray(readFile(new File(dir, HISTORY_FILE)));
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("MapKey", item.getString("MapKey"));
				map.put("MapDat", item.getString("MapDat"));
				list.add(map);
			}
		} catch (Exception e) {
		}
	}

	public static void SaveHistoryList(String dir, ArrayList<HashMap<String, String>> list) {
		JSONArray array = new JSONArray();
		for (HashMap<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		writeFile(new File(dir, HISTORY_FILE), array.toString());
	}

	private static String readFile(File file) {
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			new DataInputStream(in).readFully(data);
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static void writeFile(File file, String text) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
		}
	}

	/** The hex MD5 digest of text. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	/** Blinks view on and off until stopBlink. */
	public static void startBlink(View view) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(anim);
	}

	public static void stopBlink(View view) {
		view.clearAnimation();
	}

	/** Opens Android's share chooser for a text carrying subject and url. */
	public static void sendMsgForSharing(Activity activity, String title, String subject, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + url);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	/** Asks for an interstitial ad, and shows it once loaded, unless rewardTimeLimit lies ahead. */
	public static void loadAdmobInterstitial(Activity activity, long rewardTimeLimit) {
		if (rewardTimeLimit > System.currentTimeMillis()) {
			return;
		}
		final InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().addTestDevice(TEST_DEVICE_ID).build());
	}
}
