/*
 * Defines a static init method that takes no arguments and has an empty body.
 */
package com.dranevia.mudras.alarm;

public final class AlarmChannelInitHelper {
    public static void init() {}
}
