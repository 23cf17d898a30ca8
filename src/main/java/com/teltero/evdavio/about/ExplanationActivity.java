/*
 * Shows the bundled explanation.html asset in a WebView. onCreate reads the whole asset into
 * memory, turns it into a string and loads it with the asset folder as base URL, so relative links
 * and images in the page resolve to other assets; a read failure is only logged and leaves the
 * view empty.
 */
package com.teltero.evdavio.about;

import android.os.Bundle;
import android.webkit.WebView;

import com.teltero.evdavio.R;

import java.io.IOException;
import java.io.InputStream;

import base.BaseActivity;

public class ExplanationActivity extends BaseActivity
{

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);

        WebView webView = findViewById(R.id.webView);
        InputStream htmlStream = null;
        String htmlPage = null;
        try {
            htmlStream = getAssets().open("explanation.html");
            // The buffer is sized from available(), which for a local asset stream is taken as the
            // whole file length.
            int size = htmlStream.available();
            byte[] buffer = new byte[size];
            htmlStream.read(buffer);
            htmlStream.close();
            htmlPage = new String(buffer);
            webView.loadDataWithBaseURL("file:///android_asset/", htmlPage, "text/html", "UTF-8", null);
            // Set background to transparent
            webView.setBackgroundColor(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
