package com.midanor.util;

/**
 * Client data arrives as a byte array with two size counts; server data arrives as a string.
 */
public interface IMsgCallback
{
	void clientReceiveMsg(byte[] reciver, int dataSize, int packageSize);

	void serverReceiveMsg(String query);
}
