package com.midanor.util;

/**
 * Client data arrives as a byte array with its key number and zip flag; server data arrives as a
 * string.
 */
public interface IMsgCallback
{
	void clientReceiveMsg(byte[] message, int keyNumber, int zipFlag);

	void serverReceiveMsg(String query);
}
