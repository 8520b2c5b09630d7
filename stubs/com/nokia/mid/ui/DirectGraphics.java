package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's DirectGraphics, which no registry serves: draws 444 (0RGB) and 4444 (ARGB) pixels.
 * The block goes through an RGB image, as MicroEmulator's drawRGB overwrites transparent pixels.
 */
public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int TYPE_USHORT_444_RGB = 444;
    public static final int TYPE_USHORT_4444_ARGB = 4444;

    private Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                           int x, int y, int width, int height, int manipulation, int format) {
        int[] rgb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int a = format == TYPE_USHORT_4444_ARGB ? p >> 12 & 0xF : 0xF;
                // Rotation bits in manipulation are ignored in this stub; Nokia's DirectGraphics
                // also rotates by them.
                int dx = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
                int dy = (manipulation & FLIP_VERTICAL) != 0 ? height - 1 - row : row;
                //each nibble times 17: 0xF becomes 0xFF
                rgb[dy * width + dx] = (a << 24 | (p & 0xF00) << 8 | (p & 0xF0) << 4 | p & 0xF) * 17;
            }
        }
        this.g.drawImage(Image.createRGBImage(rgb, width, height, transparency), x, y, Graphics.LEFT | Graphics.TOP);
    }
}
