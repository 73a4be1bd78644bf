// Stand-in for the BungeeCord proxy, a host that is not rebuilt: it only tells which server an
// online player of the stand-in Bukkit server is on, and refuses every other call.
package net.md_5.bungee;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

import org.bukkit.Bukkit;

public class StandInProxy extends ProxyServer {
	/** A player online on the stand-in Bukkit server, on the server named at its start; else null. */
	@Override
	public ProxiedPlayer getPlayer(String name) {
		if (Bukkit.getPlayer(name) == null) {
			return null;
		}
		ServerInfo info = answering(ServerInfo.class, "getName", Bukkit.getServerName());
		// The player answers only getServer, its server only getInfo, and that only getName; every
		// other call throws, unlike BungeeCord's objects. The name is the one given to Bukkit.main
		// for every player.
		return answering(ProxiedPlayer.class, "getServer", answering(Server.class, "getInfo", info));
	}

	/** An object of the interface that answers the one method with the value. */
	private static <T> T answering(Class<T> type, String method, Object value) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, called, args) -> {
			if (called.getName().equals(method)) {
				return value;
			}
			throw unsupported();
		}));
	}

	private static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("not in the stand-in proxy");
	}

	@Override public String getName() { throw unsupported(); }
	@Override public String getVersion() { throw unsupported(); }
	@Override public String getTranslation(String name, Object... args) { throw unsupported(); }
	@Override public Logger getLogger() { throw unsupported(); }
	@Override public Collection<ProxiedPlayer> getPlayers() { throw unsupported(); }
	@Override public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
	@Override public Map<String, ServerInfo> getServers() { throw unsupported(); }
	@Override public ServerInfo getServerInfo(String name) { throw unsupported(); }
	@Override public PluginManager getPluginManager() { throw unsupported(); }
	@Override public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
	@Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
	@Override public ReconnectHandler getReconnectHandler() { throw unsupported(); }
	@Override public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
	@Override public void stop() { throw unsupported(); }
	@Override public void stop(String reason) { throw unsupported(); }
	@Override public void registerChannel(String channel) { throw unsupported(); }
	@Override public void unregisterChannel(String channel) { throw unsupported(); }
	@Override public Collection<String> getChannels() { throw unsupported(); }
	@Override public String getGameVersion() { throw unsupported(); }
	@Override public int getProtocolVersion() { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	@Override public CommandSender getConsole() { throw unsupported(); }
	@Override public File getPluginsFolder() { throw unsupported(); }
	@Override public TaskScheduler getScheduler() { throw unsupported(); }
	@Override public int getOnlineCount() { throw unsupported(); }
	@Override public void broadcast(String message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent... message) { throw unsupported(); }
	@Override public void broadcast(BaseComponent message) { throw unsupported(); }
	@Override public Collection<String> getDisabledCommands() { throw unsupported(); }
	@Override public ProxyConfig getConfig() { throw unsupported(); }
	@Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw unsupported(); }
	@Override public Title createTitle() { throw unsupported(); }
	@Override public Unsafe unsafe() { throw unsupported(); }
}
