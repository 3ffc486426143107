package com.torviria.core.blur;

/**
 * Settings of a gradient blur (a blur that fades out along the view), handed to a blurred
 * layout.
 */
public class BlurMaterialGradientParam {
}
