/*
 * Stand-in for the modified platform's package parser hook: the parser hands it the manifest
 * elements of the vendor's namespace. The vendor objects that the modified platform keeps on each
 * package are kept here in a map per package.
 */
package com.amazon.android.internal.library;

import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AmazonPackageParserCallback {
    static final String NAMESPACE = "http://schemas.amazon.com/apk/res/android";

    private static final Map<PackageParser.Package, Map<String, Object>> sVendorObjects =
            new WeakHashMap<PackageParser.Package, Map<String, Object>>();

    protected static Object getVendorObject(PackageParser.Package pkg, String key) {
        synchronized (sVendorObjects) {
            Map<String, Object> objects = sVendorObjects.get(pkg);
            return objects == null ? null : objects.get(key);
        }
    }

    protected static void setVendorObject(PackageParser.Package pkg, String key, Object value) {
        synchronized (sVendorObjects) {
            Map<String, Object> objects = sVendorObjects.get(pkg);
            if (objects == null) {
                objects = new HashMap<String, Object>();
                sVendorObjects.put(pkg, objects);
            }
            objects.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    protected static List<String> getVendorList(PackageParser.Package pkg, String key) {
        return (List<String>) getVendorObject(pkg, key);
    }

    protected static void addToVendorList(PackageParser.Package pkg, String key, String value) {
        synchronized (sVendorObjects) {
            List<String> list = getVendorList(pkg, key);
            if (list == null) {
                list = new ArrayList<String>();
                setVendorObject(pkg, key, list);
            }
            list.add(value);
        }
    }

    /** True if the parser stands on an element of the vendor's namespace. */
    protected static boolean validateNamespace(XmlPullParser parser) {
        return NAMESPACE.equals(parser.getNamespace());
    }

    public boolean parseApplication(String tagName, PackageParser.Package pkg, Resources res, XmlPullParser parser,
            AttributeSet attrs, int flags, String[] outError) throws XmlPullParserException, IOException {
        return false;
    }

    public boolean parseManifestTag(String tagName, PackageParser.Package pkg, Resources res,
            XmlResourceParser parser, AttributeSet attrs, int flags, String[] outError)
            throws XmlPullParserException, IOException {
        return false;
    }

    public void preParseApplication(String tagName, PackageParser.Package pkg, Resources res, XmlPullParser parser,
            AttributeSet attrs, int flags, String[] outError) throws XmlPullParserException, IOException {
    }
}
