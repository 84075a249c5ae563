package com.norreren.whovisitedmyprofile;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontUtils {

	/**
	 * Using reflection to override default typeface
	 * @param context to work with assets
	 * @param defaultFontNameToOverride for example "monospace"
	 * @param customFontFileNameInAssets file name of the font from assets
	 */
	public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
	    final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
	    setTypefaceField(defaultFontNameToOverride, customFontTypeface);
	}
	
	
	/**
	 * Set value to typeface  static field
	 */
	protected static void setTypefaceField(String fieldName, Typeface value) {
	    try {
	        final Field staticField = Typeface.class.getDeclaredField(fieldName);
	        staticField.setAccessible(true);
	        staticField.set(null, value);
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

}
