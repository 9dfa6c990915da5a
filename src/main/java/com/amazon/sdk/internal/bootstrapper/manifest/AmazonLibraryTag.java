package com.amazon.sdk.internal.bootstrapper.manifest;

import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.Locale;

/**
 * The parsed contents of an amazon-library manifest tag used to denote that the
 * package is a grouping of Amazon APIs/services that needs to be accounted for
 * in the classpath and resources.
 * 
 */
public class AmazonLibraryTag {
    private static final String LOGCAT_TAG = "AmazonLibraryTag";
    private static final String AMAZON_LIBRARY_TAG_NAME = "amazon-library";
    private static final String AMAZON_NAMESPACE = "http://schemas.amazon.com/apk/res/android";

    private final String mName;
    private final boolean mExportResources;
    private final ClasspathOrder mOrder;

    /**
     * Given an XMLResourceParser (and the current package we are handling),
     * create an AmazonLibraryTag.
     */
    public static AmazonLibraryTag newInstance(final XmlResourceParser parser, final String packageName) {
        // Validate the tag before reading attributes; parser.getName() in the message shows which
        // element was wrongly passed in.
        if (!isCurrentTag(parser)) {
            final String name = parser.getName();
            throw new IllegalArgumentException("Cannot create AmazonLibraryTag from this XML element: " + name);
        }

        // Each attribute starts as null so a second occurrence of the same attribute can be
        // detected and rejected.
        String name = null;
        Boolean exportResources = null;
        ClasspathOrder classpathOrder = null;

        // Go through any and all attributes of amazon-library
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            final String attributeName = parser.getAttributeName(i);
            if ("name".equals(attributeName)) {
                if (name != null) {
                    throw new IllegalArgumentException("The 'name' attribute cannot appear more "
                            + "than once in the 'amazon-library' tag.");
                }
                name = parser.getAttributeValue(i);
            } else if ("exportResources".equals(attributeName)) {
                if (exportResources != null) {
                    throw new IllegalArgumentException("The 'exportResources' attribute cannot appear more " + "than once in the 'amazon-library' tag.");
                }
                // Boolean.valueOf yields true only for "true" in any letter case; any other text,
                // such as "yes" or "1", silently becomes false.
                exportResources = Boolean.valueOf(parser.getAttributeValue(i));
            } else if ("classpathOrder".equals(attributeName)) {
                if (classpathOrder != null) {
                    throw new IllegalArgumentException("The 'classpathOrder' attribute cannot appear more " + "than once in the 'amazon-library' tag.");
                }
                // An unrecognised or missing value throws here rather than falling back to the
                // default order.
                classpathOrder = ClasspathOrder.fromValue(parser.getAttributeValue(i));
            } else {
                // Unknown attributes are only logged, unlike enable-feature, which rejects them.
                Log.w(LOGCAT_TAG, String.format("Ignoring unhandled attribute: %s", attributeName));
            }
        }

        // Without a name attribute the library takes the owning package name; a null or empty
        // package name then fails in the constructor.
        if (name == null) {
            name = packageName;
        }
        // Defaults apply only after the loop so an explicit value is never overwritten:
        // exportResources becomes false and the order becomes Last.
        exportResources = (exportResources == null) ? false : exportResources.booleanValue();
        classpathOrder = (classpathOrder == null) ? ClasspathOrder.Last : classpathOrder;

        // The format string has no closing brace, so the logged text ends without one.
        Log.d(LOGCAT_TAG, String.format("amazon-library tag found: " + "{ name = %s, " + "exportResources = %s, " + "classpathOrder = %s", name, exportResources, classpathOrder));

        return new AmazonLibraryTag(name, exportResources, classpathOrder);
    }

    /**
     * Checks whether the given parser is pointing to an Amazon Library tag.
     * 
     */
    public static boolean isCurrentTag(final XmlResourceParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("parser cannot be null");
        }
        // Both the tag name and the namespace URI must match exactly; the tag without the
        // namespace is not recognised.
        return AMAZON_LIBRARY_TAG_NAME.equals(parser.getName()) && AMAZON_NAMESPACE.equals(parser.getNamespace());
    }

    private AmazonLibraryTag(final String name, final boolean exportResources, final ClasspathOrder order) {
        // This is the single check that the name is present and non-empty, covering both the
        // attribute and the package fallback.
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("The 'name' attribute for <" + AMAZON_LIBRARY_TAG_NAME + "> cannot be empty");
        }
        this.mName = name;
        this.mExportResources = exportResources;
        this.mOrder = order;
    }

    /**
     * @return The name of the amazon library element.
     */
    public String getName() {
        return mName;
    }

    /**
     * @return true if resources should be exported; false otherwise.
     */
    public boolean shouldExportResources() {
        return mExportResources;
    }

    /**
     * @return The classpath order of the library.
     */
    public ClasspathOrder getOrder() {
        return mOrder;
    }

    /**
     * An enumeration of values for the classpathOrder attribute of an
     * amazon-library.
     */
    public enum ClasspathOrder {
        /**
         * The library will be added first to the classpath.
         */
        First,
        /**
         * The library will be added last to the classpath.
         */
        Last;

        /**
         * A helper method for creating a ClasspathOrder value from a string.
         */
        public static ClasspathOrder fromValue(final String value) {
            // The message is built before the null check so the null case and the unknown-value
            // case report the same text.
            String exceptionMessage = String.format("Invalid classpath order '%s'; expected first or last", value);
            if (value == null) {
                throw new IllegalArgumentException(exceptionMessage);
            }
            ClasspathOrder order = null;
            // Matching is case-insensitive, so "First", "FIRST" and "first" all map to First.
            if ("first".equals(value.toLowerCase(Locale.ENGLISH))) {
                order = ClasspathOrder.First;
            } else if ("last".equals(value.toLowerCase(Locale.ENGLISH))) {
                order = ClasspathOrder.Last;
            } else {
                throw new IllegalArgumentException(exceptionMessage);
            }
            return order;
        }
    }
}
