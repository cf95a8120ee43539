package com.evrirex.ui_mvplibrary.interfaces;

/**
 * Marks a view that a base screen places in its title slot.
 */
public interface ITitleBar {
}
