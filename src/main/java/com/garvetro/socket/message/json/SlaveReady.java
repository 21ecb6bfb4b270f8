/*
 * Pairs a SlaveReadyUp with a SlaveReadyDown on a RequestBaseEntity subclass; each getter returns
 * the last value passed to its setter, or null before that.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.SlaveReadyDown;
import com.garvetro.socket.message.json.requestbase.SlaveReadyUp;

import java.io.Serializable;

public class SlaveReady extends RequestBaseEntity implements Serializable {

    /**
     * With serialVersionUID at 1L, any change to this value breaks Java deserialization of
     * instances written before the change.
     */
    private static final long serialVersionUID = 1L;
    private SlaveReadyUp slaveReadyUp;
    private SlaveReadyDown slaveReadyDown;

    public SlaveReadyUp getSlaveReadyUp() {
        return this.slaveReadyUp;
    }

    public void setSlaveReadyUp(SlaveReadyUp slaveReadyUp) {
        this.slaveReadyUp = slaveReadyUp;
    }

    public SlaveReadyDown getSlaveReadyDown() {
        return this.slaveReadyDown;
    }

    public void setSlaveReadyDown(SlaveReadyDown slaveReadyDown) {
        this.slaveReadyDown = slaveReadyDown;
    }
}
