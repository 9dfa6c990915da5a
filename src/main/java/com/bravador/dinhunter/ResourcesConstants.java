/*
 * Declares an expansion version and size as compile-time constants.
 */
package com.bravador.dinhunter;

public interface ResourcesConstants {
    int EXPANSION_VERSION = 539;
    long EXPANSION_SIZE = 87570864;
}
