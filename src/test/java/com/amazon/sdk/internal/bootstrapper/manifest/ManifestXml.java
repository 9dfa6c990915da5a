package com.amazon.sdk.internal.bootstrapper.manifest;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hands a manifest element to the tag parsers as the bootstrapper does: an XmlResourceParser
 * positioned on the element's start tag.
 */
public final class ManifestXml {
    private ManifestXml() {
    }

    public static XmlResourceParser elementOf(String xml) throws Exception {
        XmlResourceParser parser = parserOf(xml);
        // Skips the document start to the first start tag, and fails if the input opens with
        // anything but whitespace before it.
        parser.nextTag();
        return parser;
    }

    /**
     * A parser at the start of the document, with namespaces as Android's resource parser gives them.
     */
    public static XmlResourceParser parserOf(String xml) throws Exception {
        final XmlPullParser parser = Xml.newPullParser();
        // Gives getName the local name and getNamespace the URI. It must be set before setInput.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        return (XmlResourceParser) Proxy.newProxyInstance(ManifestXml.class.getClassLoader(),
                new Class<?>[] { XmlResourceParser.class }, (proxy, method, args) -> {
                    // XmlPullParser has no close, so close is a no-op here instead of a forward
                    // that would fail.
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    try {
                        return method.invoke(parser, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the parser's own exception rather than the reflection wrapper.
                        throw e.getCause();
                    }
                });
    }
}
