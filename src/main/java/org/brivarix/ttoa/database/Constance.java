/*
 * Holds two shared string keys, one named message and one named sid.
 */
package org.brivarix.ttoa.database;

public class Constance {
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_SSID = "sid";

}
