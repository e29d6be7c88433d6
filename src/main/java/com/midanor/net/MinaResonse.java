package com.midanor.net;

/**
 * A pending request: its id goes out as requestId, and its responser is called with the reply or
 * on timeout.
 */
public class MinaResonse {
	private int id;
	private MinaResponser minaResponser;

	public MinaResonse(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public MinaResponser getMinaResponser() {
		return minaResponser;
	}

	public void setMinaResponser(MinaResponser minaResponser) {
		this.minaResponser = minaResponser;
	}

	public interface MinaResponser {
		void onResponse(String response);

		void ontimeOut();
	}
}
