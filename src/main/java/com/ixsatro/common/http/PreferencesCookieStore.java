/*
 * Implements the HttpClient CookieStore with cookies held in a ConcurrentHashMap keyed by cookie
 * name. The map is mirrored into private SharedPreferences as a comma-joined list of names plus
 * one hex string per name, each holding a Java-serialized SerializableCookie. The constructor
 * reloads that data and purges expired entries. handleSetCookie parses a Set-Cookie value against
 * the request URL's host and path and passes each cookie to addCookie. getCookieHeader filters
 * stored cookies by domain, path, expiry and scheme, orders them with CookieComparator and joins
 * them into a Cookie header value. Because the key is only the name, a new cookie replaces any
 * stored cookie with that name whatever its domain or path.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zaldato.common.utils.LogUtils;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.NumericUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class PreferencesCookieStore implements CookieStore {

    private static final String PREFS_FILE_NAME = "DsCookiePrefsFile";
    private static final String PREFS_NAMES_KEY = "dsnames";
    private static final String PREFS_COOKIE_PREFIX = "dscookie_";
    private static final String LOG_TAG = "webkit";

    private static final String ATTR_DOMAIN = "domain";
    private static final String ATTR_PATH = "path";
    private static final String ATTR_EXPIRES = "expires";
    private static final String ATTR_SECURE = "secure";
    private static final String ATTR_MAX_AGE = "max-age";
    private static final String ATTR_HTTP_ONLY = "httponly";

    private static final char DOT = '.';
    private static final char COMMA = ',';
    private static final char SEMICOLON = ';';
    private static final char EQUALS = '=';
    private static final char SLASH = '/';
    private static final char QUESTION_MARK = '?';
    private static final char SPACE = ' ';
    private static final char QUOTE = '\"';

    /**
     * Values longer than this many characters are cut to their first 4096 characters.
     */
    private static final int MAX_VALUE_LENGTH = 4096;

    /**
     * Lengths of the attribute names, used to compare a same-sized slice of the header against
     * each name.
     */
    private static final int SECURE_LENGTH = ATTR_SECURE.length();
    private static final int HTTP_ONLY_LENGTH = ATTR_HTTP_ONLY.length();

    // Second-level suffixes on which a cookie domain may not be set
    private static final String[] DOMAIN_SUFFIXES = { "", "", "", "", "", "", "", "", "", "", "", "",
            "", "" };

    private final SharedPreferences prefs;
    /**
     * Keyed by cookie name alone; the same name is the suffix of the preference entry holding the
     * encoded cookie.
     */
    private final ConcurrentHashMap<String, Cookie> cookies;

    private static final CookieComparator COOKIE_COMPARATOR;

    static {
        // Sorted once here because the domain check in parseCookies looks entries up with
        // Arrays.binarySearch, which needs sorted input.
        Arrays.sort(DOMAIN_SUFFIXES);
        COOKIE_COMPARATOR = new CookieComparator();
    }

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<String, Cookie>();

        // Null when nothing was ever saved; the store then starts empty and no expiry purge runs.
        String storedCookieNames = prefs.getString(PREFS_NAMES_KEY, null);
        if (storedCookieNames != null) {
            String[] cookieNames = TextUtils.split(storedCookieNames, COMMA + "");
            for (String name : cookieNames) {
                String encodedCookie = prefs.getString(PREFS_COOKIE_PREFIX + name, null);
                if (encodedCookie != null) {
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    // Entries that fail to decode are skipped, so they stay in the preferences but
                    // not in memory.
                    if (decodedCookie != null) {
                        cookies.put(name, decodedCookie);
                    }
                }
            }

            // Clear out expired cookies
            clearExpired(new Date());
        }
    }

    public void handleSetCookie(String url, String setCookieHeader) {
        Uri uri = Uri.parse(url);
        // The URL's host and path become the defaults for cookies that carry no domain or path
        // attribute.
        ArrayList<Cookie> cookiesList = parseCookies(uri.getHost(), uri.getPath(), setCookieHeader);
        if (!CollectionUtils.isEmpty(cookiesList)) {
            for (Cookie cookie : cookiesList) {
                addCookie(cookie);
            }
        }
    }

    @Override
    public void addCookie(Cookie cookie) {
        String name = cookie.getName();

        // Save cookie into local store, or remove if expired
        if (!cookie.isExpired(new Date())) {
            cookies.put(name, cookie);
        } else {
            cookies.remove(name);
        }

        // Save cookie into persistent store
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The name list is rebuilt from the map after the change. An expired cookie therefore
        // drops out of the list even though its encoded entry is still written below, and the
        // constructor does not reload it.
        prefsEditor.putString(PREFS_NAMES_KEY, TextUtils.join(COMMA + "", cookies.keySet()));
        prefsEditor.putString(PREFS_COOKIE_PREFIX + name, encodeCookie(new SerializableCookie(cookie)));
        // commit writes synchronously, so each added cookie costs a disk write on the calling
        // thread.
        prefsEditor.commit();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Preference entries are removed for the names currently in memory before the map is
        // cleared.
        for (String name : cookies.keySet()) {
            prefsEditor.remove(PREFS_COOKIE_PREFIX + name);
        }
        prefsEditor.remove(PREFS_NAMES_KEY);
        prefsEditor.commit();
        cookies.clear();
    }

    @Override
    public boolean clearExpired(Date date) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        boolean clearedAny = false;

        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            String name = entry.getKey();
            Cookie cookie = entry.getValue();
            // Cookies with no expiry date count as expired here, so session cookies are dropped on
            // every call. Removing entries while iterating is allowed because the map is a
            // ConcurrentHashMap.
            if (cookie.getExpiryDate() == null || cookie.isExpired(date)) {
                // Clear in memory
                cookies.remove(name);

                // Clear in persistent store
                prefsEditor.remove(PREFS_COOKIE_PREFIX + name);

                // Indicate that the cookies were cleared
                clearedAny = true;
            }
        }

        // Update names in persistent store
        if (clearedAny) {
            prefsEditor.putString(PREFS_NAMES_KEY, TextUtils.join(COMMA + "", cookies.keySet()));
        }
        prefsEditor.commit();

        return clearedAny;
    }

    @Override
    public List<Cookie> getCookies() {
        // Returns a copy, so callers can iterate while other threads add or remove cookies.
        return new ArrayList<Cookie>(cookies.values());
    }

    public Cookie getCookie(String name) {
        return cookies.get(name);
    }

    /**
     * Serialization runs through SerializableCookie's writeObject; any failure returns null
     * instead of a string.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Throwable e) {
            return null;
        }

        return toHexString(os.toByteArray());
    }

    /**
     * Decoding failures are logged and return null, which the constructor treats as an absent
     * cookie.
     */
    protected Cookie decodeCookie(String cookieString) {
        byte[] bytes = fromHexString(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableCookie) objectInputStream.readObject()).getCookie();
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        }

        return cookie;
    }

    // Converts a byte array to an upper-case hex string
    protected String toHexString(byte[] bytes) {
        // Each byte becomes exactly two characters: 0x0A masks to 10, gets a leading '0' and ends
        // as "0A", while -1 masks to 255 and ends as "FF".
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    // Converts hex values from strings to byte array
    protected byte[] fromHexString(String hexString) {
        int len = hexString.length();
        // Expects an even length; each pair of hex digits, in either case, forms one byte, so "0A"
        // gives (0 << 4) + 10 = 10.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Splits one Set-Cookie value into cookies: first a name/value pair, then attributes until a
     * comma starts the next cookie. Tracing "id=abc; Path=/x; Max-Age=60": name "id" and value
     * "abc" end at the ';' at index 6. The attribute loop then reads path "/x", ending at index
     * 15, and max-age "60", ending at the length 27. The result is one cookie with path /x that
     * expires 60 seconds from now.
     */
    private ArrayList<Cookie> parseCookies(String uriHost, String uriPath, String cookieString) {
        ArrayList<Cookie> cs = new ArrayList<Cookie>();

        int index = 0;
        int length = cookieString.length();
        while (index >= 0 && index < length) {
            // Spaces before a cookie name are skipped one at a time.
            if (cookieString.charAt(index) == SPACE) {
                ++index;
                continue;
            }

            int nameEnd = cookieString.indexOf(SEMICOLON, index);
            int pairEnd = cookieString.indexOf(EQUALS, index);

            BasicClientCookie basicClientCookie;
            // Taken when a ';' comes before the first '=' or there is no '=' at all; the text up
            // to the ';' or the end becomes the name, with an empty value.
            if ((nameEnd != -1 && nameEnd < pairEnd) || pairEnd == -1) {
                // A value without an associated name
                if (nameEnd == -1) {
                    nameEnd = length;
                }
                basicClientCookie = new BasicClientCookie(cookieString.substring(index, nameEnd), "");
            } else {
                String name = cookieString.substring(index, pairEnd);
                String value;
                // A value starting with a quote is scanned to its closing quote first, so a ';'
                // inside the quotes does not end it; the quotes stay in the value.
                if (pairEnd < length - 1 && cookieString.charAt(pairEnd + 1) == QUOTE) {
                    // Quoted value; find closing quote to use as terminator
                    index = cookieString.indexOf(QUOTE, pairEnd + 2);
                    if (index == -1) {
                        // Error: cookie quote did not terminate
                        return cs;
                    }
                }
                // Searched from the closing quote for quoted values and from the cookie start
                // otherwise; with no ';' the value runs to the end of the string.
                nameEnd = cookieString.indexOf(SEMICOLON, index);
                if (nameEnd == -1) {
                    nameEnd = length;
                }

                // Truncation keeps the first MAX_VALUE_LENGTH characters after '='. nameEnd still
                // points at the terminator, so attributes after a long value are still parsed.
                if (nameEnd - pairEnd > MAX_VALUE_LENGTH) {
                    value = cookieString.substring(pairEnd + 1, pairEnd + 1 + MAX_VALUE_LENGTH);
                } else {
                    // Extract value
                    if (pairEnd + 1 == nameEnd || nameEnd < pairEnd) {
                        value = "";
                    } else {
                        value = cookieString.substring(pairEnd + 1, nameEnd);
                    }
                }
                basicClientCookie = new BasicClientCookie(name, value);
            }
            // The request path and host are defaults that the path and domain attributes below may
            // replace.
            basicClientCookie.setPath(uriPath);
            basicClientCookie.setDomain(uriHost);

            // Process cookie attributes
            while (nameEnd >= 0 && nameEnd < length) {
                // Spaces and semicolons between attributes are skipped; a comma ends this cookie,
                // and the outer loop starts the next one after it.
                if (cookieString.charAt(nameEnd) == SPACE || cookieString.charAt(nameEnd) == SEMICOLON) {
                    ++nameEnd;
                    continue;
                } else if (cookieString.charAt(nameEnd) == COMMA) {
                    ++nameEnd;
                    break;
                } else if (length - nameEnd >= SECURE_LENGTH
                        && cookieString.substring(nameEnd, SECURE_LENGTH + nameEnd).equalsIgnoreCase(ATTR_SECURE)) {
                    // Matched ignoring case; an '=' directly after the word is stepped over.
                    nameEnd += SECURE_LENGTH;
                    basicClientCookie.setSecure(true);
                    if (nameEnd == length) {
                        break;
                    } else if (cookieString.charAt(nameEnd) == EQUALS) {
                        ++nameEnd;
                    }
                    continue;
                } else if (length - nameEnd >= HTTP_ONLY_LENGTH
                        && cookieString.substring(nameEnd, HTTP_ONLY_LENGTH + nameEnd).equalsIgnoreCase(ATTR_HTTP_ONLY)) {
                    // HttpOnly is recognised and stepped over but is not recorded on the cookie.
                    nameEnd += HTTP_ONLY_LENGTH;
                    if (nameEnd == length) {
                        break;
                    } else if (cookieString.charAt(nameEnd) == EQUALS) {
                        ++nameEnd;
                    }
                    continue;
                }

                // Any other attribute needs an '='; without one, nameEnd jumps to the end and
                // attribute parsing stops.
                index = cookieString.indexOf(EQUALS, nameEnd);
                if (index > 0) {
                    String name = cookieString.substring(nameEnd, index).toLowerCase();
                    index++;
                    while (index < length && cookieString.charAt(index) == SPACE) {
                        index++;
                    }

                    // Specially handling date string
                    // If value starts with date string "DAY, ..." (EEE, ...)
                    // then use ',' as delimiter
                    if (name.equals(ATTR_EXPIRES)) {
                        // Expires values begin with a day name and a comma, such as "Wed,". A
                        // comma within 10 characters of the value start is taken as part of the
                        // date, so the search for a closing ',' or ';' starts after it.
                        int comma = cookieString.indexOf(COMMA, index);
                        if (comma != -1 && comma - index <= 10) {
                            nameEnd = comma + 1;
                        }
                    }

                    // The attribute value ends at the earlier of the next ';' or ',', or at the
                    // end of the string when neither occurs.
                    int semicolonIndex = cookieString.indexOf(SEMICOLON, nameEnd);
                    int commaIndex = cookieString.indexOf(COMMA, nameEnd);

                    // Choose the smaller as end index
                    // if both not found, ending index will be the length of string
                    if (semicolonIndex == -1 && commaIndex == -1) {
                        nameEnd = length;
                    } else if (semicolonIndex != -1) {
                        if (commaIndex == -1) {
                            nameEnd = semicolonIndex;
                        } else {
                            nameEnd = Math.min(semicolonIndex, commaIndex);
                        }
                    } else {
                        nameEnd = commaIndex;
                    }

                    String value = cookieString.substring(index, nameEnd);
                    // A quoted value longer than two characters loses its quotes when a closing
                    // quote exists; otherwise it is kept as is.
                    if (value.length() > 2 && value.charAt(0) == '"') {
                        index = value.indexOf('"', 1);
                        if (index > 0) {
                            value = value.substring(1, index);
                        }
                    }

                    if (name.equals(ATTR_EXPIRES)) {
                        try {
                            // A date that DateUtils cannot parse is logged and leaves any earlier
                            // expiry in place; with none, clearExpired later drops the cookie.
                            basicClientCookie.setExpiryDate(DateUtils.parseDate(value));
                        } catch (DateParseException e) {
                            Log.e(LOG_TAG, "illegal format for expires: " + value);
                        }
                    } else if (name.equals(ATTR_MAX_AGE)) {
                        try {
                            // Max-age counts seconds from now: "60" gives now plus 60000 ms. A
                            // negative number gives a past date, so addCookie removes the cookie
                            // instead of storing it.
                            basicClientCookie.setExpiryDate(new Date(System.currentTimeMillis() + (1000 * Long.parseLong(value))));
                        } catch (NumberFormatException nfe) {
                            Log.e(LOG_TAG, "illegal format for max-age: " + value);
                        }
                    } else if (name.equals(ATTR_PATH)) {
                        // An empty path attribute keeps the request path.
                        if (value.length() > 0) {
                            basicClientCookie.setPath(value);
                        }
                    } else if (name.equals(ATTR_DOMAIN)) {
                        // index is the last dot. A value whose only dot is its first character,
                        // such as ".com", is rejected, and a null domain falls back to the request
                        // host after the loop.
                        index = value.lastIndexOf('.');
                        if (index == 0) {
                            // disallow domain like [.com]
                            basicClientCookie.setDomain(null);
                            continue;
                        }

                        try {
                            // A numeric last label (IP address) only matches the exact host
                            NumericUtils.checkNumeric(value.substring(index + 1));

                            // When checkNumeric does not throw, the domain is kept only if it
                            // equals the host; a NumberFormatException sends the value to the name
                            // checks below.
                            if (!value.equals(uriHost)) {
                                basicClientCookie.setDomain(null);
                            }
                        } catch (NumberFormatException e) {
                            // The value is lowercased and given a leading dot, and index moves by
                            // one so it still points at the last dot.
                            value = value.toLowerCase();
                            if (value.charAt(0) != '.') {
                                value = '.' + value;
                                index++;
                            }
                            // set cookie domain according to the hierarchy
                            if (uriHost.endsWith(value.substring(1))) {
                                // the domain must match the host at a label boundary
                                final int I = value.length();
                                final int J = uriHost.length();
                                if (J > I - 1 && uriHost.charAt(J - I) != '.') {
                                    basicClientCookie.setDomain(null);
                                    continue;
                                }
                                // should not set domain like [.com.cn] for
                                // [aaa.com.cn]
                                if (I == index + 3 && I >= 6 && I <= 8) {
                                    if (Arrays.binarySearch(DOMAIN_SUFFIXES, value.substring(1, index)) >= 0) {
                                        basicClientCookie.setDomain(null);
                                        continue;
                                    }
                                }
                                basicClientCookie.setDomain(value);
                            } else {
                                // A host outside the domain rejects it, and the request host is
                                // used instead.
                                basicClientCookie.setDomain(null);
                            }
                        }
                    }
                } else {
                    nameEnd = length;
                }
            }

            // Every rejected domain arrives here as null and is replaced by the request host, so
            // cookies from this parser always carry a domain.
            if (basicClientCookie.getDomain() == null) {
                // set to cookie host
                basicClientCookie.setDomain(uriHost);
            }
            if (basicClientCookie != null) {
                cs.add(basicClientCookie);
            }

            // The next cookie starts where attribute scanning stopped, just after a comma or at
            // the end.
            index = nameEnd;
        }

        return cs;
    }

    /**
     * A domain with a leading dot matches any host ending in it at a label boundary, and also the
     * bare domain. With ".abc.org" (I = 8), host "abc.org" has J = 7, which is at most 7, so it
     * matches; "x.abc.org" matches because charAt(1) is '.'. A domain without a leading dot must
     * equal the host, or the host with the leading dot that splitUrl adds.
     */
    boolean domainMatches(final Cookie cookie, String uriHost) {
        String domain = cookie.getDomain();
        if (domain.startsWith(".")) {
            if (uriHost.endsWith(domain.substring(1))) {
                final int I = domain.length();
                final int J = uriHost.length();
                if (J <= I - 1 || uriHost.charAt(J - I) == '.') {
                    return true;
                }
            }
            return false;
        } else {
            // the lookup host of a host with a single dot has a leading dot (splitUrl)
            return uriHost.equals(domain) || uriHost.equals(DOT + domain);
        }
    }

    /**
     * The cookie path must be a prefix of the request path that ends at a segment boundary. "/x"
     * matches "/x" and "/x/y" but not "/xy", a path ending in '/' matches anything under it, and
     * an empty cookie path never matches.
     */
    boolean pathMatches(Cookie cookie, String uriPath) {
        String path = cookie.getPath();
        if (uriPath.startsWith(path)) {
            final int I = path.length();
            if (I != 0) {
                final int J = uriPath.length();
                if (path.charAt(I - 1) == SLASH || !(J > I) || uriPath.charAt(I) == SLASH) {
                    return true;
                }
            } else {
                Log.w(LOG_TAG, "Empty cookie path");
            }
        }
        return false;
    }

    public String getCookieHeader(String uriString, List<Cookie> cookieList) {
        String[] uriParts = splitUrl(Uri.parse(uriString));
        if (uriParts == null) {
            return null;
        }

        // The TreeSet also drops any cookie that compares equal to one already added, meaning the
        // same path length, domain length, value presence and name.
        SortedSet<Cookie> cookies = new TreeSet<Cookie>(COOKIE_COMPARATOR);
        for (Cookie cookie : cookieList) {
            // A null expiry counts as unexpired here; secure cookies also need an https URL.
            long expiryTime = cookie.getExpiryDate() == null ? -1 : cookie.getExpiryDate().getTime();
            long currentTime = System.currentTimeMillis();
            boolean secure = cookie.isSecure();
            if (domainMatches(cookie, uriParts[0]) && pathMatches(cookie, uriParts[1])
                    && (expiryTime < 0 || expiryTime > currentTime)
                    && (!secure || "https".equalsIgnoreCase(Uri.parse(uriString).getScheme()))) {
                cookies.add(cookie);
            }
        }

        // Joined as "a=1; b=2" in comparator order; a cookie with a null value is written as just
        // its name.
        StringBuilder sb = new StringBuilder(256);
        for (Cookie cookie : cookies) {
            if (sb.length() > 0) {
                sb.append(SEMICOLON);
                sb.append(SPACE);
            }
            sb.append(cookie.getName());
            if (cookie.getValue() != null) {
                sb.append(EQUALS);
                sb.append(cookie.getValue());
            }
        }
        String result = null;
        // Returns null, not an empty string, when no cookie matched.
        if (sb.length() > 0) {
            result = sb.toString();
        } else {
            Log.v(LOG_TAG, "Can't find cookie.");
        }

        return result;
    }

    /**
     * Returns the lowercased host and the path without its query, or null when either is missing
     * or the path begins with a character other than '/'.
     */
    private String[] splitUrl(Uri uri) {
        if (uri.getHost() == null || uri.getPath() == null) {
            return null;
        }

        String[] splitParts = new String[] { uri.getHost().toLowerCase(), uri.getPath() };
        int index = splitParts[0].indexOf(DOT);
        if (index == -1) {
            if (uri.getScheme().equalsIgnoreCase("file")) {
                // file URIs use localhost as the host
                splitParts[0] = "localhost";
            }
        } else {
            // index and lastIndex are equal only when the host has exactly one dot.
            int lastIndex = splitParts[0].lastIndexOf(DOT);
            if (index == lastIndex) {
                // a host with a single dot gets a leading dot
                splitParts[0] = '.' + splitParts[0];
            }
        }

        // path must start with '/'
        if (splitParts[1].charAt(0) != '/') {
            return null;
        }
        // Everything from '?' on is cut off the path.
        if ((index = splitParts[1].indexOf(QUESTION_MARK)) != -1) {
            splitParts[1] = splitParts[1].substring(0, index);
        }
        return splitParts;
    }

    private static final class CookieComparator implements Comparator {
        /**
         * Path length, domain length, value presence, name
         */
        @Override
        public int compare(Object object1, Object object2) {
            return compareCookies((Cookie) object1, (Cookie) object2);
        }

        public int compareCookies(Cookie a, Cookie b) {
            // path sort
            int compare = b.getPath().length() - a.getPath().length();
            if (compare == 0) {
                // domain sort
                compare = b.getDomain().length() - a.getDomain().length();
                if (compare == 0) {
                    // value presence, then name sort
                    if (b.getValue() == null) {
                        // A null value on b with a non-null value on a returns -1, so cookies with
                        // a value come first; otherwise names compare in ascending order.
                        if (a.getValue() != null) {
                            return -1;
                        }
                    } else if (a.getValue() == null) {
                        return 1;
                    }
                    compare = a.getName().compareTo(b.getName());
                }
            }
            return compare;
        }
    }

    /**
     * Serializable wrapper around a cookie, writing its fields explicitly.
     */
    public class SerializableCookie implements Serializable {
        /**
         * Changing this value makes every stored cookie fail to decode, so all of them are skipped
         * on load.
         */
        private static final long serialVersionUID = 6374381828722046732L;
        /**
         * Both fields are transient, so only what writeObject writes explicitly is stored.
         */
        private final transient Cookie cookie;
        private transient BasicClientCookie decodedCookie;

        public SerializableCookie(Cookie baseCookie) {
            cookie = baseCookie;
        }

        public Cookie getCookie() {
            // Returns the decoded copy after deserialization, and the wrapped cookie otherwise.
            Cookie bestCookie = cookie;
            if (decodedCookie != null) {
                bestCookie = decodedCookie;
            }
            return bestCookie;
        }

        /**
         * Writes name, value, comment, domain, expiry, path, version and secure in this order, and
         * readObject must read them in the same order; no other cookie attributes are kept.
         */
        private void writeObject(ObjectOutputStream o) throws IOException {
            o.writeObject(cookie.getName());
            o.writeObject(cookie.getValue());
            o.writeObject(cookie.getComment());
            o.writeObject(cookie.getDomain());
            o.writeObject(cookie.getExpiryDate());
            o.writeObject(cookie.getPath());
            o.writeInt(cookie.getVersion());
            o.writeBoolean(cookie.isSecure());
        }

        private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
            String name = (String) o.readObject();
            String value = (String) o.readObject();
            decodedCookie = new BasicClientCookie(name, value);
            decodedCookie.setComment((String) o.readObject());
            decodedCookie.setDomain((String) o.readObject());
            decodedCookie.setExpiryDate((Date) o.readObject());
            decodedCookie.setPath((String) o.readObject());
            decodedCookie.setVersion(o.readInt());
            decodedCookie.setSecure(o.readBoolean());
        }
    }
}
