/*
 * Formats and parses text values: second timestamps and date patterns, relative "time ago" labels,
 * masked phone, card and name strings, and numbers with defaults. It also checks phone format and
 * consecutive sequences.
 */
package com.ww.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.text.TextUtils;

/**
 * 字符串、数字和时间的格式化
 */
public class StringUtils {

	/**
	 * The position in this array is the style argument of formatDate.
	 */
	private static final String[] DATE_STYLES = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };

	/** 秒级时间戳 -> yyyy-MM-dd HH:mm */
	public static String formatDateByLinux(String time) {
		return formatDate(formatDateByLinuxToLong(time), 2);
	}

	/** 秒级时间戳 -> 毫秒 */
	public static long formatDateByLinuxToLong(String time) {
		// Seconds to milliseconds, e.g. " 1500000000 " → 1500000000000. Non-numeric input throws
		// NumberFormatException.
		return Long.parseLong(time.trim()) * 1000L;
	}

	public static long phpToJavaTime(String time) {
		return formatDateByLinuxToLong(time);
	}

	/** style: 0 yyyy-MM-dd, 1 yyyy-MM-dd HH:mm:ss, 2 yyyy-MM-dd HH:mm */
	public static String formatDate(long time, int style) {
		// A style outside 0–2 throws ArrayIndexOutOfBoundsException. A new formatter is made on
		// each call because SimpleDateFormat keeps mutable state.
		return new SimpleDateFormat(DATE_STYLES[style], Locale.CHINA).format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm:ss -> 刚刚 / x分钟前 / x小时前 / 昨天 / x天前 / 日期 */
	public static String friendTime(String date) {
		Date d;
		try {
			d = new SimpleDateFormat(DATE_STYLES[1], Locale.CHINA).parse(date);
		} catch (ParseException e) {
			// Text that cannot be parsed is returned unchanged.
			return date;
		}
		// Elapsed seconds. A future date gives a negative value and shows "刚刚". Examples: 5400 →
		// "1小时前", 100000 → "昨天", 30 days or more → the yyyy-MM-dd date.
		long diff = (System.currentTimeMillis() - d.getTime()) / 1000L;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 2 * 86400) {
			return "昨天";
		} else if (diff < 30 * 86400L) {
			return diff / 86400 + "天前";
		}
		return formatDate(d.getTime(), 0);
	}

	/** 13812345678 -> 138****5678 */
	public static String formatPhone(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Keeps the first 3 and last 4 characters, so longer strings lose their middle part too.
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	public static boolean validatePhone(String phone) {
		// Exactly 11 digits, the first of them 1.
		return phone != null && phone.matches("^1\\d{10}$");
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(String str, int def) {
		try {
			// Null or non-numeric input falls to the catch and returns def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String formatPrice(double price) {
		// Locale.US keeps the decimal point a dot, e.g. 3.5 → "3.50".
		return String.format(Locale.US, "%.2f", price);
	}

	/** 银行卡号只显示后四位 */
	public static String formatAccount(String account) {
		if (account == null || account.length() <= 4) {
			return account;
		}
		// Always shows four groups whatever the real length, e.g. "6222021234567890" → "**** ****
		// **** 7890".
		return "**** **** **** " + account.substring(account.length() - 4);
	}

	/** 持卡人姓名只显示最后一个字 */
	public static String formatBankAccountName(String name) {
		if (TextUtils.isEmpty(name) || name.length() < 2) {
			return name;
		}
		StringBuilder sb = new StringBuilder();
		// One star for each character but the last, e.g. "张三丰" → "**丰".
		for (int i = 0; i < name.length() - 1; i++) {
			sb.append('*');
		}
		return sb.append(name.charAt(name.length() - 1)).toString();
	}

	public static String formatNum(Double num) {
		// Null formats as 0.00; 1234567.891 → "1,234,567.89".
		return new DecimalFormat("#,##0.00").format(num == null ? 0 : num);
	}

	public static String formatNum(Long num) {
		return new DecimalFormat("#,##0").format(num == null ? 0 : num);
	}

	/** "1,2,3" 这样逐一递增的序列返回 true */
	public static boolean isUpon(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		String[] items = str.split(",");
		// A single item never enters the loop and returns true.
		for (int i = 1; i < items.length; i++) {
			// Non-numeric items become -1, so any sequence that contains one fails. Example:
			// "3,4,6" fails at 6, since 4 + 1 ≠ 6.
			if (toInt(items[i], -1) != toInt(items[i - 1], -1) + 1) {
				return false;
			}
		}
		return true;
	}
}
