/*
 * Records a device name and channel with their creation time for ordering; isOlderThan is true
 * only when the argument was created strictly later, so entries from the same millisecond are
 * neither older.
 */
package com.dorberio.adapter;

public class PlayInfo {
    private long createTime;// 排次序使用
    public String deviceName;
    public int channel;

    public PlayInfo(String deviceName, int channel) {
        this.deviceName = deviceName;
        this.channel = channel;
        createTime = System.currentTimeMillis();
    }

    public boolean isOlderThan(PlayInfo oldPlayInfo) {
        if (oldPlayInfo.createTime > this.createTime) {
            return true;
        }
        return false;
    }


}
