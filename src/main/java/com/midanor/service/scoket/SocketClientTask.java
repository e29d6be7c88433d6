/*
 * Sends one JSON request to the server on an AsyncTask worker and watches it for a timeout. The
 * constructor registers a MinaResonse with MinaResponseController and attaches the caller's
 * responder. sendRequest stamps that response's id into the JSON as requestId, frames the JSON
 * with transJson2Bytes (optional compression, AES encryption, length and flag header) and writes
 * it to the shared session from BaseSocket. A separate thread waits 15 s, and if the response is
 * still registered under that id, it fires ontimeOut and removes it.
 */
package com.midanor.service.scoket;

import android.os.AsyncTask;
import android.util.Log;

import com.midanor.net.MinaResonse;
import com.midanor.net.MinaResponseController;
import com.midanor.util.AESOperator;
import com.midanor.util.ActionUtil;
import com.midanor.util.ZipUtil;

import java.nio.ByteBuffer;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.json.JSONObject;

public class SocketClientTask extends AsyncTask<JSONObject, Void, Void> {

	private MinaResonse request;

	private static int TIME_OUT = 15 * 1000;
	private static final int ZIP_LENGTH = 200;



	public SocketClientTask(MinaResonse.MinaResponser minaResponser) {
		request = MinaResponseController.createResponse();
		request.setMinaResponser(minaResponser);
	}

	@Override
	protected Void doInBackground(JSONObject... jsonObjects) {
		// Only the first JSON argument is sent. Extra arguments are ignored, and an empty call
		// sends nothing.
		if (jsonObjects != null && jsonObjects.length > 0) {
			sendRequest(jsonObjects[0]);
		}
		return null;
	}

	protected void onPostExcute(Void aVoid) {
		Log.e("", "start read data ");
		super.onPreExecute();
	}



	private void sendRequest(final JSONObject jsobj) {
		// start time out thread;
		{
			// This thread starts before anything is written, so the 15 s countdown runs even when
			// the session is null and nothing gets sent.
			new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						// 超时处理
						Thread.sleep(TIME_OUT);
						// 取出请求
						MinaResonse response = MinaResponseController.getResponseById(request.getId() + "");
						if (response != null) {
							response.getMinaResponser().ontimeOut();
							MinaResponseController.removeResponse(response);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		try {
			if (request!= null) {
				// The id lets the timeout thread find this request in MinaResponseController by
				// the same string.
				jsobj.put("requestId", request.getId() + "");
			}

			// getString throws when the JSON has no method key. The catch below then ends the call
			// without writing.
			String method = jsobj.getString("method");

			if (jsobj.has("token")) {
				Log.e("", "json sent is  token request, method:" + method);
			} else {
				if (method.equals(ActionUtil.METHOD_GET_DATA_HEAD)) {

					Log.d("", "json sent is " + jsobj.toString());

				} else {
					Log.e("", "json sent is request, method:" + method);
				}

			}

			IoSession session = BaseSocket.getSession();
			byte[] data = transJson2Bytes(jsobj);
			IoBuffer buffer = IoBuffer.allocate(data.length);
			buffer.put(data);
			buffer.flip();

			// Without a session, the frame is built but dropped, and only the timeout thread will
			// report the request.
			if (session == null) {
				return;
			}
			// join blocks this worker thread until MINA finishes the write.
			session.write(buffer).join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The frame is a 4-byte big-endian length of the encrypted body, then one flag byte, then the
	 * body. The flag's high nibble is the key index plus one and its low nibble is 1 when
	 * compressed. For example, key index 2 with compression gives (2+1)*16 | 1 = 0x31.
	 */
	private byte[] transJson2Bytes(JSONObject json) {
		String[] screatKeys = AESOperator.screatKeys;

		int isZiped = 0;
		byte[] jsonBs = json.toString().getBytes();
		int secretKeyIndex = new Random().nextInt(screatKeys.length);
		// JSON of 200 bytes or more is compressed before encryption. Shorter JSON is encrypted
		// from its raw bytes.
		if (jsonBs.length >= ZIP_LENGTH) {
			isZiped = 1;
		}

		byte[] zipJson = isZiped == 1 ? ZipUtil.compressToByte(json.toString()) : jsonBs;

		byte[] aesJsonBs = AESOperator.getInstance().encrypt(zipJson, secretKeyIndex);
		
		ByteBuffer buffer = ByteBuffer.allocate(aesJsonBs.length + 5);
		buffer.putInt(aesJsonBs.length);
		buffer.put((byte) ((secretKeyIndex + 1) * 16 | isZiped));
		buffer.put(aesJsonBs);
		// 发送的字节流
		byte[] sendMsg = new byte[aesJsonBs.length + 5];
		// After the three puts, position equals body length plus 5, so the whole frame is copied.
		System.arraycopy(buffer.array(), buffer.arrayOffset(), sendMsg, 0, buffer.position());
		
		return sendMsg;
	}



	/**
	 * Joins the bytes as lowercase hex with dashes, e.g. {0x0A, 0xFF} gives "0a-ff". Null or empty
	 * input returns null.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			if (i != 0)
				stringBuilder.append("-");
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

}
