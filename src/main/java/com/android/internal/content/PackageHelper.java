package com.android.internal.content;

import android.content.pm.Signature;
import android.util.Slog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

/**
 * Certificate helpers of the library registry.
 * @hide
 */
public final class PackageHelper {
    private static final String TAG = "PackageHelper";

    private PackageHelper() {
    }

    /**
     * Reads the first certificate of an X.509 certificate or PKCS#7 signature block file (DER or
     * PEM) as a package Signature; null if the file can't be read or holds none.
     */
    public static Signature readCertificateAsSignature(String path) {
        try (InputStream in = new FileInputStream(path)) {
            Collection<? extends Certificate> certs =
                    CertificateFactory.getInstance("X.509").generateCertificates(in);
            return certs.isEmpty() ? null : new Signature(certs.iterator().next().getEncoded());
        } catch (Exception e) {
            Slog.w(TAG, "Could not read certificate " + path + ": " + e);
            return null;
        }
    }

    /** True if the signature is one of the package's signatures. */
    public static boolean checkMatchingSignature(Signature signature, Signature[] signatures) {
        if (signature != null && signatures != null) {
            for (Signature s : signatures) {
                if (signature.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
