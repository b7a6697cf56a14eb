/*
 * Plain data types that describe a tree of drawable elements. Each element has a position, an
 * integer size, and background, border, text and outline styling, with nested elements in
 * child_list. A static helper allocates ARGB_8888 bitmaps, such as ones used for bg_bitmap.
 */
package com.norvabex.player.nativemediaplayer.graphic;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class GraphicLayout {
    public static class LayoutPoint {
        public float x;
        public float y;

        public LayoutPoint() {
            x = 0;
            y = 0;
        }
    }

    public static class LayoutSize {
        public int width;
        public int height;
    }

    public static class LayoutRect {
        public float x;
        public float y;
        public float width;
        public float height;
        public float base_line;

        public LayoutRect() {
            x = 0;
            y = 0;
            width = 0;
            height = 0;
            base_line = 0;
        }
    }

    /**
     * Each element owns its own mutable child_list, so a tree is built by appending child elements
     * to their parent.
     */
    public static class LayoutElement {
        public LayoutPoint lefttop;
        public LayoutSize size;

        public Bitmap bg_bitmap;
        public int bg_color;
        public int bg_color_end;
        public int border_color;
        public int border_color_end;
        public int border_width;
        public float border_radius;

        public String text;
        public int text_color;
        public int text_color_end;
        public int text_font_size;
        public String text_font_name;

        public int outline_width;
        public int outline_color;

        public ArrayList<LayoutElement> child_list;

        /**
         * Text colors start as opaque white (ARGB 0xFFFFFFFF). Background, border and outline
         * colors start at 0, which is fully transparent. border_width, text_font_size, text and
         * text_font_name keep the Java defaults of 0 or null.
         */
        public LayoutElement() {
            lefttop = new LayoutPoint();
            size = new LayoutSize();
            lefttop.x = 0;
            lefttop.y = 0;
            size.width = 0;
            size.height = 0;
            bg_bitmap = null;
            bg_color = 0;
            bg_color_end = 0;
            border_color = 0;
            border_color_end = 0;
            border_radius = 0;
            text_color = 0xFFFFFFFF;
            text_color_end = 0xFFFFFFFF;
            outline_width = 0;
            outline_color = 0;
            child_list = new ArrayList<LayoutElement>();
        }
    }

    public static Bitmap CreateBitmap(int width, int height) {
        // ARGB_8888 uses four bytes per pixel, so 100x50 needs 20,000 bytes. The call throws
        // IllegalArgumentException if a dimension is not positive.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
