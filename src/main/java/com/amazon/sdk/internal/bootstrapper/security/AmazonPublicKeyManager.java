/*
 * Supplies the set of RSA public keys that the bootstrapper's security code treats as trusted.
 * getTrustedKeys asks getKeysFromCloudService first and falls back to getBundledKeys when that
 * yields null or an empty set. getBundledKeys builds one key from the hard-coded modulus and
 * exponent through createPublicKey, and turns its checked crypto exceptions into
 * AmazonSupportSecurityException. Instances hold no state, so every call rebuilds the keys from
 * scratch.
 */
package com.amazon.sdk.internal.bootstrapper.security;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashSet;
import java.util.Set;

public class AmazonPublicKeyManager {

    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    /**
     * createPublicKey requests the key factory from the provider registered under this name, so a
     * runtime without it fails with NoSuchProviderException, which getBundledKeys wraps.
     */
    static final String KEY_FACTORY_PROVIDER = "BC";

    /**
     * Both constants are parsed as base-16 strings and are only combined inside getBundledKeys.
     */
    static final BigInteger AMAZON_PLATFORM_APK_PUBLIC_KEY_MODULUS = new BigInteger(
            "85E65914F6427F233A0F0F2A0428CE69BE5D398DFBD7293E2BD59E2486E5E783F9A83A7C01379657D960D1213B28A448DB03FC1C1837305E4BE2A46F886991424683D336A10D3D53DC804195F8961B898EFE7A91CCB0D90BE24B3DDE443BB270572C9F9E4F66DF4312DE62506A1D07939FC6FBC0814D962FA2BEEF0BC1F197B73FEF7EBE4B39B3EF064297C4875833EBE2CC66FED6A365DE837F8C32B20F7929F4F93FC48B184D65A3271D0C471A55E2DD2480F57F232BD9988E469BBC1CA909011E54D227D29DA61D051D962EC5647B1A8B0E34ADE489FA61AC61E9271DD1E9B3260CAB3E9E07B1B08732004BD37BCC9098533FCF7CDC3B2AA75FB891392871BA28DBDA8604CCB4D445C25D6988D5EC3BBA19F7CA25D7312BA3802EBE9E6AAA3BB890B1CCAB556A6AEA97182995D652704AE7B40CEC6EAE2802E44F1EB0F45964E21CC7EC74929A5E3CF1249A25B4C4D4C5F8E9F2EC2CAA816CF546DA9677D028F39F4735E5C0D03C9253F780E1EF642AA9D9316F185D35F87D7DD70209F56C190E71D097E7BFDE296A9BF800B4958F222E54EA15F68003E3C0DA8FEEF9178736EE857BB35F37DA8FB098721F50B97BD31EA71695D0A0D5E45C389F7EAECA71AFB85C77AB9E22CDA53F8F0BD4B649A3237F3089FA3B8520E28BBBC32D1134503F3D75F5F1CFDCAE2E62F86B349C58402B2903426EA98B52F7F56223136FA6A7",
            16);
    static final BigInteger AMAZON_PLATFORM_APK_PUBLIC_KEY_EXPONENT = new BigInteger("10001", 16);

    private AmazonPublicKeyManager() {

    }

    /**
     * The constructor is private, so this factory is the only way for outside code to obtain an
     * instance.
     */
    public static AmazonPublicKeyManager newInstance() {
        return new AmazonPublicKeyManager();
    }

    /**
     * A non-empty cloud set replaces the bundled keys completely rather than being merged with
     * them; each call returns a new HashSet the caller may modify.
     */
    public Set<PublicKey> getTrustedKeys() throws AmazonSupportSecurityException {
        final Set<PublicKey> trustedKeys = new HashSet<PublicKey>();

        Set<PublicKey> publicKeyFromCloudServiceSet = getKeysFromCloudService();
        if (publicKeyFromCloudServiceSet != null && !publicKeyFromCloudServiceSet.isEmpty()) {
            trustedKeys.addAll(publicKeyFromCloudServiceSet);
        } else {
            trustedKeys.addAll(getBundledKeys());
        }

        return trustedKeys;
    }

    /**
     * A null return here sends getTrustedKeys down the bundled-key branch.
     */
    Set<PublicKey> getKeysFromCloudService() {
        return null;
    }

    /**
     * Creates the set of public keys bundled with this class.
     * 
     * @return The bundled Amazon public keys.
     * @throws AmazonSupportSecurityException Thrown if there was a problem providing the keys.
     */
    Set<PublicKey> getBundledKeys() throws AmazonSupportSecurityException {
        // Any of the three checked failures from createPublicKey becomes one
        // AmazonSupportSecurityException that keeps the original exception as its cause.
        try {
            final Set<PublicKey> bundledPublicKeys = new HashSet<PublicKey>();

            bundledPublicKeys.add(createPublicKey(AMAZON_PLATFORM_APK_PUBLIC_KEY_MODULUS, AMAZON_PLATFORM_APK_PUBLIC_KEY_EXPONENT));
            return bundledPublicKeys;

        } catch (final NoSuchAlgorithmException e) {
            throw new AmazonSupportSecurityException("Algorithm not found for creating default amazon public key: " + KEY_FACTORY_ALGORITHM, e);
        } catch (final NoSuchProviderException e) {
            throw new AmazonSupportSecurityException("Provider not found for creating default amazon public key: " + KEY_FACTORY_PROVIDER,
                    e);
        } catch (final InvalidKeySpecException e) {
            throw new AmazonSupportSecurityException("Invalid key specification found for default amazon public key", e);
        }
    }

    /**
     * Gets a new KeyFactory on every call with no caching; the modulus and exponent are passed to
     * RSAPublicKeySpec exactly as given.
     */
    PublicKey createPublicKey(final BigInteger modulus, final BigInteger exponent) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException {
        final RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulus, exponent);
        final KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM, KEY_FACTORY_PROVIDER);
        return keyFactory.generatePublic(rsaPublicKeySpec);
    }
}
