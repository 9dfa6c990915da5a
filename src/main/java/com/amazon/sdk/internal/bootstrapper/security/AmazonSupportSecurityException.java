package com.amazon.sdk.internal.bootstrapper.security;

/**
 * Thrown when the bootstrapper cannot provide the keys it needs for security checks.
 */
public class AmazonSupportSecurityException extends Exception {

    /**
     * Keeps the underlying failure as the cause, so the reason the keys are missing travels with
     * it.
     */
    public AmazonSupportSecurityException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
