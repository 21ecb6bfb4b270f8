/*
 * Wraps a list of WebCmd results; cmds is null until setCmds runs.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;
import java.util.List;

/**
 * web插口命令请求平板返回的结果，list表示一个请求平板返回的结果。
 */
public class WebCmdsUp implements Serializable {
    private static final long serialVersionUID = 4313975928230184170L;
    private List<WebCmd> cmds = null;

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<WebCmd> getCmds() {
        return cmds;
    }

    public void setCmds(List<WebCmd> cmds) {
        this.cmds = cmds;
    }
}
