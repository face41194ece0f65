/*
 * Loads a set of blocked host names from an app asset and answers, for any URL, whether its host
 * or one of its parent domains is in that set. init must run before isAd, because until then the
 * shared static set is empty and every URL passes.
 */
package ads;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells ad hosts apart, from the asset file that lists them one a line.
 */
public final class AdBlocker {
    private static final String HOSTS_FILE = "adblock_hosts.txt";
    private static final Set<String> HOSTS = new HashSet<>();

    private AdBlocker() {
    }

    public static void init(Context context) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(HOSTS_FILE)))) {
            String line;
            // Each line is trimmed before both the blank check and the add, so " ads.example.com "
            // is stored as "ads.example.com". Duplicates fold into the set.
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty())
                    HOSTS.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + HOSTS_FILE, e);
        }
    }

    /** True when the URL's host, or a domain above it, is listed. */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (HOSTS.contains(host))
                return true;
            int dot = host.indexOf('.');
            // Each pass drops the leftmost label: "a.ads.example.com" tries "ads.example.com",
            // then "example.com", then "com", and null ends the loop. A URL with no host is never
            // an ad.
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
