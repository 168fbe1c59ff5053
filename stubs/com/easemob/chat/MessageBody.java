/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the common type of what a message
 * carries (text, image, command). Part of the in-process chat relay.
 */
package com.easemob.chat;

public abstract class MessageBody {
}
