/*
 * Encoder half of the codec that CodecFactory gives each session; encode receives every outgoing
 * object and logs a debug line.
 */
package com.midanor.net;

import android.util.Log;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(final IoSession session, final Object obj,
			final ProtocolEncoderOutput protocolEncoderOutput)
			throws Exception {
		Log.e("debug","encodeing");
	}

}
