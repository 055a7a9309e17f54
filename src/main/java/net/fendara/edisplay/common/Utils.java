package net.fendara.edisplay.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings.
 */
public class Utils {
	/** The date and time down to milliseconds, the key of a new history entry. */
	public static String GetFormatDateTimeMs() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/** A readable date and time, for CDate and MDate. */
	public static String getFormattedDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
