/*
 * Routes incoming IQ stanzas that carry a game child to event handlers, and joins game rooms
 * through a private GameManager. The criteria accept an iq element with a from attribute and a
 * game child. process then fires a notice event for the game's notice children and a command event
 * for its cmd children. The nick is the sender's resource, and the game is looked up by the
 * sender's bare JID. beforeRegister hands the module's context to the manager, so joins should
 * wait until the module is registered.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

import java.util.List;
import java.util.Set;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.Connector;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.criteria.ElementCriteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.core.client.xmpp.utils.DateTimeFormat;

public class GameModule extends AbstractStanzaModule<Stanza> {
	public final static String version = "1225";
	public static String ID = "1";
	public static String TYPE = "1";

	private final static Criteria DIRECT_INVITATION_CRIT = ElementCriteria.name("iq").add(ElementCriteria.name("game"));

	private GameManager gamesManager = new GameManager();
	/**
	 * Matching delegates to checkElement; this object is what getCriteria returns to the stanza
	 * router.
	 */
	private final Criteria crit = new Criteria() {

		@Override
		public Criteria add(Criteria criteria) {
			return null;
		}

		@Override
		public boolean match(Element element) throws XMLException {
			return checkElement(element);
		}

	};
	private final DateTimeFormat dtf = new DateTimeFormat();

	/**
	 * Wires the connector state handler and gives the games manager its context. Until this runs,
	 * the manager has no context, and games created by join could not reach a writer.
	 */
	@Override
	public void beforeRegister() {
		super.beforeRegister();

		// Events
		this.context.getEventBus().addHandler(Connector.StateChangedHandler.StateChangedEvent.class,
				new Connector.StateChangedHandler() {
					@Override
					public void onStateChanged(telnolor.jaxmpp.core.client.SessionObject sessionObject, Connector.State oldState,
							Connector.State newState) throws JaxmppException {
						onConnectorStateChanged(sessionObject, oldState, newState);
					}
				});

		this.gamesManager.setContext(this.context);

		this.context.getEventBus().addHandler(SessionObject.ClearedHandler.ClearedEvent.class, new SessionObject.ClearedHandler() {
			@Override
			public void onCleared(SessionObject sessionObject, Set<SessionObject.Scope> scopes) throws JaxmppException {

			}
		});

	}

	protected boolean checkElement(Element element) throws XMLException {
		// All three checks must hold: an iq element, a from attribute and a game child. process
		// relies on the last two, calling getFrom() and getFirstChild("game") without null checks.
		return element.getAttribute("from") != null && (element.getName().equals("iq") && element.getFirstChild("game") != null);
	}

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	/**
	 * Joins once per room. A known room returns the stored game without sending anything, so a
	 * repeated call sends no new join. A new game sends join with extend through rejoin and is
	 * registered only afterwards.
	 */
	public Game join(AsyncCallback callback, String localpart, String domain, String gameId, String nickname, Element extend)
			throws XMLException, JaxmppException {
		Game game;

		BareJID roomJID = BareJID.bareJIDInstance(localpart, domain);

		if (gamesManager.contains(roomJID))
			game = gamesManager.get(roomJID);
		else {
			game = gamesManager.createGameInstance(roomJID, gameId, nickname, extend);
			game.rejoin(callback);
			gamesManager.register(game);
		}
		return game;
	}

	/**
	 * The werewolf game's join: room game at mucService as nick, with the user's element; joins as an observer
	 * (ob_in) when obsIn. A known room is joined again with the same game.
	 */
	public Game join(AsyncCallback callback, String game, String mucService, String nick, Element user, boolean obsIn)
			throws XMLException, JaxmppException {
		BareJID roomJID = BareJID.bareJIDInstance(game, mucService);
		Game g = gamesManager.get(roomJID);
		// Unlike the other join, a known game is reused here and a command is still sent on every
		// call. A new game takes the module-wide ID as its gameId.
		if (g == null) {
			g = gamesManager.createGameInstance(roomJID, ID, nick, user);
		}
		// Sends ob_in when obsIn is true and join otherwise, with user as the cmd element's only
		// child.
		g.sendCmd(callback, obsIn ? GameCmd.ob_in : GameCmd.join, user);
		// For a game that was already registered, this puts the same object back under the same
		// key.
		gamesManager.register(g);
		return g;
	}

	/**
	 * Only drops the local entry; no stanza is sent to the room.
	 */
	public void quit(BareJID roomJid) {
		gamesManager.remove(roomJid);
	}

	protected void onConnectorStateChanged(SessionObject sessionObject, Connector.State oldState, Connector.State newState)
			throws XMLException, JaxmppException {
		// A null new state is treated as a disconnect, the same as disconnected and disconnecting.
		if (newState == null || newState == Connector.State.disconnected || newState == Connector.State.disconnecting)
			onNetworkDisconnected();
	}

	/**
	 * Empty here, so a disconnect leaves registered games in place unless a subclass overrides
	 * this.
	 */
	protected void onNetworkDisconnected() throws XMLException, JaxmppException {
	}

	@Override
	public void process(Stanza element) throws JaxmppException {
		JID senderJID = element.getFrom();
		BareJID roomJid = senderJID.getBareJid();
		String nick = senderJID.getResource();

		// game is null when the sender's room was never registered, and the events below still
		// fire with that null game.
		Game game = gamesManager.get(roomJid);
		List<Element> notices= element.getFirstChild("game").getChildren("notice");
		// Notices are dispatched before commands, so a stanza carrying both reaches notice
		// handlers first. An empty list fires no event.
		if (notices.isEmpty() == false) {
			fireEvent(new GameNoticeHandler.GameNoticeHandlerEvent(context.getSessionObject(), game, nick, notices));
		}
		
		List<Element> cmds = element.getFirstChild("game").getChildren("cmd");
		if (cmds.isEmpty() == false) {
			fireEvent(new GameCmdHandler.GameCmdHandlerEvent(context.getSessionObject(), game, nick, cmds));
		}
	}

	public interface GameCmdHandler extends EventHandler {

		void onGameCmdReceived(SessionObject sessionObject, Game game, String nick, List<Element> cmds);

		/**
		 * Carries the game, the sender nick and the cmd list from one stanza to each registered
		 * GameCmdHandler.
		 */
		public static class GameCmdHandlerEvent extends JaxmppEvent<GameCmdHandler> {
			private Game game;
			private String nick;
			private List<Element> cmds;

			protected GameCmdHandlerEvent(SessionObject sessionObject, Game game, String nick,  List<Element> cmds) {
				super(sessionObject);
				this.game = game;
				this.nick = nick;
				this.cmds = cmds;
			}

			@Override
			protected void dispatch(GameCmdHandler handler) throws Exception {
				handler.onGameCmdReceived(sessionObject, game, nick, cmds);
			}

		}

	}

	public interface GameErrorHandler extends EventHandler {

		void onGameErrorReceived(SessionObject sessionObject, Game game, Element error);

		public static class GameErrorHandlerEvent extends JaxmppEvent<GameErrorHandler> {
			private Game game;
			private Element error;

			protected GameErrorHandlerEvent(SessionObject sessionObject, Game game, Element error) {
				super(sessionObject);
				this.game = game;
				this.error = error;
			}

			@Override
			protected void dispatch(GameErrorHandler handler) throws Exception {
				handler.onGameErrorReceived(sessionObject, game, error);
			}

		}

	}

	public interface GameNoticeHandler extends EventHandler {

		void onGameNoticeReceived(SessionObject sessionObject, Game game, String nick,  List<Element> notice);

		public static class GameNoticeHandlerEvent extends JaxmppEvent<GameNoticeHandler> {
			private Game game;
			private String nick;
			private List<Element> notice;

			protected GameNoticeHandlerEvent(SessionObject sessionObject, Game game, String nick,  List<Element> notice) {
				super(sessionObject);
				this.game = game;
				this.nick = nick;
				this.notice = notice;
			}

			@Override
			protected void dispatch(GameNoticeHandler handler) throws Exception {
				handler.onGameNoticeReceived(sessionObject, game, nick, notice);
			}

		}

	}

}
