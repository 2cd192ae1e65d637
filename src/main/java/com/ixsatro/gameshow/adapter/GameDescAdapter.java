package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * A game's description (missing old class, written from its caller, GamesMoreActivity): one row, a WebView as tall as
 * the list that shows it, loading the description page (the game's description is its page address, as the current
 * game screen opens it). Links clicked in the page go to onLinkClicked.
 */
public class GameDescAdapter extends BaseAdapter {

    private final WebView webView;
    private ListView listView;
    private String description;

    public GameDescAdapter(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onLinkClicked(url);
            }
        });
    }

    /**
     * Returns true when the link was handled; false lets the page open it in place.
     */
    protected boolean onLinkClicked(String url) {
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setDescription(String description) {
        this.description = description;
        refresh();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** Loads the description page again. */
    public void refresh() {
        if (description != null) {
            webView.loadUrl(description);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return description;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int height = listView == null || listView.getHeight() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : listView.getHeight();
        webView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return webView;
    }
}
