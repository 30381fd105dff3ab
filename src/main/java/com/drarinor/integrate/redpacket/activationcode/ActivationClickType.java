/*
 * The three tap kinds OnActivationClick reports with a row position.
 */
package com.drarinor.integrate.redpacket.activationcode;

/**
 * What was tapped in an activation code row.
 */
public enum ActivationClickType {
    TYPE_MORE, TYPE_COPY, TYPE_RECEIVE
}
