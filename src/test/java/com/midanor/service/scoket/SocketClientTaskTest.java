package com.midanor.service.scoket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.midanor.AppHost;
import com.midanor.net.MinaResonse;
import com.midanor.net.MinaResponseController;
import com.midanor.service.LocalBroadCastService;
import com.midanor.util.AESOperator;
import com.midanor.util.EncryptionUtil;
import com.midanor.util.ZipUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.mina.core.session.IdleStatus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Requests and replies on the wire, between the app's client and a plain server socket. */
@RunWith(RobolectricTestRunner.class)
public class SocketClientTaskTest {

	private DataInputStream in;
	private DataOutputStream out;

	/** Points the app at server, creates its service and takes the connection it makes. */
	private void connect(ServerSocket server) throws Exception {
		LocalBroadCastService.ADDRESS = "127.0.0.1";
		Robolectric.buildService(LocalBroadCastService.class).create();
		Socket socket = server.accept();
		socket.setSoTimeout(20000);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
		AppHost.waitFor(LocalBroadCastService::isConnect);
	}

	/** Reads one frame off the wire: its body, and its flag into flag[0]. */
	private byte[] frame(int[] flag) throws Exception {
		byte[] body = new byte[in.readInt()];
		flag[0] = in.readUnsignedByte();
		in.readFully(body);
		return body;
	}

	/** Sends a request through SocketClientTask; returns it as read off the wire, and its flag. */
	private JSONObject send(JSONObject request, AtomicReference<String> reply, int[] flag) throws Exception {
		new SocketClientTask(new MinaResonse.MinaResponser() {
			public void onResponse(String response) {
				reply.set(response);
			}

			public void ontimeOut() {
			}
		}).execute(request);
		byte[] body;
		do { // skip the service's plain heartbeats
			body = frame(flag);
		} while (flag[0] == 0);
		byte[] json = AESOperator.getInstance().decrypt(body, (flag[0] >> 4) - 1);
		return new JSONObject(new String((flag[0] & 15) == 1 ? ZipUtil.uncompressToString(json) : json, "UTF-8"));
	}

	private void answer(JSONObject reply, int flag) throws Exception {
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		if ((flag & 15) == 1)
			body = ZipUtil.compressToByte(reply.toString());
		if (flag >> 4 > 0)
			body = AESOperator.getInstance().encrypt(body, (flag >> 4) - 1);
		out.writeInt(body.length);
		out.writeByte(flag);
		out.write(body);
		out.flush();
	}

	@Test
	public void requestsGoOutEncryptedZippedWhenLongWithTheirIdAndRepliesReachTheirCaller() throws Exception {
		try (ServerSocket server = new ServerSocket(LocalBroadCastService.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			connect(server);

			String list = "{\"workspaceList\":[{\"workspaceName\":\"Main\",\"symbolList\":["
					+ "{\"name\":\"AAPL\",\"interval\":\"5\",\"id\":0},{\"name\":\"MSFT\",\"interval\":\"15\",\"id\":1},"
					+ "{\"name\":\"GOOG\",\"interval\":\"60\",\"id\":2},{\"name\":\"AMZN\",\"interval\":\"D\",\"id\":3}]}]}";
			JSONObject[] requests = {
					new JSONObject().put("method", "Able_unsubscribe").put("symbol", "AAPL").put("interval", "5"),
					new JSONObject().put("method", "Able_update_workspace_data").put("workspaceList", list) };
			int[] replyFlags = { 0x31, 0 }; // encrypted and zipped; plain
			for (int i = 0; i < 2; i++) {
				AtomicReference<String> reply = new AtomicReference<String>();
				int[] flag = new int[1];
				JSONObject sent = send(requests[i], reply, flag);
				assertEquals(i, flag[0] & 15); // zipped from 200 bytes on
				assertEquals(requests[i].getString("method"), sent.getString("method"));
				assertEquals(requests[i].optString("workspaceList"), sent.optString("workspaceList"));
				String id = sent.getString("requestId");
				assertNotNull(MinaResponseController.getResponseById(id));

				answer(new JSONObject().put("method", sent.getString("method") + "_return").put("requestId", id)
						.put("error_code", 0), replyFlags[i]);
				AppHost.waitFor(() -> reply.get() != null);
				assertEquals(id, new JSONObject(reply.get()).getString("requestId"));
				assertNull(MinaResponseController.getResponseById(id));
			}
		}
	}

	@Test
	public void anIdleSessionIsProbedAndClosedWhenTheServerStaysSilent() throws Exception {
		try (ServerSocket server = new ServerSocket(LocalBroadCastService.PORT, 1, InetAddress.getByName("127.0.0.1"))) {
			connect(server);
			BaseSocket.getSession().getConfig().setIdleTime(IdleStatus.READER_IDLE, 1);
			int[] flag = new int[1];
			byte[] body;
			do { // skip the heartbeat
				body = frame(flag);
			} while (body.length != 1);
			assertEquals(0, flag[0]);
			assertEquals(0, body[0]);
			LocalBroadCastService.setCanReconnect(false);
			AppHost.waitFor(() -> !LocalBroadCastService.isConnect()); // no answer within 15 s
		}
	}

	@Test
	public void encryptionUtilUsesTheProtocolCipher() throws Exception {
		byte[] json = "{\"method\":\"Able_heartbeat\"}".getBytes(StandardCharsets.UTF_8);
		byte[] sealed = EncryptionUtil.encryptByAES128(json, 2);
		assertArrayEquals(json, AESOperator.getInstance().decrypt(sealed, 2));
		assertArrayEquals(json, EncryptionUtil.unencryptByAES128(sealed, 2));
	}
}
