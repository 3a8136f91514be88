/*
 * Holds device, channel, sensor type, enable flag and an alarm action, with no serialize method.
 */
package com.sydefen.protocol;

public class TLV_V_Sensor {
    public int deviceId;
    public byte channel;
    public byte sensorType;
    public byte enable;
    public byte reserve;
    OWSP_AlarmAction action;

}
