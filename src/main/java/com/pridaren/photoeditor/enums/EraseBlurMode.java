/*
 * Declares three constants, CIRCLE, RECTANGLE and TRIANGLE, with no other members.
 */
package com.pridaren.photoeditor.enums;

public enum  EraseBlurMode {
    CIRCLE,
    RECTANGLE,
    TRIANGLE
}
