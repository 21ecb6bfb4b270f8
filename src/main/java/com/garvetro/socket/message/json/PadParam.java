/*
 * Holds a PadParamDown and a PadParamUp side by side on a RequestBaseEntity; the getters hand back
 * exactly the references last passed to the setters, or null.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.PadParamDown;
import com.garvetro.socket.message.json.requestbase.PadParamUp;

import java.io.Serializable;

public class PadParam extends RequestBaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Bean-based tools derive the property name padParamDowm from these accessors, so renaming
     * them changes the name those tools use.
     */
    private PadParamDown padParamDowm;
    private PadParamUp padParamUp;

    public PadParamDown getPadParamDowm() {
        return this.padParamDowm;
    }

    public void setPadParamDowm(PadParamDown padParamDowm) {
        this.padParamDowm = padParamDowm;
    }

    public PadParamUp getPadParamUp() {
        return this.padParamUp;
    }

    public void setPadParamUp(PadParamUp padParamUp) {
        this.padParamUp = padParamUp;
    }

}
