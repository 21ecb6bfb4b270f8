/*
 * Declares no fields, so it carries no data beyond its class.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 主手准备上行数据对象.
 */
public class MasterPrepareUp implements Serializable {

	private static final long serialVersionUID = -369187002157744830L;

}
