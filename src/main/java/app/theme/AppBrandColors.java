/*
 * Immutable holder for three packed Compose color values (primary, primary container and own chat
 * bubble). Equality, hashing and text form all go through Color's value functions for each field,
 * so the raw longs are handled as colors and not as plain numbers.
 */
package app.theme;

import androidx.compose.ui.graphics.Color;

public final class AppBrandColors {
    public final long chatBubbleOwnColor;
    public final long primaryColor;
    public final long primaryContainerColor;

    /**
     * Parameters run primary, container, bubble, which differs from the field declaration order,
     * so callers must follow this signature.
     */
    public AppBrandColors(long primaryColor, long primaryContainerColor, long chatBubbleOwnColor) {
        this.primaryColor = primaryColor;
        this.primaryContainerColor = primaryContainerColor;
        this.chatBubbleOwnColor = chatBubbleOwnColor;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppBrandColors)) {
            return false;
        }
        AppBrandColors appBrandColors = (AppBrandColors) obj;
        // Two instances are equal only when all three packed colors match.
        return Color.equals_impl0(this.primaryColor, appBrandColors.primaryColor) && Color.equals_impl0(this.primaryContainerColor, appBrandColors.primaryContainerColor) && Color.equals_impl0(this.chatBubbleOwnColor, appBrandColors.chatBubbleOwnColor);
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same three fields that equals compares, starting from the
        // primary hash times 31.
        return Color.hashCode_impl(this.chatBubbleOwnColor) + androidx.compose.foundation.nan_2.nwy(this.primaryContainerColor, Color.hashCode_impl(this.primaryColor) * 31, 31);
    }

    @Override
    public final String toString() {
        // Yields text of the form AppBrandColors(primary=…, primaryContainer=…, chatBubbleOwn=…),
        // using Color's own string form for each value.
        return androidx.compose.material3.nan_2.nap(androidx.compose.material3.nan_2.nye("AppBrandColors(primary=", Color.toString_impl(this.primaryColor), ", primaryContainer=", Color.toString_impl(this.primaryContainerColor), ", chatBubbleOwn="), Color.toString_impl(this.chatBubbleOwnColor), ")");
    }
}
