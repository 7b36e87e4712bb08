/*
 * Opens the URL passed through start() in a WebView with JavaScript on, shows the title extra
 * above it, and ties a progress bar to the page's load progress. Links open inside the same
 * WebView because a plain WebViewClient is set.
 */
package com.quasarix.locaitonpeople.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarix.locaitonpeople.R;

/** A web page under a title, with a progress bar while it loads. */
public class ProgressWebActivity extends FragmentActivity {

    /**
     * Packs the two extras that onCreate reads, "title" and "url", into the intent that starts
     * this screen.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ProgressWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ProgressBar progress = findViewById(R.id.progress);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a link click would leave the WebView for an external app; the
        // default client keeps navigation here.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar hides at 100 and shows again when the next page starts loading, e.g.
                // after a link click.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
