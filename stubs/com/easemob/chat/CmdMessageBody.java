/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the body of a command message, which is
 * not shown in a conversation but announced by the command broadcast; action names the command.
 */
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {

	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
