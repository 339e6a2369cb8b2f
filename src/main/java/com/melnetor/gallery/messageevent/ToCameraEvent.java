package com.melnetor.gallery.messageevent;

/**
 * The camera tile of the grid was tapped.
 */
public class ToCameraEvent {
}
