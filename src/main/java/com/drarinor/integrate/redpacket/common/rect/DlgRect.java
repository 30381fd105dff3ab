/*
 * Immutable width and height pair that EnvBaseDlg copies into its PopupWindow size; EnvDlgFactory
 * builds these from dip values.
 */
package com.drarinor.integrate.redpacket.common.rect;

/**
 * The size of a red-packet dialog, in pixels.
 */
public class DlgRect {

    private final int width;
    private final int height;

    public DlgRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
