/*
 * Shows the bundled legal.html asset in a WebView the same way as the explanation page: the asset
 * is read into memory, converted to a string and loaded against the asset folder as base URL.
 * Before loading, every percent sign is rewritten as an HTML character reference; a read failure
 * is only logged.
 */
package com.teltero.evdavio.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.teltero.evdavio.R;

import java.io.IOException;
import java.io.InputStream;

import base.BaseActivity;

public class LegalActivity extends BaseActivity
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        WebView webView = findViewById(R.id.webView);
        InputStream htmlStream;
        String htmlPage;
        try {
            htmlStream = getAssets().open("legal.html");
            int size = htmlStream.available();
            byte[] buffer = new byte[size];
            htmlStream.read(buffer);
            htmlStream.close();
            htmlPage = new String(buffer);
            // Escape % characters as HTML entities
            htmlPage = htmlPage.replace("%", "&#37;");
            webView.loadDataWithBaseURL("file:///android_asset/", htmlPage, "text/html", "UTF-8", null);
            // Set background to transparent
            webView.setBackgroundColor(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
