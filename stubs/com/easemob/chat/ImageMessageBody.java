/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the body of an image message, named by
 * the picture's file name.
 */
package com.easemob.chat;

public class ImageMessageBody extends MessageBody {

	private final String fileName;

	public ImageMessageBody(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
