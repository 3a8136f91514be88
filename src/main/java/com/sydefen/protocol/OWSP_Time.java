package com.sydefen.protocol;

/**
 * No serialize or GetStructSize here; the layout is only described by the field types.
 */
public class OWSP_Time
{
    public byte hour;//The hour of the current time:0～23
    public byte minute;//The minute of the current time:0～59
    public byte second;//The second of the current time:0～59
    public short microsecond;//The microsecond of the current time:0～999
    public OWSP_Time()
    {
    }
}
