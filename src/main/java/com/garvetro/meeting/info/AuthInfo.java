/*
 * Adds no fields or methods; all state and behaviour come from DataInfo.
 */
package com.garvetro.meeting.info;

public class AuthInfo extends DataInfo {
}
