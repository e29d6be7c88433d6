/*
 * Holds the shared connection state for the server at LocalBroadCastService.ADDRESS and PORT: a
 * MINA IoSession that other code stores with setSession and reads with getSession, and a plain
 * java.net.Socket. connectToServer builds and connects the socket when none exists yet. reConnect
 * retries connecting an existing socket within a bounded window. Both fields are static and
 * unsynchronized, so every caller in the process shares one session and one socket.
 */
package com.midanor.service.scoket;

import android.os.Build;
import android.os.StrictMode;

import com.midanor.service.LocalBroadCastService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.apache.mina.core.session.IoSession;

public class BaseSocket {
	private static final String uri = LocalBroadCastService.ADDRESS;
	private static final int port = LocalBroadCastService.PORT;
	private static final int timeout = 3000;

	private static IoSession session;
	public static Socket socket;

	public static IoSession getSession() {
		return session;
	}

	public static void setSession(IoSession s) {
		session = s;
	}

	public static Socket getBaseSocket() {

		return socket;
	}

	/**
	 * 连接到服务器
	 */
	private static void connectToServer() {

		// permitAll lifts the StrictMode thread policy, so the blocking connect below can run even
		// on the main thread, where newer platform levels would otherwise raise
		// NetworkOnMainThreadException.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// A socket is created only when none exists. If the connect fails, the exception is
		// printed and the unconnected socket stays stored.
		if (socket == null) {
			try {
				socket = new Socket();
				socket.setKeepAlive(true);
				// Reads on this socket block for at most 3000 ms before throwing
				// SocketTimeoutException.
				socket.setSoTimeout(timeout);
				socket.setKeepAlive(true);
				socket.setOOBInline(true);
				socket.setReuseAddress(true);
				SocketAddress sockaddr = new InetSocketAddress(uri, port);
				socket.connect(sockaddr);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static class SocketConnectFailedException extends Exception {

	}

	private static long lastReconnectTime;

	private static void reConnect() throws SocketConnectFailedException {
		if (socket == null) {
			return;
		}

		long now = System.currentTimeMillis();
		// A call within 300000 ms (five minutes) of the last attempt returns without trying. The
		// timestamp is set before connecting, so a failed round still starts the wait.
		if (now - lastReconnectTime <= 300000)
			return;
		lastReconnectTime = now;

		// 在12秒内反复尝试连接
		while (!socket.isConnected() && System.currentTimeMillis() - now < 12000) {
			SocketAddress sockaddr = new InetSocketAddress(uri, port);
			try {
				socket.connect(sockaddr, timeout);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// If the socket is still not connected after the 12-second loop, the caller gets
		// SocketConnectFailedException.
		if (socket.isConnected()) {
		} else {
			throw new SocketConnectFailedException();
		}
	}

}
