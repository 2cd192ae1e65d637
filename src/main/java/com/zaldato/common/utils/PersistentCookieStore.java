package com.ZaldaTo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie store kept in memory and saved to a private preferences file, so the cookies
 * of OkHttpUtils.execute(request, context) outlive the process. Each entry is "uri\nSet-Cookie value".
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "RecPlaySdk_cookies";

    private final CookieStore memory = new CookieManager().getCookieStore();
    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            try {
                for (HttpCookie cookie : HttpCookie.parse(parts[1])) {
                    memory.add(new URI(parts[0]), cookie);
                }
            } catch (Exception e) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        return (uri == null ? cookie.getDomain() : uri.getHost()) + "|" + cookie.getName();
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        StringBuilder header = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getMaxAge() >= 0) {
            header.append("; Max-Age=").append(cookie.getMaxAge());
        }
        if (cookie.getDomain() != null) {
            header.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            header.append("; Path=").append(cookie.getPath());
        }
        if (cookie.getSecure()) {
            header.append("; Secure");
        }
        prefs.edit().putString(key(uri, cookie), uri + "\n" + header).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        prefs.edit().clear().apply();
        return memory.removeAll();
    }
}
