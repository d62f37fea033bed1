package com.zenvolio.core.image.glide.transformation;

/**
 * Shared parts of the glide transformations.
 */
public class TransformationUtils {

    /** Which corners a RoundedCornersTransformation rounds. */
    public enum CornerType {
        ALL, TOP
    }
}
