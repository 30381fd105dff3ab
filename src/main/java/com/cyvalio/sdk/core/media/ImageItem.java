package com.cyvalio.sdk.core.media;

/**
 * An image waiting to be decoded (BitmapDecoder.pendingList).
 */
public class ImageItem {
}
