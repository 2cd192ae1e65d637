package telnolor;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.concurrent.*;

import org.junit.Test;

import telnolor.jaxmpp.core.client.*;
import telnolor.jaxmpp.core.client.xml.*;
import telnolor.jaxmpp.core.client.xmpp.modules.chat.*;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.*;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import telnolor.jaxmpp.core.client.xmpp.modules.roster.RosterModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.*;
import telnolor.jaxmpp.j2se.*;

public class ScratchJaxmppTest {
	Jaxmpp client(String user, String pass) throws Exception {
		Jaxmpp j = new Jaxmpp();
		j.getProperties().setUserProperty("PresenceModule#PRESENCE_STORE", new J2SEPresenceStore());
		ConnectionConfiguration cc = j.getConnectionConfiguration();
		cc.setServer("localhost");
		cc.setPort(5222);
		cc.setUserJID(BareJID.bareJIDInstance(user, "localhost"));
		cc.setUserPassword(pass);
		j.getModulesManager().register(new MucModule());
		j.getModulesManager().register(new RosterModule());
		j.getModulesManager().register(new MessageModule());
		j.getModulesManager().register(new PresenceModule());
		j.login(true);
		return j;
	}

	@Test
	public void chatAndMuc() throws Exception {
		Jaxmpp a = client("alice", "secret1");
		Jaxmpp b = client("bob", "secret2");
		assertTrue(a.isConnected());
		final BlockingQueue<String> got = new LinkedBlockingQueue<>();
		b.getEventBus().addHandler(MessageModule.MessageReceivedHandler.MessageReceivedEvent.class,
				(MessageModule.MessageReceivedHandler) (so, chat, m) -> {
					try { got.add(m.getBody() + "|" + m.getExtend().getAsString()); } catch (Exception e) { got.add("ERR " + e); }
				});
		Message m = Message.create();
		m.setTo(JID.jidInstance("bob", "localhost"));
		m.setType(StanzaType.chat);
		m.setBody("hi <b>");
		Element ext = ElementFactory.create("extend");
		ext.addChild(ElementFactory.create("user")).addChild(ElementFactory.create("uid", "7", null));
		m.setExtend(ext);
		a.getModule(MessageModule.class).writeMessage(m);
		System.out.println("GOT " + got.poll(10, TimeUnit.SECONDS));

		final BlockingQueue<String> muc = new LinkedBlockingQueue<>();
		b.getEventBus().addHandler(MucModule.MucMessageReceivedHandler.MucMessageReceivedEvent.class,
				(MucModule.MucMessageReceivedHandler) (so, msg, room, nick, d) -> {
					try { muc.add(nick + ":" + msg.getBody() + "|" + (msg.getExtend() == null ? null : msg.getExtend().getAsString())); } catch (Exception e) { muc.add("ERR " + e); }
				});
		b.getEventBus().addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class,
				(MucModule.YouJoinedHandler) (so, room, nick, aff) -> muc.add("joined " + nick + " " + aff));
		a.getEventBus().addHandler(MucModule.YouJoinedHandler.YouJoinedEvent.class,
				(MucModule.YouJoinedHandler) (so, room, nick, aff) -> muc.add("A joined " + nick + " " + aff));
		b.getEventBus().addHandler(MucModule.OccupantComesHandler.OccupantComesEvent.class,
				(MucModule.OccupantComesHandler) (so, room, occ, nick, el) -> { try { muc.add("comes " + nick + " " + occ.getUid() + " " + (el == null ? null : el.getAsString())); } catch (Exception e) {} });
		String roomName = "r" + System.currentTimeMillis();
		Element e2 = ElementFactory.create("extend");
		e2.addChild(ElementFactory.create("user")).addChild(ElementFactory.create("uid", "8", null));
		Room ra = a.getModule(MucModule.class).join(roomName, "conference.localhost", "alice", e2);
		System.out.println(muc.poll(10, TimeUnit.SECONDS));
		Room rb = b.getModule(MucModule.class).join(roomName, "conference.localhost", "bob");
		System.out.println(muc.poll(10, TimeUnit.SECONDS));
		Thread.sleep(500);
		ra.sendMessage("hello room");
		for (int i = 0; i < 4; i++) System.out.println("MUC " + muc.poll(3, TimeUnit.SECONDS));
		final BlockingQueue<String> aff = new LinkedBlockingQueue<>();
		a.getModule(MucModule.class).getAffiliation(JID.jidInstance(ra.getRoomJid()), Affiliation.owner, new MucModule.MucAffiliationItemsAsyncCallback() {
			public void affiliationListReceived(BareJID r, java.util.ArrayList<telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule.Item> items) { aff.add("items " + items.size() + " " + items.get(0).getJid() + " " + items.get(0).getAffiliation()); }
			public void onError(Stanza s, XMPPException.ErrorCondition c) { aff.add("error " + c); }
			public void onTimeout() { aff.add("timeout"); }
		});
		System.out.println("AFF " + aff.poll(10, TimeUnit.SECONDS));
		a.disconnect();
		b.disconnect();
	}
}
