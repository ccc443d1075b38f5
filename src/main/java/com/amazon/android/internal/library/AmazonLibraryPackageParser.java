/*
 * Reads vendor manifest elements and stores the results on the parsed package as vendor objects,
 * under the string keys below. The other library classes read these values back through the static
 * getters. A library element inside application records a library name and its flags, while
 * uses-library and enable-feature add a library name to the package's required or optional list.
 * parseApplication and parseManifestTag act only when validateNamespace accepts the parser, and
 * they then skip the rest of the element. preParseApplication looks only at uses-library.
 */
package com.amazon.android.internal.library;

import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Slog;
import android.util.TypedValue;

import com.android.internal.util.XmlUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AmazonLibraryPackageParser
    extends AmazonPackageParserCallback {
  private static final String TAG = AmazonLibraryPackageParser.class.getSimpleName();
  private static final String VENDOR_BASE = "amazonLib";
  private static final String LIBRARY_NAME = VENDOR_BASE + "Name";
  private static final String REQUIRED_LIB_NAMES = VENDOR_BASE + "RequiredLibNames";
  private static final String OPTIONAL_LIB_NAMES = VENDOR_BASE + "OptionalLibNames";
  private static final String EXPORT_RESOURCES = VENDOR_BASE + "ExportResources";
  private static final String CLASSPATH_LAST = VENDOR_BASE + "ClasspathLast";
  private static final String EXPOSE_DEPENDENCIES = VENDOR_BASE + "ExposeDeps";
  private static final String EXTRACT_NATIVE = VENDOR_BASE + "ExtractNative";
  private static final String ADD_TO_ALL = VENDOR_BASE + "AddToAll";


  /**
   * Non-null only when parseLibrary saw a name attribute, because without a name it stores
   * nothing.
   */
  static String getLibraryNames(PackageParser.Package pkg) {
    return (String)getVendorObject(pkg, LIBRARY_NAME);
  }

  static List<String> getOptionalLibraryNames(PackageParser.Package pkg) {
    return getVendorList(pkg, OPTIONAL_LIB_NAMES);
  }

  static List<String> getRequiredLibraryNames(PackageParser.Package pkg) {
    return getVendorList(pkg, REQUIRED_LIB_NAMES);
  }

  /**
   * Each boolean getter returns false when its key was never set, which covers packages without a
   * named library element.
   */
  static boolean isAddToAll(PackageParser.Package pkg) {
    Boolean result = (Boolean)getVendorObject(pkg, ADD_TO_ALL);
    return result == null ? false : result.booleanValue();
  }

  static boolean isClasspathOrderLast(PackageParser.Package pkg) {
    Boolean result = (Boolean)getVendorObject(pkg, CLASSPATH_LAST);
    return result == null ? false : result.booleanValue();
  }

  static boolean isExposeDependencies(PackageParser.Package pkg) {
    Boolean result = (Boolean)getVendorObject(pkg, EXPOSE_DEPENDENCIES);
    return result == null ? false : result.booleanValue();
  }

  static boolean isExtractNative(PackageParser.Package pkg) {
    Boolean result = (Boolean)getVendorObject(pkg, EXTRACT_NATIVE);
    return result == null ? false : result.booleanValue();
  }

  static boolean isLibraryResourceResourceIncluded(PackageParser.Package pkg) {
    Boolean result = (Boolean)getVendorObject(pkg, EXPORT_RESOURCES);
    return result == null ? false : result.booleanValue();
  }

  private void parseEnableFeature(
      String tagName, PackageParser.Package pkg, Resources res, AttributeSet attrs) {
    // Parse the element.
    TypedArray sa = res.obtainAttributes(attrs,
        com.android.internal.R.styleable.AndroidManifestUsesLibrary);
    String lname = sa.getNonResourceString(
        com.android.internal.R.styleable.AndroidManifestUsesLibrary_name);
    boolean req = sa.getBoolean(
        com.android.internal.R.styleable.AndroidManifestUsesLibrary_required, true);
    // getValue returns false when the android-namespace required attribute is absent, so nq is
    // then true. Only in that case does the vendor namespace's required attribute decide, and it
    // defaults to true.
    boolean nq = !sa.getValue(
        com.android.internal.R.styleable.AndroidManifestUsesLibrary_required, new TypedValue());
    sa.recycle();
    final String featureName = attrs.getAttributeValue(
        "http://schemas.amazon.com/apk/res/android", "name");
    final boolean featureRequired = attrs.getAttributeBooleanValue(
        "http://schemas.amazon.com/apk/res/android", "required", true);
    // The android-namespace name takes priority, and the vendor-namespace name is used only when
    // it is missing.
    if (lname == null) {
      lname = featureName;
    }
    if (nq) {
      req = featureRequired;
    }
    processUsesLibraryOrEnableFeature(tagName, pkg, lname, req);
  }

  private void parseLibrary(
      String tagName, PackageParser.Package pkg, Resources res, AttributeSet attrs) {
    // Parse the element.
    boolean includesResources = attrs.getAttributeBooleanValue(
        "http://schemas.amazon.com/apk/res/android", "includesResources", false);
    final String libraryName = attrs.getAttributeValue(
        "http://schemas.amazon.com/apk/res/android", "name");
    // The default here is includesResources, so includesResources="true" on its own also turns on
    // exportResources.
    final boolean exportResources = attrs.getAttributeBooleanValue(
        "http://schemas.amazon.com/apk/res/android", "exportResources", includesResources);
    final String classpathOrderString = attrs
        .getAttributeValue("http://schemas.amazon.com/apk/res/android", "classpathOrder");
    final boolean extractNative = attrs
        .getAttributeBooleanValue("http://schemas.amazon.com/apk/res/android", "extractNative", false);
    final boolean addToAll =
        attrs.getAttributeBooleanValue("http://schemas.amazon.com/apk/res/android", "addToAll", false);
    final boolean exposeDependencies = attrs
        .getAttributeBooleanValue("http://schemas.amazon.com/apk/res/android", "exportDependencies", false);
    final boolean classpathOrderLast;

    // Any classpathOrder value other than exactly "first", including a missing attribute, puts the
    // library last.
    if ("first".equals(classpathOrderString)) {
      classpathOrderLast = false;
    } else {
      classpathOrderLast = true;
    }

    // When the name is missing, none of the flags are stored, and every getter then reports false
    // for the package.
    if (libraryName != null) {
      setVendorObject(pkg, LIBRARY_NAME, libraryName.intern());
      setVendorObject(pkg, EXPORT_RESOURCES, exportResources);
      setVendorObject(pkg, EXTRACT_NATIVE, extractNative);
      setVendorObject(pkg, CLASSPATH_LAST, classpathOrderLast);
      setVendorObject(pkg, ADD_TO_ALL, addToAll);
      setVendorObject(pkg, EXPOSE_DEPENDENCIES, exposeDependencies);
    }
  }

  private void parseUsesLibrary(
      String tagName, PackageParser.Package pkg, Resources res, AttributeSet attrs) {
    // Parse the element.
    TypedArray sa = res.obtainAttributes(attrs,
        com.android.internal.R.styleable.AndroidManifestUsesLibrary);
    String lname = sa.getNonResourceString(
        com.android.internal.R.styleable.AndroidManifestUsesLibrary_name);
    // required defaults to true, so a uses-library element without that attribute goes into the
    // required list.
    boolean req = sa.getBoolean(
        com.android.internal.R.styleable.AndroidManifestUsesLibrary_required, true);

    // The name and flag are read before recycle because the TypedArray must not be used after it
    // is recycled.
    sa.recycle();
    // uses-library entries are recorded as required or optional per the manifest.
    processUsesLibraryOrEnableFeature(tagName, pkg, lname, req);
  }

  private void processUsesLibraryOrEnableFeature(String tagName, PackageParser.Package pkg, String lname,
      boolean req) {
    // A null name is logged and dropped. A non-null name is passed to addToVendorList as it is,
    // with no check for duplicates.
    if (lname != null) {
      if (req) {
        addToVendorList(pkg, REQUIRED_LIB_NAMES, lname.intern());
      } else {
        addToVendorList(pkg, OPTIONAL_LIB_NAMES, lname.intern());
      }
    } else {
      Slog.w(TAG, "Libray name not defined for package " + pkg.packageName +
          ", ignoring.");
    }
  }

  @Override
  public boolean parseApplication(
      String tagName, PackageParser.Package pkg, Resources res, XmlPullParser parser,
      AttributeSet attrs, int flags, String[] outError)
      throws XmlPullParserException, IOException {
    boolean result = false;

    if (validateNamespace(parser)) {
      result = true;
      // Any element in the accepted namespace is skipped below, and result stays true even when
      // the tag is not recognised.
      if ("enable-feature".equals(tagName)) {
        parseEnableFeature(tagName, pkg, res, attrs);
      } else if ("amazon-library".equals(tagName)) {
        parseLibrary(tagName, pkg, res, attrs);
      } else {
        Slog.i(TAG, "Unknown application element '" + tagName + "'");
      }

      // Consumes the parser up to the element's end tag, so any child elements are never read
      // here.
      XmlUtils.skipCurrentTag(parser);
    }

    return result;
  }

  @Override
  public boolean parseManifestTag(
      String tagName, PackageParser.Package pkg, Resources res, XmlResourceParser parser,
      AttributeSet attrs, int flags, String[] outError)
      throws XmlPullParserException, IOException {
    boolean result = false;

    if (validateNamespace(parser)) {
      result = true;
      // At manifest level, every element in the accepted namespace is logged as unknown and
      // skipped, and nothing is stored.
      Slog.i(TAG, "Unknown top-level manifest element '" + tagName + "'");
      XmlUtils.skipCurrentTag(parser);
    }

    return result;
  }

  @Override
  public void preParseApplication(
      String tagName, PackageParser.Package pkg, Resources res, XmlPullParser parser,
      AttributeSet attrs, int flags, String[] outError)
      throws XmlPullParserException, IOException {
    // Only the names are recorded here. The method neither skips the element nor reports back on
    // it.
    if ("uses-library".equals(tagName)) {
      parseUsesLibrary(tagName, pkg, res, attrs);
    }
  }

}
