/*
 * Declares an empty package-private final class with no members.
 */
package com.tormerel.handler.editability;

final class EmptyHolder {
}
