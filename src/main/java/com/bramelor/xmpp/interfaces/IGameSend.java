/*
 * Declares the outgoing game actions a client can send to a room, with targets given as seat
 * numbers; joinRoom binds the IGameReceiver that gets the room's events.
 */
package com.bramelor.xmpp.interfaces;

import com.bramelor.xmpp.game.GameRoomInfo;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public interface IGameSend {

	/**
	 * 坐下
	 */
	void joinRoom(AsyncCallback callback, IGameReceiver r, GameRoomInfo info, boolean isObserver);

	void onKowner(int target);

	/**
	 * 让坐
	 * @param seat
	 */
	void ready(int seat);

	/**
	 * Besides joinRoom, only cancel and pass take an AsyncCallback.
	 */
	void cancel(AsyncCallback callback);

	void quit(int seat);

	void kick(int seat, int type);

	void start();

	void vote(int targetSeat);

	void copOut();

	void copUp();

	void copMove(int direction);

	void copVote(int direction);

	void shoot(int target);

	void pass(AsyncCallback callback);

	void guard(int target);

	void kill(int target);

	void see(int target);

	void boom();

	/**
	 * Takes two ints, killed and saves, unlike the boolean save and poison flags in Witch.
	 */
	void witch(int killed, int saves);

	/**
	 * This takes the telnolor Actor type, not ActorE.
	 */
	void actor(Actor actor);

	void sendGift(int id, int seat, int toSeat, int num, int touid);

	void sendChat(String msg, int myseat, int from);
}
