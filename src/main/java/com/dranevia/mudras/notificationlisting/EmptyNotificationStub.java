/*
 * Declares an empty final class with no fields or methods.
 */
package com.dranevia.mudras.notificationlisting;

public final class EmptyNotificationStub {

}
