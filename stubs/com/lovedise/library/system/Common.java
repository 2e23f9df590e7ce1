// Replacement for an outside helper library: Debug writes its message to the Android log.
package com.lovedise.library.system;

import android.util.Log;

public class Common {

	public static void Debug(String message) {
		Log.d("Common", message);
	}
}
