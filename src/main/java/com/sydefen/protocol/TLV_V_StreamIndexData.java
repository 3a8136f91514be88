/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.sydefen.protocol;

public class TLV_V_StreamIndexData {
}
