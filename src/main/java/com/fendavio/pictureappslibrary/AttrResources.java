/*
 * Declares an empty final class with no members or constants.
 */
package com.fendavio.pictureappslibrary;

public final class AttrResources {
}
