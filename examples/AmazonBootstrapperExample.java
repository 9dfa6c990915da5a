/*
 * Walks a small inline manifest with a pull parser, remembers the root element's package
 * attribute, and passes each start tag that AmazonLibraryTag or EnableFeatureTag accepts to that
 * class's factory, printing the parsed fields. Any other start tag is printed as skipped. Once the
 * document ends, it prints the algorithm and format of each key that AmazonPublicKeyManager
 * reports as trusted. It runs under Robolectric so that the Android parser type is available.
 */
import android.content.res.XmlResourceParser;

import com.amazon.sdk.internal.bootstrapper.manifest.AmazonLibraryTag;
import com.amazon.sdk.internal.bootstrapper.manifest.EnableFeatureTag;
import com.amazon.sdk.internal.bootstrapper.manifest.ManifestXml;
import com.amazon.sdk.internal.bootstrapper.security.AmazonPublicKeyManager;

import java.security.PublicKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/**
 * Does the Amazon bootstrapper's part: walks an app manifest, hands each Amazon element to its
 * tag parser, then asks for the keys it trusts. Prints what it found.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonBootstrapperExample {
    /**
     * The root element and its package attribute come before the amazon-library element. The
     * sample mixes elements under the amazon prefix with elements under android or under no
     * prefix, so the output shows which ones the tag checks accept.
     */
    private static final String MANIFEST = "<manifest package=\"com.example.game\""
            + " xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " xmlns:amazon=\"http://schemas.amazon.com/apk/res/android\">"
            + "<amazon:amazon-library amazon:exportResources=\"true\" amazon:classpathOrder=\"first\"/>"
            + "<application>"
            + "<amazon:enable-feature amazon:name=\"com.amazon.device.messaging\" amazon:required=\"false\"/>"
            + "<uses-library android:name=\"com.amazon.geo.maps\"/>"
            + "<enable-feature android:name=\"in.the.wrong.namespace\"/>"
            + "</application></manifest>";

    @Test
    public void run() throws Exception {
        XmlResourceParser parser = ManifestXml.parserOf(MANIFEST);
        // Stays null until the manifest start tag is seen; the root comes first, so the
        // amazon-library tag is handed the package.
        String packageName = null;
        // Only start tags are handled; text, end tags and other events reach the continue below.
        // The loop reads the document once, up to END_DOCUMENT.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            // The root is matched by name before the tag classes are tried, so it is never printed
            // as skipped.
            if ("manifest".equals(parser.getName())) {
                packageName = parser.getAttributeValue(null, "package");
            } else if (AmazonLibraryTag.isCurrentTag(parser)) {
                // The factory reads attributes at the parser's current position, so it has to run
                // before the next call to next().
                AmazonLibraryTag tag = AmazonLibraryTag.newInstance(parser, packageName);
                System.out.println("amazon-library " + tag.getName() + " exportResources=" + tag.shouldExportResources()
                        + " classpathOrder=" + tag.getOrder());
            } else if (EnableFeatureTag.isCurrentTag(parser)) {
                EnableFeatureTag tag = EnableFeatureTag.newInstance(parser);
                System.out.println("feature " + tag.getName() + " required=" + tag.isRequired());
            } else {
                System.out.println("skipped <" + parser.getName() + ">");
            }
        }
        // Runs after parsing ends; nothing from the manifest is passed to the key manager.
        for (PublicKey key : AmazonPublicKeyManager.newInstance().getTrustedKeys()) {
            System.out.println("trusted key: " + key.getAlgorithm() + " " + key.getFormat());
        }
    }
}
