/*
 * Holds literal link prefixes as compiled patterns, used to split deep links.
 */
package helpers;

import java.util.regex.Pattern;

/** The link prefixes that MainActivity.handleDeepLink splits on; the part after the prefix is the argument. */
public class DeepLinkPatterns {
    /**
     * Pattern.quote makes every dot literal. The patterns are not anchored, so they match anywhere
     * in a link, and splitting a link on one gives the text before the prefix, then the argument.
     * For example, a category link ending in "category/capo" yields "capo". The trailing slash
     * keeps openUrlPattern from matching an openurl2 or openurlexternally link.
     */
    public static final Pattern referralPattern = Pattern.compile(Pattern.quote("nailartrstream.in/referralurl/"));
    public static final Pattern sharePattern = Pattern.compile(Pattern.quote("nailartrstream.in/share/"));
    public static final Pattern categoryPattern = Pattern.compile(Pattern.quote("nailartrstream.in/category/"));
    public static final Pattern articlePattern = Pattern.compile(Pattern.quote("nailartrstream.in/article/"));
    public static final Pattern openUrlPattern = Pattern.compile(Pattern.quote("nailartrstream.in/openurl/"));
    public static final Pattern openUrl2Pattern = Pattern.compile(Pattern.quote("nailartrstream.in/openurl2/"));
    public static final Pattern openUrlExternallyPattern = Pattern.compile(Pattern.quote("nailartrstream.in/openurlexternally/"));
}
