/*
 * Turns a colour list into a host RGB colour, and a host colour back into a four-element list.
 * Red, green and blue are packed into one integer with red in bits 16 to 23, and the fourth
 * element is the transparency.
 */
package com.tormerel.converter;

import com.esri.arcgis.display.IColor;
import com.esri.arcgis.display.IRgbColor;
import com.esri.arcgis.display.RgbColor;
import com.tormerel.handler.ISoeContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A colour as a list [red, green, blue, alpha], each 0 to 255; alpha may be left out for opaque.
 * An empty list is no colour.
 */
class ColorConverter extends SymmetricConverter {

    ColorConverter() {
        super(IColor.class, List.class);
    }

    /**
     * The list has three elements, so the result gets the default transparency of 255.
     */
    static IColor toColor(int red, int green, int blue, ISoeContext context) {
        return Converters.toColor(Arrays.asList(red, green, blue), context);
    }

    IColor toColor(List color, ISoeContext context) {
        try {
            if (color == null || color.isEmpty()) {
                return null;
            }
            IColor result = (IColor) context.createObject(IRgbColor.class, RgbColor.class);
            // Shifts bind tighter than |, so [255, 128, 0] packs as 255<<16 | 128<<8 | 0 =
            // 16744448. A list with fewer than three elements fails on get, and reverseError wraps
            // the failure.
            result.setRGB(component(color, 0) << 16 | component(color, 1) << 8 | component(color, 2));
            result.setTransparency(color.size() > 3 ? component(color, 3) : 255);
            return result;
        } catch (Exception e) {
            throw reverseError(e);
        }
    }

    private static int component(List color, int index) {
        // A non-numeric element fails this cast, and an out-of-range value throws just below;
        // reverseError in the caller wraps both.
        int value = ((Number) color.get(index)).intValue();
        if (value < 0 || value > 255) {
            throw new IllegalArgumentException("colour component out of range: " + value);
        }
        return value;
    }

    List toColorList(IColor color) {
        try {
            List<Integer> result = new ArrayList<>();
            if (color != null) {
                int rgb = color.getRGB();
                // Unpacks in reverse, so 16744448 gives 255, 128, 0, followed by the transparency;
                // a null colour gives an empty list.
                result.addAll(Arrays.asList(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, color.getTransparency()));
            }
            return result;
        } catch (Exception e) {
            throw forwardError(e);
        }
    }

}
