/*
 * Declares a public final class whose body is empty, so it has no declared members.
 */
package com.dranevia.mudras.alarm;

public final class AlarmEmptyMarkerC {
}
