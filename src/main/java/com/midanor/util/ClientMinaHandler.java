/*
 * Handles MINA client events for the server connection. It logs lifecycle events and splits each
 * received byte array into a payload, key index and compression flag for an IMsgCallback. When
 * reads go idle, it writes a 6-byte probe, waits 15 s and closes the session, unless a message
 * arrives in between and cancels the waiting task. The static helpers convert between ints, chars
 * and byte arrays.
 */
package com.midanor.util;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientMinaHandler extends IoHandlerAdapter {

	public static final String TAG = "ClientMinaHandler";
	private IMsgCallback mCallback;

	public ClientMinaHandler(IMsgCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		Log.i(TAG, "sessionCreated~");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		Log.i(TAG, "sessionOpened~");
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
	}

	/**
	 * Only the latest idle task is held here, and messageReceived cancels only that one.
	 */
	private AsyncTask<Void, Void, Void> sessionIdleTask = null;

	@Override
	public void sessionIdle(final IoSession session, IdleStatus status) throws Exception {
		Log.i(TAG, "sessionIdle");
		if (status == IdleStatus.READER_IDLE) {
			Log.i(TAG, "sessionIdle:READER_IDLE");

			sessionIdleTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					Log.i(TAG, "send message");
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... params) {
					Log.i(TAG, "doInBackground");
					// 空闲时向服务器发送探测数据
					byte[] msgBytes = new byte[] { 0, 0, 0, 1, 0, 0 };
    			{
    				// The probe bytes are written as they are, with no encryption or flag header.
    				// join waits for the write to finish before the 15 s sleep starts.
    				IoBuffer buffer = IoBuffer.allocate(msgBytes.length);
    				buffer.put(msgBytes);
    				buffer.flip();
    				WriteFuture future = session.write(buffer);
    				future.join();
    				Log.i(TAG, "send message" + msgBytes.length);
    			}
					
					Log.i(TAG, "task sleep");
					
					try {
						// This sleep gives the server time to answer. A cancel(true) from
						// messageReceived interrupts it and marks the task cancelled, so
						// onPostExecute never runs and the session stays open.
						Thread.sleep(1000*15);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					Log.i(TAG, "task post ");
					if (session != null) {
						Log.i(TAG, "task post , sessionIdle session close..");
						// In MINA, close(true) closes right away without flushing pending writes.
						session.close(true);
					}
					super.onPostExecute(aVoid);
				}

			};
			sessionIdleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		super.sessionIdle(session, status);
	}


	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		Log.i(TAG, "exceptionCaught~");
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		
		// Any incoming message shows the link is alive, so the pending probe task is cancelled
		// before parsing.
		if (sessionIdleTask != null) {
			Log.i(TAG, "task cancel ");
			sessionIdleTask.cancel(true);
		}

		byte[] arr = ((byte[]) message);
		// Messages shorter than 3 bytes are logged as idle replies and dropped without a callback.
		if (arr.length < 3) {
		    Log.i(TAG, "sessionIdle message~");
			return;
		}
		// 取压缩标识和密钥编号
		int type = arr[0] & 0xff;// 高四位为密钥编号，低四位为压缩标识
		byte[] payload = new byte[arr.length-1];
        for (int i = 1; i < arr.length; i++) {
			payload[i - 1] = arr[i];
		}
        Log.e(TAG, "rcvMsg json:" + payload.length);
        if (mCallback != null) {
        	// The flag byte splits into key index (type / 16) and compression flag (type % 16).
        	// For example, 0x31 = 49 gives 3 and 1.
        	mCallback.clientReceiveMsg(payload, type / 16,type % 16);
		}

	}



	/**
	 * Left-pads with zeros to 8 characters, e.g. "1a3" becomes "000001a3". Strings of 8 or more
	 * characters come back unchanged.
	 */
	public String getFull(String msg) {
		int length = msg.length();
		for (int i = length; i < 8; i++) {
			msg = "0" + msg;
		}

		return msg;
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
		Log.d(TAG, "client send msg to sever:" + message.toString());
	}




	/**
	 * Writes the char's two bytes low byte first at offset and offset+1. For example, 'A' (0x41)
	 * gives 0x41, then 0x00.
	 */
	public static void charToInt(byte[] value, char ch, int offset) {
		int k = (int) ch;
		for (int i = 0; i < 2; i++) {
			int shift = i * 8;
			value[offset + i] = Integer.valueOf((k >> shift) & 0xFF).byteValue();
		}
	}

	/**
	 * Writes big-endian, so 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] int2byteArray(int integer) {
		return new byte[] { (byte) (integer >>> 24), (byte) (integer >>> 16), (byte) (integer >>> 8),
				(byte) integer };
	}

	public static int byte2int(byte[] b) {
		return b[0] & 0xff | (b[1] << 8) & 0xff00 | (b[2] << 24) >>> 8 | b[3] << 24;
	}

	public static int bytesToInt(byte[] b) {
		// Reads the first four bytes little-endian, so {2, 1, 0, 0} gives 258. Each mask stops a
		// negative byte from sign-extending into the higher bits.
		return b[0] & 0xff | (b[1] << 8) & 0xff00 | (b[2] << 16) & 0xff0000 | (b[3] << 24) & 0xff000000;
	}


}
