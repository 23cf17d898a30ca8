/*
 * Loads the bundled explanation.html asset into a WebView as HTML text; if reading the asset
 * throws, the stack trace is printed and nothing is loaded.
 */
package com.teltero.evdavio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.teltero.evdavio.R;

import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class ExplanationActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.web);
		WebView webView = findViewById(R.id.webView);
		
		try {
			InputStream stream = getAssets().open("explanation.html");
			
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			
			String contents = new String(buffer);
			webView.loadData(contents, "text/html", "UTF-8");
			// Zero alpha makes the WebView transparent, so the layout's background shows through.
			webView.setBackgroundColor(0x00000000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
