/*
 * Pairs a MasterRegisterUp with a MasterRegisterEcho in one RequestBaseEntity subclass; each is
 * stored and returned as given, and is null until set.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.MasterRegisterEcho;
import com.garvetro.socket.message.json.requestbase.MasterRegisterUp;

import java.io.Serializable;

public class MasterRegister extends RequestBaseEntity implements Serializable {
    /**
     * With serialVersionUID fixed at 1L, Java serialization accepts earlier serialized forms only
     * while this value stays the same; editing it makes those streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private MasterRegisterUp masterRegisterUp ;
    private MasterRegisterEcho masterRegisterEcho ;
    public MasterRegisterUp getMasterRegisterUp() {
        return masterRegisterUp;
    }
    public void setMasterRegisterUp(MasterRegisterUp masterRegisterUp) {
        this.masterRegisterUp = masterRegisterUp;
    }
    public MasterRegisterEcho getMasterRegisterEcho() {
        return masterRegisterEcho;
    }
    public void setMasterRegisterEcho(MasterRegisterEcho masterRegisterEcho) {
        this.masterRegisterEcho = masterRegisterEcho;
    }

}
