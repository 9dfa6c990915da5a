package com.bravador.dinhunter;

/**
 * Values shared by the activity and the managers, whatever the edition.
 */
public interface Constants {
}
