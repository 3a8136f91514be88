package com.sydefen.protocol;

/**
 * Date block of 2 + 1 + 1 = 4 bytes, as GetStructSize reports.
 */
public class OWSP_Date
{
    public short year;//The year date (AD)
    public byte month;//The month of the cur year:1～12
    public byte day;//The day of the cur year:1～31
    public OWSP_Date()
    {
    }

    public static int GetStructSize() {
        return 4;
    }
}
