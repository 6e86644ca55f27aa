/*
 * Five plain shape values with no behaviour of their own.
 */
package com.fenbenor.speaker.profile;

public enum Shape {
    HEXAGON, TRIANGLE, SQUARE, CIRCLE, DIAMOND
}
