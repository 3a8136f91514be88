/*
 * Declares a type that has no fields or methods of its own.
 */
package com.sydefen.protocol;

public class TLV_V_StreamEndData {
}
