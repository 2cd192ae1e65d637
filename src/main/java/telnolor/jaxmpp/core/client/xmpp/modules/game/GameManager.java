/*
 * Keeps the client's games in a map keyed by room bare JID. createGameInstance only builds a Game,
 * and register must follow for get and contains to find it. setContext must run first, because
 * each new game takes whatever context the manager holds at creation.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Context;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.xml.Element;

public class GameManager {

	/**
	 * Static, so ids are unique across all managers in the JVM, and the first game created gets 1.
	 */
	protected static long chatIds = 1L;

	protected Context context;

	protected SessionObject sessionObject;

	protected final Map<BareJID, Game> games = new HashMap<BareJID, Game>();

	public boolean contains(BareJID roomJID) {
		return games.containsKey(roomJID);
	}

	protected Game createGameInstance(BareJID roomJid, String gameId, String nickname, Element extend) {
		Game game = new Game(chatIds++, gameId,context, roomJid, nickname);
		game.setExtend(extend);
		return game;
	}

	public Game get(BareJID roomJID) {
		return games.get(roomJID);
	}

	public Collection<Game> getGames() {
		return games.values();
	}

	SessionObject getSessionObject() {
		return sessionObject;
	}

	protected void initialize() {

	}

	/**
	 * A game with an already registered room JID replaces the earlier entry.
	 */
	public void register(Game room) {
		games.put(room.getGameJid(), room);
	}

	public boolean remove(BareJID roomJid) {
		return games.remove(roomJid) != null;		
	}

	public void setContext(Context context) {
		this.context = context;
		this.setSessionObject(context.getSessionObject());
	}

	void setSessionObject(SessionObject sessionObject) {
		this.sessionObject = sessionObject;
	}

}
