/*
 * Splits the inbound byte stream into frames made of a four-byte length header followed by a body,
 * and passes each body on as a byte array. CumulativeProtocolDecoder keeps unread bytes and calls
 * doDecode again while it returns true, so each call consumes at most one frame.
 */
package com.midanor.net;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MessageDecoder extends CumulativeProtocolDecoder {

    Charset charset = Charset.forName("utf-8");
	
	@Override
	protected boolean doDecode(final IoSession session, final IoBuffer in,
			final ProtocolDecoderOutput out) throws Exception {
		if (in.remaining() < 4) {
			return false;
		}
		if (in.remaining() > 1) {
			in.mark();//在当前位置打个标记
			// The body is one byte longer than the header value, which is read big-endian,
			// IoBuffer's default order. Example: a header of 9 needs 14 bytes buffered, 4 of
			// header and 10 of body.
			final int dataLength = in.getInt(in.position()) + 1;// 不改变缓冲区数据指针的位置。数据包长度
			// A negative header, or Integer.MAX_VALUE overflowing after the +1, discards the whole
			// buffer and fails the decode.
			if (dataLength < 0) {
				in.position(in.limit());
				throw new ProtocolDecoderException("Invalid data length: " + dataLength);
			}
			if (dataLength > in.remaining() - 4) {// 如果消息内容不够，则重置，相当于不读取size
				in.reset();
				return false;// 等待消息补全
			} else {
				in.getInt();
				final byte[] data = new byte[dataLength];
				in.get(data, 0, dataLength);
				if (data != null && data.length > 0) {
					out.write(data);
				}
				in.remaining();
				return true;// 数据已经读取完或多或少
			}
		} else {
			return false;
		}
	}

	/**
	 * 字节数组转换为整形
	 * 
	 * @param b
	 * @return
	 */
	public static int byteArray2int(final byte[] b) {
		// Right-aligns the last four bytes of b as a big-endian int and zero-fills any missing
		// high bytes; for example {0x01, 0x02} gives 0x0102, which is 258, and bytes before the
		// last four are ignored.
		final byte[] a = new byte[4];
		int i = a.length - 1, j = b.length - 1;
		for (; i >= 0; i--, j--) {// 从b的尾部(即int值的最后位)开始copy数据
			if (j >= 0)
				a[i] = b[j];
			else
				a[i] = 0;// 如果b.length不足4,则将高位补0
		}
		int v0 = (a[0] & 0xff) << 24;// &0xff将byte值无差异转成int,避免java自动向高认为补码
		int v1 = (a[1] & 0xff) << 16;
		final int v2 = (a[2] & 0xff) << 8;
		final int v3 = a[3] & 0xff;
		return v0 + v1 + v2 + v3;
	}

}
