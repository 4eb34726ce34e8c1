/*
 * Package-private interface that declares no methods.
 */
package com.pridaren.cutphoto.cinterface;

interface OnFreeHandGestureListener {
}
