package com.welrarix.nfc.card;

/** One APDU for a reader: the command (hex), whether it must succeed, and what the card answered (hex). */
public class CardCommand {
	String command;
	int type; // 1: the answer must end in 9000; 0: any answer will do
	String response = "";

	public String getResponse() {
		return response;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setRequest(String request) {
		command = request;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMode(int mode) {
		type = mode;
	}
}
