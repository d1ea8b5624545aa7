package com.norvenix.trony.networking.callbacks.markers;

/**
 * Marker interface.
 */
public interface PersistingCallback
{
}
