package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Applies color overlay to a background color, with an alpha ({@link android.graphics.Color#alpha(int)} value
 * depending on the elevation.
 */
public class ElevationOverlay {

    private final int surfaceColor;
    private final int backgroundColor;
    private final float displayDensity;
    private final int overlayColor;
    private final boolean enabled;
    // Alpha applied to the overlay color
    private static final int OVERLAY_ALPHA = (int) Math.round(255 * 0.02);

    /**
     * Missing theme attributes fall back to disabled and to color 0.
     */
    public ElevationOverlay(Context context) {
        this(
                MaterialAttributes.resolveBoolean(context, com.google.android.material.R.attr.elevationOverlayEnabled, false),
                MaterialColors.getColor(context, com.google.android.material.R.attr.colorSurface, 0),
                MaterialColors.getColor(context, com.google.android.material.R.attr.elevationOverlayColor, 0),
                MaterialColors.getColor(context, android.R.attr.colorBackground, 0),
                context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param enabled         Whether elevation overlays are enabled or not.
     * @param surfaceColor    Color blended into the background according to the elevation.
     * @param colorOverlay    Overlay color to be applied to the {@code backgroundColor} on Views
     *                        which don't have an explicit background color.
     * @param backgroundColor The background color on which overlays are applied.
     * @param displayDensity  To convert absolute elevation values to relative elevation values, by dividing the elevation value by the device's display density.
     */
    public ElevationOverlay(boolean enabled, int surfaceColor, int colorOverlay, int backgroundColor, float displayDensity) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = colorOverlay;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    /**
     * @param backgroundColor The background color to check
     * @return true if it equals the configured background color, ignoring alpha.
     */
    private boolean isBackgroundColor(int backgroundColor) {
        // Only the argument is forced opaque, so a translucent configured background color never
        // matches. Example: 0x80FFFFFF matches a configured 0xFFFFFFFF.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == this.backgroundColor;
    }

    /**
     * Calculates the alpha percentage value to be applied to the overlay color
     * based on the passed {@code elevation}
     *
     * @param elevation the number of pixels of the component's elevation
     * @return the alpha percentage to apply to the current {@code overlayColor}, which is in the range of
     * 0 to 1.
     */
    public float calculateOverlayAlpha(float elevation) {
        // Zero or negative density or elevation gives no overlay; the density check also keeps the
        // division below from dividing by zero.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        }

        float dp = elevation / displayDensity;
        // Example: 8 px at density 2 is 4 dp; log1p(4) is about 1.609, times 4.5 plus 2 gives
        // 9.24, so about 0.092. Any positive elevation gives just over 0.02.
        float factor = ((float) Math.log1p(dp) * 4.5f + 2f) / 100f;
        // The result never exceeds 1; with this curve that needs an extremely large dp value.
        return Math.min(factor, 1f);
    }

    /**
     * Composites the {@code backgroundColor} and {@code overlayColor} based on {@code elevation}.
     *
     * @param originalColor The color to put the overlay on.
     * @param elevation     The elevation of the view that the {@code overlayColor} is being applied
     *                      to.
     * @return A composited color for the given {@code elevation}.
     */
    public int compositeOverlay(int originalColor, float elevation) {
        int compositeColor = originalColor;

        final float overlayAlphaPercent = calculateOverlayAlpha(elevation);
        // Saved here because the blend works on an opaque copy; it is put back on the result at
        // the end.
        final int alpha = Color.alpha(compositeColor);

        compositeColor = ColorUtils.setAlphaComponent(compositeColor, 255);
        // Blends toward surfaceColor by the elevation-based fraction.
        compositeColor = MaterialColors.layer(compositeColor, this.surfaceColor, overlayAlphaPercent);

        // The overlay color is added only for a positive elevation fraction and a non-zero
        // overlayColor. Its alpha is always OVERLAY_ALPHA (5 of 255) and does not change with
        // elevation.
        if (overlayAlphaPercent > 0.0f && this.overlayColor != 0) {
            compositeColor =
                    MaterialColors.layer(
                            compositeColor, ColorUtils.setAlphaComponent(this.overlayColor, OVERLAY_ALPHA));
        }

        return ColorUtils.setAlphaComponent(compositeColor, alpha);
    }

    /**
     * If enabled then this will attempt to apply a color overlay to the given {@code
     * backgroundColor} with an alpha value that is dictated by the {@code elevation}, via {@link
     * #calculateOverlayAlpha(float)}.
     *
     * @param originalColor The background color of a View, this must check and skip when the {@code
     *                      originalColor} is not equal to {@code colorBackground}.
     * @param elevation     The elevation is used to calculation the alpha of the {@code
     *                      backgroundColor}.
     * @return The composited color if all the checks pass for enabled and the {@code originalColor}
     * is the same as the {@code backgroundColor}. A composited color with alpha and color overlay
     * applied or, if the checks fail to be true, returns just the {@code originalColor}
     * unchanged.
     */
    public int overlayIfEnabled(int originalColor, float elevation) {
        int compositeColor = originalColor;

        // Colors other than the configured background, ignoring alpha, are returned unchanged even
        // when enabled.
        if (enabled && isBackgroundColor(originalColor)) {
            compositeColor = compositeOverlay(originalColor, elevation);
        }

        return compositeColor;
    }

    /**
     * @return whether this {@link ElevationOverlay} instance is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
