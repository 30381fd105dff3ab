/*
 * Gson-filled red packet inside an AwardConfigBean; red_packet_id is the kind of value
 * HttpActions.receiveEnvelopes sends under the same key.
 */
package com.drarinor.integrate.redpacket.bean;

/**
 * One red packet. Status 1: can be claimed, countDown seconds left; 2: claimed; 3: over; anything
 * else: not reached yet. money is in fen.
 */
public class RedPacketConfig {

    private String red_packet_id;
    private String name;
    private int money;
    private int status;
    private long countDown;

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public String getName() {
        return name;
    }

    public int getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Status and countDown can be changed after parsing; for example, an entry with status 1 and
     * countDown 90 can be counted down locally and later set to 2 once claimed.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }
}
