package com.amazon.sdk.internal.bootstrapper.manifest;

import android.content.res.XmlResourceParser;
import android.util.Log;

/**
 * The parsed contents of an enable-feature manifest tag (or a uses-library
 * tag) used to grant access to an Amazon-provided API/service.
 * 
 * A <uses-library> tag in the Android namespace is accepted as well as the
 * <enable-feature> tag in the Amazon namespace.
 * 
 */
public class EnableFeatureTag {
    private static final String LOGCAT_TAG = "EnableFeatureTag";
    private static final String ENABLE_FEATURE_TAG_NAME = "enable-feature";
    private static final String AMAZON_NAMESPACE = "http://schemas.amazon.com/apk/res/android";
    private static final String USES_LIBRARY_TAG_NAME = "uses-library";
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    private final String m_name;
    private final boolean m_isRequired;

    /**
     * @param parser
     *            The parser being used to parse the current Amazon tag
     * @return An EnableFeatureTag that corresponds to the contents of this
     *         Amazon tag.
     */
    public static EnableFeatureTag newInstance(final XmlResourceParser parser) {
        // Rejects tags that isCurrentTag would refuse, including enable-feature in a wrong
        // namespace.
        if (!isCurrentTag(parser)) {
            final String name = parser.getName();
            throw new IllegalArgumentException("Cannot create EnableFeatureTag from this XML element: " + name);
        }

        // Create the objects we will put in our final class as fields.
        String name = null;
        Boolean isRequired = null;

        // Go through any and all attributes of Amazon <enable-feature>
        for (int i = 0; i < parser.getAttributeCount(); ++i) {
            final String attributeName = parser.getAttributeName(i);
            if ("name".equals(attributeName)) {
                if (name != null) {
                    throw new IllegalArgumentException("The 'name' attribute cannot appear more than once in the 'enable-feature' tag.");
                }
                name = parser.getAttributeValue(i);
            } else if ("required".equals(attributeName)) {
                if (isRequired != null) {
                    throw new IllegalArgumentException("The 'required' attribute cannot appear more " + "than once in the 'enable-feature' tag.");
                }
                // Only "true", ignoring case, gives true; any other value is taken as false.
                isRequired = Boolean.valueOf(parser.getAttributeValue(i));
            } else {
                final String errorMessage = "Unknown attribute for 'enable-feature': " + attributeName;
                // Unlike amazon-library, any unknown attribute aborts parsing of this tag.
                throw new IllegalArgumentException(errorMessage);
            }
        }

        // Finish up with defaults (e.g. some attributes are optional, and
        // should be set after parsing all fields).
        isRequired = (isRequired == null) ? USES_LIBRARY_TAG_NAME.equals(parser.getName()) : isRequired;

        // Log out the resulting data
        Log.d(LOGCAT_TAG, "enable-feature tag found: " + "{ name = " + name + ", " + "isRequired = " + isRequired + " }");

        // A missing name is not checked here; the constructor throws for a null or empty name.
        return new EnableFeatureTag(name, isRequired);
    }

    /**
     * Checks whether the given parser is pointing to an Amazon enable-feature
     * tag--or a legacy uses-library tag.
     * 
     * @param parser
     *            The XmlResourceParser to check.
     * @return Whether the given parser is pointing to an enable-feature or
     *         uses-library tag with an accepted namespace.
     */
    public static boolean isCurrentTag(final XmlResourceParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("parser cannot be null");
        }

        // If we are parsing an Amazon enable-feature tag, then return whether
        // or not the namespace of this tag is set correctly to the Amazon
        // namespace.
        if (ENABLE_FEATURE_TAG_NAME.equals(parser.getName())) {
            // A wrong namespace is only logged; control falls through and the method returns
            // false.
            if (!AMAZON_NAMESPACE.equals(parser.getNamespace())) {
                logIncorrectNamespace(parser.getName(), parser.getNamespace());
            } else {
                // Return true for when the Amazon namespace is set correctly.
                return true;
            }
        } // If we are parsing a legacy uses-library tag, make sure it is in
          // the Android namespace.
        if (USES_LIBRARY_TAG_NAME.equals(parser.getName())) {
            final String namespace = parser.getNamespace();
            // A missing or empty namespace is accepted as well.
            if (namespace != null && !namespace.isEmpty() && !ANDROID_NAMESPACE.equals(namespace)) {
                final String tagName = parser.getName();
                final String tagNamespace = parser.getNamespace();
                logIncorrectNamespace(tagName, tagNamespace);
            } else {
                // Return true for the only other valid case (i.e. the <uses-library>
                // tag in the Android namespace).
                return true;
            }
        }
        // Any other tag name, or an accepted name in a wrong namespace, reaches here.
        return false;
    }

    private static void logIncorrectNamespace(final String tagName, final String tagNamespace) {
        Log.w(
                LOGCAT_TAG,
                String.format("Found <%s> tag with the incorrect namespace of '%s'. Skipping processing...", tagName, tagNamespace));
    }

    private EnableFeatureTag(final String name, final Boolean isRequired) {
        if (name == null || name.length() <= 0) {
            throw new IllegalArgumentException("The 'name' attribute for <" + ENABLE_FEATURE_TAG_NAME + "> cannot be empty");
        }
        this.m_name = name;
        // isRequired is unboxed here, so a null value would throw; newInstance always supplies a
        // non-null value.
        this.m_isRequired = isRequired;
    }

    /**
     * @return The name of the amazon feature element.
     */
    public String getName() {
        return m_name;
    }

    /**
     * @return true if the feature is required; false otherwise.
     */
    public boolean isRequired() {
        return m_isRequired;
    }
}
