/*
 * Declares an empty final class with no fields or methods.
 */
package com.dranevia.mudras.search;

public final class SearchHelper {

}
