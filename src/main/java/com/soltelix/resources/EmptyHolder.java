/*
 * Declares an empty final class with no members or behavior.
 */
package com.soltelix.resources;

public final class EmptyHolder {
}
