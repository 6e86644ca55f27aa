/*
 * Shows an attributions screen with a toolbar, an app-version label and a web view that loads a
 * bundled HTML page. onContentReady sets up the toolbar and web view, fills the version label, and
 * then creates a presenter with this activity attached as its view. A tap on the toolbar's up
 * arrow goes to the presenter, which calls back close() to finish the activity.
 */
package com.fenbenor.rallazo.features.main.attributions;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.BaseActivity;

public class AttributionsActivity extends BaseActivity implements AttributionsView {
    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.app_version_label) protected TextView appVersionLabel;
    @BindView(R.id.web_view) protected WebView webView;

    private AttributionsPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attributions;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setUpToolbar();
        setUpWebView();
        // The version text shown is the literal passed here as the format argument.
        appVersionLabel.setText(String.format(getString(R.string.app_version_format_string), "1.0.0"));

        // The presenter must exist before the up arrow is tapped, because onOptionsItemSelected
        // calls it with no null check.
        presenter = new AttributionsPresenter();
        presenter.attachView(this);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        // Right after setSupportActionBar this returns the bar wrapping that toolbar, so it is
        // used without a null check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.attributions_screen_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void setUpWebView() {
        // The web view stays hidden while the page loads, and onPageFinished makes it visible, so
        // a partly drawn page is never shown.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient( new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                webView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl("file:///android_asset/attributions.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the home (up) item is handled here. Any other item goes to the superclass, and its
        // return value is passed on.
        switch(item.getItemId()) {
            case android.R.id.home:
                presenter.onNavigateUp();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void close() {
        finish();
    }
}
