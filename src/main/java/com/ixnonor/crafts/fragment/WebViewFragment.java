/*
 * Builds a WebView in code from the fragment's arguments, optionally adds AppHelper's query
 * parameters to the url, and returns the WebView as the whole fragment view.
 */
package com.ixnonor.crafts.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.activity.MainActivity;

import helpers.AppHelper;

/**
 * The page of a deep link, kept in the app: args' url, with the app's query parameters when
 * params is true, under args' title.
 */
public class WebViewFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String url = args.getString("url", "");
        if (args.getBoolean("params", false)) {
            AppHelper requestHelper = ((MainActivity) getActivity()).appHelper;
            // The separator depends on whether the url already has a query. A url ending in
            // "/page" gets "?package=…", and one ending in "/page?id=3" gets "&package=…". The
            // host activity must be MainActivity for this cast.
            url += url.contains("?") ? requestHelper.getRequestParams(getActivity()) : requestHelper.getUrlParams(getActivity());
        }
        getActivity().setTitle(args.getString("title"));
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps tapped links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return webView;
    }
}
