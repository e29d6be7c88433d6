/*
 * Keeps a static registry of pending MinaResonse objects, keyed by their numeric id as a string.
 * createResponse creates the map if needed, takes the next id and registers the response; callers
 * look it up with getResponseById and drop it with removeResponse.
 */
package com.midanor.net;

import android.util.Log;

import java.util.HashMap;

public class MinaResponseController {

	private static final String TAG="MinaResponseController";
	private static HashMap<String, MinaResonse> responses;
	static int id = 1;

	public MinaResponseController() {
		// Constructing an instance replaces the shared map, discarding every registered response.
		responses = new HashMap<String, MinaResonse>();
	}

	public static MinaResonse getResponseById(final String id) {
		return responses.get(id);
	}

	public static void removeResponse(final MinaResonse response) {
		if(response!=null){
			Log.e("debug","MinaResponseController  removeResponse:"+response.getId());
			responses.remove(response.getId() + "");
		}
	}

	public static MinaResonse createResponse() {
		try {
			if (responses == null) {
				responses = new HashMap<String, MinaResonse>();
			}
			int rid=getId();
			Log.e("debug","MinaResponseController  createResponseId:"+rid);
			final MinaResonse response = new MinaResonse(rid);
			// Keyed by the static id, which getId has just made equal to rid. Ids start at 2
			// because the counter begins at 1 and is incremented before it is returned.
			responses.put(id + "", response);
			return response;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public static void print() {
	}
	
	public static int getId(){
		id++;
		return id;
	}
	

	public static HashMap<String, MinaResonse> getResponses() {
		return responses;
	}
}
