/*
 * Plain holder for a game server's ids, names, address and zone, all as public strings.
 */
package com.ralbetec.gamesdk.v4.model;

public class RalbetecGameServer {
	public String serverID;
	public String serverName;
	public String serverDisplayName;
	public String serverAddress;
	public String zoneID;
	public String zoneName;
}
