// Stand-in for the server API's static entry point, backed by the stand-in Server.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static Logger getLogger() {
		return Logger.getLogger("Server");
	}

	public static void broadcastMessage(String message) {
		server.getOnlinePlayers().forEach(player -> player.sendMessage(message));
	}
}
