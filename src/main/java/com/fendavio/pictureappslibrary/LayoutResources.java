/*
 * Holds two fixed integer layout identifiers as public static constants.
 */
package com.fendavio.pictureappslibrary;

public final class LayoutResources {
	public static final int main_activity = 2131558402;
	public static final int imageviewer_activity = 2131558400;
}
