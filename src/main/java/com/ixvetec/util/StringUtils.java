package com.ixvetec.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class StringUtils {
	/**
	 * loads a file from the assets folder as a string, empty if it can't be read
	 * */
	public static String getAssetAsString (Context context, String fileName) {
		Scanner scanner = null;
		try {
			InputStream is = context.getAssets().open(fileName);
			scanner = new Scanner(is);
			return scanner.useDelimiter("\\A").next();
		} catch (NoSuchElementException e) {
		} catch (IOException e) {
		} finally {
			if (scanner != null) scanner.close();
		}
		return "";
	}
	
	/**
	 * checks if input string is empty (null or only whitespace)
	 * */
	public static boolean isEmpty(String s) {
		return (s == null || "".equals(s.trim()));
	}

	/**
	 * joins list of strings separated by ", "
	 * */
	public static String listToString(List<String> stringList) {
		String strIds = "";
		for(int x = 0; x  < stringList.size(); x++) {
			strIds += stringList.get(x);
				if(x != stringList.size() - 1) {
				strIds += ", ";
			}
		}
		return strIds;
	}
	
	/**
	 * formats elapsed time in readable way
	 * @param milliseconds
	 * @return string representation of elapsed time, like "5 d", "2 h", "46 m"...
	 */
	public static String formatElapsedTime(long milliseconds) {
		long secondInMillis = 1000;
        long minuteInMillis = secondInMillis * 60;
        long hourInMillis = minuteInMillis * 60;
        long dayInMillis = hourInMillis * 24;
        long yearInMillis = dayInMillis * 365;

        long elapsedYears = milliseconds / yearInMillis;
        milliseconds %= yearInMillis;
        long elapsedDays = milliseconds / dayInMillis;
        milliseconds %= dayInMillis;
        long elapsedHours = milliseconds / hourInMillis;
        milliseconds %= hourInMillis;
        long elapsedMinutes = milliseconds / minuteInMillis;
        milliseconds %= minuteInMillis;
        long elapsedSeconds = milliseconds / secondInMillis;
        
        return elapsedYears > 0 ? elapsedYears + " y" : elapsedDays > 0 ? elapsedDays + " d" : elapsedHours > 0 ? elapsedHours + " h" : elapsedMinutes > 0 ? elapsedMinutes + " m" : elapsedSeconds + " s";
	}
}
