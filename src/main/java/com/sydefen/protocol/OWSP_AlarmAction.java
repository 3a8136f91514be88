/*
 * Declares no members; it is an empty public class.
 */
package com.sydefen.protocol;

public class OWSP_AlarmAction {
}
