/*
 * Builds packages in memory and passes them through the library hooks. They are declared as
 * libraries or as users while their manifests are parsed, then scanned by the package manager
 * hook. Finally they are resolved into class paths and native library paths by the activity-thread
 * hook through the library binder service. The test expects a library declared by a package not
 * signed with the certificate named by amazonlibrary.cert to be unavailable, so a package needing
 * that library fails to scan. Every scan and the removal share the packages map, and once the
 * library is removed, path lookups for its user throw.
 */
package com.amazon.android.internal.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import com.amazon.test.GmoTestRunner;

import java.io.InputStream;
import java.io.StringReader;
import java.security.cert.CertificateFactory;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.xmlpull.v1.XmlPullParser;

/** The platform's package parser, package manager and activity thread calling the library hooks. */
@RunWith(GmoTestRunner.class)
public class AmazonLibraryRegistryTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final AmazonLibraryPackageParser parser = new AmazonLibraryPackageParser();
    private final AmazonLibraryPackageManager packageManager = new AmazonLibraryPackageManager();
    /**
     * Maps package names to the packages install builds; it is passed to every scan and to the
     * removal.
     */
    private final HashMap<String, PackageParser.Package> packages = new HashMap<>();

    @Test
    public void signedLibraryGivesItsPathsToThePackagesThatUseIt() throws Exception {
        // The property and the signer read below come from the same PEM file, so the library's
        // signature matches the certificate the hooks are pointed at.
        System.setProperty("amazonlibrary.cert", getClass().getResource("amz.pem").getPath());
        Signature signer;
        try (InputStream in = getClass().getResourceAsStream("amz.pem")) {
            // The Signature is made from the DER encoding of the certificate.
            signer = new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded());
        }
        PackageParser.Package library = install("com.example.gamelib", signer);
        // The name attribute lists two names. The game asks for the second, so the list must be
        // split on the comma. With classpathOrder 'first', the library's apk is expected ahead of
        // the game's apk.
        parseApplication(library, "<amazon:amazon-library amazon:name='gamelib, gamelib2' amazon:classpathOrder='first'/>",
                attributes());
        // The impostor declares otherlib but carries a different signature from the certificate.
        PackageParser.Package impostor = install("com.example.impostor", new Signature("0badc0de"));
        parseApplication(impostor, "<amazon:amazon-library amazon:name='otherlib'/>", attributes());
        PackageParser.Package game = install("com.example.game", signer);
        // The uses-library request goes through the pre-parse hook with only an attribute set; no
        // XML parser is given.
        parser.preParseApplication("uses-library", game, res, null, attributes(android.R.attr.name, "gamelib2"), 0, null);
        PackageParser.Package other = install("com.example.other", signer);
        // Because the attribute set is not empty, parseApplication passes it instead of the
        // element's own attributes. This makes 'other' a user of otherlib.
        parseApplication(other, "<amazon:enable-feature/>", attributes(android.R.attr.name, "otherlib"));

        // A first scan of every package, with the flags value 500, comes before the asserted scans
        // with 0. This way every library is known whichever order the HashMap yields.
        for (PackageParser.Package pkg : packages.values()) {
            packageManager.scanPackageLI(500, pkg, packages);
        }
        assertEquals(PackageManager.INSTALL_SUCCEEDED, packageManager.scanPackageLI(0, game, packages));
        // otherlib was declared only by the impostor, so this package's needed library counts as
        // missing.
        assertEquals(PackageManager.INSTALL_FAILED_MISSING_SHARED_LIBRARY, packageManager.scanPackageLI(0, other, packages));

        ShadowServiceManager.addBinderService(AmazonLibraryService.SERVICE, IAmazonLibraryManager.class,
                new AmazonLibraryService(RuntimeEnvironment.getApplication()));
        AmazonLibraryActivityThread thread = new AmazonLibraryActivityThread();
        // The library's apk comes first on the class path. On the native library path, the game's
        // own folder comes first and the library's folder follows.
        assertEquals("/data/app/com.example.gamelib.apk:/data/app/com.example.game.apk",
                thread.appendToClasspath("com.example.game", "/data/app/com.example.game.apk"));
        assertEquals("/data/app-lib/com.example.game:/data/app-lib/com.example.gamelib",
                thread.appendToLibrarypath("com.example.game", "/data/app-lib/com.example.game"));

        // After the library leaves the shared map, resolving the game's class path is expected to
        // throw IllegalStateException.
        packageManager.removePackageLI(library, false, packages);
        assertThrows(IllegalStateException.class,
                () -> thread.appendToClasspath("com.example.game", "/data/app/com.example.game.apk"));
    }

    private PackageParser.Package install(String name, Signature signature) throws Exception {
        PackageParser.Package pkg = new PackageParser.Package(name);
        pkg.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        pkg.applicationInfo.nativeLibraryDir = "/data/app-lib/" + name;
        // SigningDetails holds the one signature, with signature scheme version 1.
        pkg.mSigningDetails = new PackageParser.SigningDetails(new Signature[] {signature}, 1, null, null);
        packages.put(name, pkg);
        return pkg;
    }

    private void parseApplication(PackageParser.Package pkg, String element, AttributeSet attrs) throws Exception {
        XmlPullParser xml = Xml.newPullParser();
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        // The amazon prefix must be declared for namespace processing to resolve the amazon:
        // element names.
        xml.setInput(new StringReader("<application xmlns:amazon='http://schemas.amazon.com/apk/res/android'>"
                + element + "</application>"));
        // The first nextTag moves to application and the second to the inner element, so getName
        // below is the inner element's local name.
        xml.nextTag();
        xml.nextTag();
        // With an empty attribute set, the element's own XML attributes are used through
        // Xml.asAttributeSet; otherwise the given set replaces them.
        boolean builtIn = attrs.getAttributeCount() == 0;
        assertTrue(parser.parseApplication(xml.getName(), pkg, res, xml, builtIn ? Xml.asAttributeSet(xml) : attrs, 0, null));
    }

    /**
     * Arguments come in pairs of attribute resource id and value, so an odd count ends in an
     * ArrayIndexOutOfBoundsException; no arguments give an empty set.
     */
    private static AttributeSet attributes(Object... androidAttributes) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < androidAttributes.length; i += 2) {
            builder.addAttribute((Integer) androidAttributes[i], (String) androidAttributes[i + 1]);
        }
        return builder.build();
    }
}
