// Stand-in for the telnolor.jaxmpp XMPP client library (a repackaged Tigase JaXMPP fork, not served by any
// registry): only the members this app calls; the protocol work is done by Smack (see j2se.Jaxmpp).
package telnolor.jaxmpp.core.client.xmpp.modules.chat;

import java.util.HashMap;
import java.util.Map;

import telnolor.jaxmpp.core.client.BareJID;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.criteria.Criteria;
import telnolor.jaxmpp.core.client.eventbus.EventHandler;
import telnolor.jaxmpp.core.client.eventbus.JaxmppEvent;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.AbstractStanzaModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Message;

/**
 * One-to-one messages: every message that is not groupchat and does not come from a joined room.
 */
public class MessageModule extends AbstractStanzaModule<Message> {
	public interface MessageReceivedHandler extends EventHandler {
		void onMessageReceived(SessionObject sessionObject, Chat chat, Message message);

		class MessageReceivedEvent extends JaxmppEvent<MessageReceivedHandler> {
			private final Chat chat;
			private final Message message;

			public MessageReceivedEvent(SessionObject sessionObject, Chat chat, Message message) {
				super(sessionObject);
				this.chat = chat;
				this.message = message;
			}

			@Override
			protected void dispatch(MessageReceivedHandler handler) {
				handler.onMessageReceived(sessionObject, chat, message);
			}
		}
	}

	private final Map<BareJID, Chat> chats = new HashMap<BareJID, Chat>();
	private long chatIds = 1;

	private final Criteria crit = new Criteria() {
		@Override
		public Criteria add(Criteria criteria) {
			return this;
		}

		@Override
		public boolean match(Element element) throws XMLException {
			if (!"message".equals(element.getName()) || "groupchat".equals(element.getAttribute("type"))
					|| element.getAttribute("from") == null)
				return false;
			MucModule muc = context.getModuleProvider().getModule(MucModule.class);
			return muc == null || !muc.isRoom(JID.jidInstance(element.getAttribute("from")).getBareJid());
		}
	};

	@Override
	public Criteria getCriteria() {
		return crit;
	}

	@Override
	public String[] getFeatures() {
		return null;
	}

	@Override
	public void process(Message message) throws JaxmppException {
		JID from = message.getFrom();
		Chat chat;
		synchronized (chats) {
			chat = chats.get(from.getBareJid());
			if (chat == null) {
				chat = new Chat(chatIds++, from, message.getFirstChild("thread") == null ? null : message.getFirstChild("thread").getValue());
				chats.put(from.getBareJid(), chat);
			} else {
				chat.setJid(from);
			}
		}
		fireEvent(new MessageReceivedHandler.MessageReceivedEvent(context.getSessionObject(), chat, message));
	}

	public void writeMessage(Message message) throws JaxmppException {
		if (message.getId() == null)
			message.setId(telnolor.jaxmpp.core.client.UIDGenerator.next());
		write(message);
	}
}
