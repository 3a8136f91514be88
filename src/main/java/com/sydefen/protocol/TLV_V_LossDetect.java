/*
 * Declares an empty type with no fields or methods, so it has no wire layout.
 */
package com.sydefen.protocol;

public class TLV_V_LossDetect 
{
}
