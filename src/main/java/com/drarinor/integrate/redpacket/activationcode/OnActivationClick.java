/*
 * One method serves every tap: type tells which control, position which row.
 */
package com.drarinor.integrate.redpacket.activationcode;

/**
 * Taps in the activation code lists, with the row's position.
 */
public interface OnActivationClick {
    void onClick(ActivationClickType type, int position);
}
