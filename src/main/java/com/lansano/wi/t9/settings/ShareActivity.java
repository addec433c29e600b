/*
 * Opens the system share chooser for a plain-text message whose body, subject and chooser title
 * all come from string resources, then finishes immediately so the activity never stays open.
 */
package com.lansano.wi.t9.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.lansano.wi.t9.R;

public final class ShareActivity extends Activity {
 @Override
 protected final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);

  Resources res = getResources();
  String shareVia = res.getString(R.string.share);
  String shareText = res.getString(R.string.share_text);
  String shareSubject = res.getString(R.string.share_subject);

  Intent intent = new Intent(Intent.ACTION_SEND);
  // The NEW_TASK flag is set on the inner send intent before it is wrapped by the chooser.
  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

  intent.putExtra(Intent.EXTRA_TEXT, shareText);
  intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
  intent.setType("text/plain");

  startActivity(Intent.createChooser(intent, shareVia));
  // Finishing right after starting the chooser leaves only the chooser on screen.
  finish();
 }
	 @Override
	 protected void onPause() {
	  com.a.a.g.a(this);
	  super.onPause();
	 }
	 @Override
	 protected void onResume() {
	  super.onResume();
	  com.a.a.g.b(this);
	 }

}
