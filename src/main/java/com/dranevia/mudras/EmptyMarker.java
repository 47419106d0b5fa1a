/*
 * A final class with no members, state or behaviour of its own.
 */
package com.dranevia.mudras;

public final class EmptyMarker {
}
