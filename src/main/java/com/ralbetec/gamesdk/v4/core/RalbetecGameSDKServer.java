/*
 * A simple holder for a list of game servers, which stays null until setListGameServer is called.
 */
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.model.RalbetecGameServer;

import java.util.List;

public class RalbetecGameSDKServer {
	private List<RalbetecGameServer> listGameServer;

	public List<RalbetecGameServer> getListGameServer() {
		return listGameServer;
	}

	public void setListGameServer(List<RalbetecGameServer> listGameServer) {
		this.listGameServer = listGameServer;
	}

}
