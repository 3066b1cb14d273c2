/*
 * Wraps the platform's default X509 trust manager and forwards every check to it, so trust
 * decisions are the platform's, based on the device's installed authorities. The wrapped manager
 * is looked up once in the constructor, and any failure there is rethrown as
 * IllegalStateException.
 */
package org.whispersystems.signalservice.internal.util;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The app's trust manager for its HTTPS calls: it accepts the server certificates that the
 * device's own trusted authorities accept.
 */
public class ZlenTrustManager implements X509TrustManager {
    private final X509TrustManager system;

    public ZlenTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default set of trusted
            // certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // If the factory returns several X509 managers, the last one wins.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) found = (X509TrustManager) manager;
            }
            system = found;
        } catch (Exception e) {
            // Turns the checked algorithm and key store exceptions into an unchecked one, so
            // callers need no try block to construct this.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        system.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Throws CertificateException when the platform rejects the chain; returning normally
        // means the chain is accepted.
        system.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return system.getAcceptedIssuers();
    }
}
