package com.midanor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.junit.Test;

/** The client's framing of what the server sends: [int32 n][flag][n body bytes]. */
public class MessageDecoderTest {

	private final MessageDecoder decoder = new MessageDecoder();
	private final ProtocolCodecSession session = new ProtocolCodecSession();

	private static byte[] frame(int flag, String body) {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		return ByteBuffer.allocate(b.length + 5).putInt(b.length).put((byte) flag).put(b).array();
	}

	private void read(byte[] bytes) throws Exception {
		decoder.decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
	}

	private void expect(byte[]... frames) {
		assertEquals(frames.length, session.getDecoderOutputQueue().size());
		for (byte[] f : frames)
			assertArrayEquals(Arrays.copyOfRange(f, 4, f.length), (byte[]) session.getDecoderOutputQueue().poll());
	}

	@Test
	public void splitFramesWaitTwoFramesInOneReadBothComeAndANegativeLengthIsDropped() throws Exception {
		// a socket: bytes may come in pieces
		session.setTransportMetadata(new DefaultTransportMetadata("nio", "socket", false, true,
				InetSocketAddress.class, IoSessionConfig.class, IoBuffer.class));
		byte[] a = frame(0x51, "{\"method\":\"a\"}");
		byte[] b = frame(0, "{\"method\":\"b\"}");

		read(Arrays.copyOfRange(a, 0, 3));
		read(Arrays.copyOfRange(a, 3, a.length - 2));
		expect();
		read(Arrays.copyOfRange(a, a.length - 2, a.length));
		expect(a);

		byte[] both = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		read(both);
		expect(a, b);

		try {
			read(new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xf0, 1, 2, 3 });
			fail();
		} catch (ProtocolDecoderException e) {
			assertTrue(e.getMessage().contains("Invalid data length"));
		}
		expect();
		read(b);
		expect(b);
	}
}
