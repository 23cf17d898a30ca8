/*
 * Loads legal.html from assets into a transparent WebView after the substitutions below; if the
 * asset can't be read, the stack trace is printed and nothing is loaded.
 */
package com.teltero.evdavio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.teltero.evdavio.R;
import com.google.android.gms.common.GooglePlayServicesUtil;

import base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows legal.html with its [LEGAL_TEXT] placeholder filled from Play services'
 * open-source licence text.
 */
public class LegalActivity extends BaseActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.web);
		WebView webView = findViewById(R.id.webView);
		
		try {
			InputStream stream = getAssets().open("legal.html");
			
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			
			String contents = new String(buffer);
			String legalText = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this);
            // A CR LF pair is listed first in the alternation, so it becomes one break tag rather
            // than two. Every "%" in the whole page then becomes "&#37;", because loadData treats
            // "%" as the start of an escape.
            if (legalText != null) {
                contents = contents
                        .replace("[LEGAL_TEXT]", legalText.replaceAll("(\\r\\n|\\n|\\r)", "</br>"))
                        .replace("%", "&#37;");
                webView.loadData(contents, "text/html", "UTF-8");
            } else {
                // With no licence text the placeholder stays in the page as written, and only the
                // "%" escaping is applied.
                webView.loadData(contents.replace("%", "&#37;"), "text/html", "UTF-8");
            }
			webView.setBackgroundColor(0x00000000);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
