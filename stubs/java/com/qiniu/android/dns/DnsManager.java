// Stand-in for Qiniu happy-dns (com.qiniu.android.dns, not served by any registry): the app only holds one.
package com.qiniu.android.dns;

public class DnsManager {
}
