/*
 * Checks that AmazonPublicKeyManager returns a single RSA key built from its bundled modulus. It
 * also checks that building keys without the key-factory provider fails with
 * AmazonSupportSecurityException.
 */
package com.amazon.sdk.internal.bootstrapper.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonPublicKeyManagerTest {
    @Test
    public void trustedKeysAreTheBundledRsaKey() throws Exception {
        Set<PublicKey> keys = AmazonPublicKeyManager.newInstance().getTrustedKeys();
        // Exactly one key, whose modulus must equal the class constant and whose public exponent
        // must be 65537.
        assertEquals(1, keys.size());
        RSAPublicKey key = (RSAPublicKey) keys.iterator().next();
        assertEquals(AmazonPublicKeyManager.AMAZON_PLATFORM_APK_PUBLIC_KEY_MODULUS, key.getModulus());
        assertEquals(65537, key.getPublicExponent().intValue());
    }

    @Test
    public void aMissingProviderIsWrapped() throws Exception {
        Provider bc = Security.getProvider(AmazonPublicKeyManager.KEY_FACTORY_PROVIDER);
        // The provider count is taken before removal and used as the insert position, so restoring
        // the provider puts it back at the end of the list.
        int position = Security.getProviders().length;
        Security.removeProvider(bc.getName());
        try {
            AmazonPublicKeyManager.newInstance().getTrustedKeys();
            fail("no provider, yet a key");
        } catch (AmazonSupportSecurityException expected) {
            assertTrue(expected.getMessage().contains("BC"));
        } finally {
            // The restore sits in finally so that later tests in the same JVM still find the
            // provider.
            Security.insertProviderAt(bc, position);
        }
    }
}
