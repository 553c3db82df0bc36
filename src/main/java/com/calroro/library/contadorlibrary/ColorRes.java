/*
 * Declares one static final int identifier per named colour entry, with no methods or state; the
 * final class only groups these constants.
 */
package com.calroro.library.contadorlibrary;

public final class ColorRes {
    public static final int naranja = 2130903044;
    public static final int notification_action_color_filter = 2130903045;
    public static final int notification_icon_bg_color = 2130903046;
    public static final int ripple_material_light = 2130903047;
    public static final int rojo = 2130903048;
    public static final int secondary_text_default_material_light = 2130903049;
    public static final int verde = 2130903050;
}
