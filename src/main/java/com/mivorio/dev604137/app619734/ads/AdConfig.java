package com.mivorio.dev604137.app619734.ads;

/**
 * Where a banner is placed.
 */
public enum AdConfig {
    CONTENT
}
