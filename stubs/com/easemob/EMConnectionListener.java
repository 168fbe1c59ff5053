/*
 * Stand-in for the Easemob chat SDK (com.easemob): told when the in-process chat relay
 * connects a signed-in user.
 */
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
