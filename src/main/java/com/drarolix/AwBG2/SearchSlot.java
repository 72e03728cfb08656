/*
 * Declares an empty class with no fields or methods.
 */
package com.drarolix.AwBG2;

final class SearchSlot {
}
