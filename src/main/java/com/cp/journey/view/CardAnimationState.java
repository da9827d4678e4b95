/*
 * Holds one static flag shared across the app's process, set on a card tap and read before
 * starting a new one.
 */
package com.cp.journey.view;

/**
 * Whether a mission card has been tapped and its details screen is opening; MissionsFragment
 * clears it when it rebinds the cards.
 */
public final class CardAnimationState {
    /**
     * Static, so it lasts across activities and fragments until code resets it.
     */
    public static boolean animating = false;
}
