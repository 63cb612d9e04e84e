/*
 * Receives the position of a tapped photo so that photo can be opened.
 */
package com.mivorio.dev623845.app685678;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoClickListener {
    void openPhoto(int index);
}
