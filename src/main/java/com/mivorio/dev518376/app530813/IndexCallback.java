/*
 * Lets a list report the position the user picked to whoever is listening.
 */
package com.mivorio.dev518376.app530813;

/**
 * Told which index of a list was picked.
 */
public interface IndexCallback {
    void onPageSelected(int position);
}
