/*
 * Declares a final class with no declared fields, constructors or methods.
 */
package com.fendavio.pictureappslibrary;

public final class EmptyHolder {
}
