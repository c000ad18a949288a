/*
 * Converts between Calendar, Date and date text. Both string formatters parse with the server
 * pattern first and return their input unchanged when it does not match, so a bad date shows as
 * received instead of failing.
 */
package pe.gob.rennedor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd'T'HH:mm:ss") and as the screens show them.
 */
public class Utils {

	private static final String FORMATO_SERVIDOR = "yyyy-MM-dd'T'HH:mm:ss";

	/** The week sent to the server: "MM/dd/yyyy". */
	public static String getFechaFormatoMMDDYYYY(Calendar fecha) {
		// Each call creates its own SimpleDateFormat, because that class is not thread-safe.
		// Locale.US keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(fecha.getTime());
	}

	/** A server date shown as "MM/dd/yyyy"; a text that is not one is shown as it is. */
	public static String getFechaFormatoMMDDYYYY(String fecha) {
		Date date = parseFechaStringToDate(fecha);
		return date == null ? fecha : new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
	}

	/** Day/month/year without leading zeros ("5/3/2026"): callers pad and split it themselves. */
	public static String getFechaFormatoDDMMYYYY(Calendar fecha) {
		// Calendar.MONTH counts from 0, hence the + 1: March is stored as 2 and prints as 3.
		return fecha.get(Calendar.DAY_OF_MONTH) + "/" + (fecha.get(Calendar.MONTH) + 1) + "/" + fecha.get(Calendar.YEAR);
	}

	/** A server date-time shown in posts and comments as "dd/MM/yyyy HH:mm". */
	public static String getFechaFormateada(String fecha) {
		Date date = parseFechaStringToDate(fecha);
		return date == null ? fecha : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
	}

	/** Reads a server date-time; null when the text is not one. */
	public static Date parseFechaStringToDate(String fecha) {
		try {
			// Parsing is lenient: text after the seconds is ignored and out-of-range fields roll
			// over. A null text throws NullPointerException rather than returning null.
			return new SimpleDateFormat(FORMATO_SERVIDOR, Locale.US).parse(fecha);
		} catch (ParseException e) {
			return null;
		}
	}
}
