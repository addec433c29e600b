package com.lansano.wi.t9.panel;

/**
 * Type of the keyboard's floatingPanel field, which nothing assigns or reads; it has no members.
 */
public class FloatingPanel {
}
