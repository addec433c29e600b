// Stand-in for an obfuscated analytics SDK's session hooks (a on pause, b on resume): they do
// nothing.
package com.a.a;

import android.content.Context;

public class g {
	public static void a(Context c) {
	}

	public static void b(Context c) {
	}
}
