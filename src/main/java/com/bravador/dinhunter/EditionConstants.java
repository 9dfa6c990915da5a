/*
 * Groups edition flags, the native library name, a photo directory path, an ad-service key and two
 * purchase SKU strings as compile-time constants.
 */
package com.bravador.dinhunter;

public interface EditionConstants {
    boolean AMAZON = false;
    boolean HD_MODE = true;
    String GAME_LIB_NAME = "dinHunter";
    String PHOTOS_DIR = "/Carnivores-DinHunter/";
    String APPODEAL_KEY = "YOUR_APPODEAL_APP_KEY";

    // SKUs
    String SMALL_PACK_SKU = "com.bravador.dinhunter.small_supply_pack";
    String LARGE_PACK_SKU = "com.bravador.dinhunter.large_supply_pack";
}
