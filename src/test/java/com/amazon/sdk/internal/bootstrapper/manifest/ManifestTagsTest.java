/*
 * Checks how AmazonLibraryTag and EnableFeatureTag read one manifest element. Each element is
 * built from an XML snippet by ManifestXml.elementOf, which leaves the parser on the element's
 * start tag. The tests cover values that are read, defaults, and elements that must be rejected
 * with IllegalArgumentException. The two namespace fragments are spliced into each snippet so that
 * prefixed names resolve.
 */
package com.amazon.sdk.internal.bootstrapper.manifest;

import static com.amazon.sdk.internal.bootstrapper.manifest.ManifestXml.elementOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.res.XmlResourceParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManifestTagsTest {
    /**
     * The surrounding spaces let the fragment sit between the tag name and the attributes without
     * extra separators.
     */
    private static final String AMAZON = " xmlns:amazon=\"http://schemas.amazon.com/apk/res/android\" ";
    private static final String ANDROID = " xmlns:android=\"http://schemas.android.com/apk/res/android\" ";

    @Test
    public void amazonLibraryReadsItsAttributes() throws Exception {
        // "TRUE" is still read as true, "FIRST" maps to ClasspathOrder.First, and the unknown
        // amazon:extra attribute does not cause a rejection.
        AmazonLibraryTag tag = AmazonLibraryTag.newInstance(elementOf("<amazon:amazon-library" + AMAZON
                + "amazon:name=\"com.amazon.ags\" amazon:exportResources=\"TRUE\" amazon:classpathOrder=\"FIRST\" amazon:extra=\"x\"/>"),
                "com.example.app");
        assertEquals("com.amazon.ags", tag.getName());
        assertTrue(tag.shouldExportResources());
        assertEquals(AmazonLibraryTag.ClasspathOrder.First, tag.getOrder());

        // With no attributes, the name falls back to the package name passed in, resources are not
        // exported, and the order defaults to Last.
        tag = AmazonLibraryTag.newInstance(elementOf("<amazon:amazon-library" + AMAZON + "/>"), "com.example.app");
        assertEquals("com.example.app", tag.getName());
        assertFalse(tag.shouldExportResources());
        assertEquals(AmazonLibraryTag.ClasspathOrder.Last, tag.getOrder());
    }

    @Test
    public void amazonLibraryRejectsWrongElements() throws Exception {
        // The rejected cases are a duplicate name, an unknown order value, an empty name, no name
        // with an empty package, an unprefixed element outside the namespace, and the wrong
        // element.
        assertLibraryRejected("<amazon:amazon-library" + AMAZON + "amazon:name=\"a\" amazon:name=\"b\"/>", "p");
        assertLibraryRejected("<amazon:amazon-library" + AMAZON + "amazon:classpathOrder=\"middle\"/>", "p");
        assertLibraryRejected("<amazon:amazon-library" + AMAZON + "amazon:name=\"\"/>", "p");
        assertLibraryRejected("<amazon:amazon-library" + AMAZON + "/>", "");
        assertLibraryRejected("<amazon-library amazon:name=\"a\"" + AMAZON + "/>", "p");
        assertLibraryRejected("<amazon:enable-feature" + AMAZON + "amazon:name=\"a\"/>", "p");
    }

    @Test
    public void enableFeatureReadsNameAndRequired() throws Exception {
        // An amazon:enable-feature element defaults to not required.
        EnableFeatureTag tag = EnableFeatureTag.newInstance(
                elementOf("<amazon:enable-feature" + AMAZON + "amazon:name=\"com.amazon.maps\"/>"));
        assertEquals("com.amazon.maps", tag.getName());
        assertFalse(tag.isRequired());

        // A uses-library element in the android namespace defaults to required, and one with
        // unprefixed name and required attributes is read as well.
        tag = EnableFeatureTag.newInstance(elementOf("<uses-library" + ANDROID + "android:name=\"com.amazon.maps\"/>"));
        assertTrue(tag.isRequired());
        tag = EnableFeatureTag.newInstance(elementOf("<uses-library name=\"lib\" required=\"false\"/>"));
        assertEquals("lib", tag.getName());
        assertFalse(tag.isRequired());
    }

    @Test
    public void enableFeatureRejectsWrongElements() throws Exception {
        // The tag test checks both the namespace and the element name, so the right name in the
        // wrong namespace is not a match.
        assertFalse(EnableFeatureTag.isCurrentTag(elementOf("<enable-feature" + ANDROID + "android:name=\"a\"/>")));
        assertFalse(EnableFeatureTag.isCurrentTag(elementOf("<amazon:uses-library" + AMAZON + "amazon:name=\"a\"/>")));
        assertFeatureRejected("<enable-feature" + ANDROID + "android:name=\"a\"/>");
        // Unlike AmazonLibraryTag, an unknown attribute here is rejected, as are a duplicated
        // required attribute and a missing name.
        assertFeatureRejected("<amazon:enable-feature" + AMAZON + "amazon:name=\"a\" amazon:version=\"2\"/>");
        assertFeatureRejected("<amazon:enable-feature" + AMAZON + "amazon:required=\"true\" amazon:required=\"false\" amazon:name=\"a\"/>");
        assertFeatureRejected("<amazon:enable-feature" + AMAZON + "/>");
    }

    /**
     * The parser is built outside the try, so only an IllegalArgumentException from newInstance
     * counts as a rejection; a parse failure ends the test with its own exception.
     */
    private static void assertLibraryRejected(String xml, String packageName) throws Exception {
        XmlResourceParser parser = elementOf(xml);
        try {
            AmazonLibraryTag.newInstance(parser, packageName);
            fail("accepted " + xml);
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Same pattern as assertLibraryRejected, but for EnableFeatureTag, which takes no package
     * name.
     */
    private static void assertFeatureRejected(String xml) throws Exception {
        XmlResourceParser parser = elementOf(xml);
        try {
            EnableFeatureTag.newInstance(parser);
            fail("accepted " + xml);
        } catch (IllegalArgumentException expected) {
        }
    }
}
