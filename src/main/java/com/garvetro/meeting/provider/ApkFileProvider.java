/*
 * Subclasses the support FileProvider with no changes, so it inherits all of its behavior.
 */
package com.garvetro.meeting.provider;

import android.support.v4.content.FileProvider;

public class ApkFileProvider extends FileProvider {
}
