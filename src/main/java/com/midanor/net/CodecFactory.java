/*
 * Supplies the MINA codec pair for the socket: one MessageDecoder and one MessageEncoder, built
 * once and returned to every session, since CumulativeProtocolDecoder keeps accumulated bytes per
 * session.
 */
package com.midanor.net;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class CodecFactory implements ProtocolCodecFactory {

	private final MessageDecoder decoder;
	private final MessageEncoder encoder;

	public CodecFactory() {
		super();
		decoder = new MessageDecoder();
		encoder = new MessageEncoder();
	}

	@Override
	public ProtocolEncoder getEncoder(final IoSession session) throws Exception {
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(final IoSession session) throws Exception {
		return decoder;
	}

}
