/*
 * Declares the callbacks through which game events reach a receiver, one method per event. Seats
 * arrive as ints, and parsed nodes arrive as Player, Observer, ActorE, Kill and Witch. A receiver
 * is handed to IGameSend.joinRoom, which ties the sending and receiving sides of a room together.
 */
package com.bramelor.xmpp.interfaces;

import android.util.SparseArray;

import com.bramelor.xmpp.game.model.ActorE;
import com.bramelor.xmpp.game.model.Kill;
import com.bramelor.xmpp.game.model.Observer;
import com.bramelor.xmpp.game.model.Player;
import com.bramelor.xmpp.game.model.Witch;

import java.util.List;
import java.util.Map;

import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public interface IGameReceiver {
	void onGameInfo(String owner, String roomName, String status, String id);

	/**
	 * Observers arrive here as a List<Observer>, but onObsOut identifies a departing observer by
	 * seat number only.
	 */
	void onObsResult(List<Observer> actors);

	void onObsIn(Observer player);

	void onObsOut(int seat);

	/**
	 * 加入房间
	 */
	void onReady(Player player);

	/**
	 * 房间内所有人
	 */
	void onPlayers(java.util.List<Player> players);

	void onOwner(int seat);

	void onQuit(int seat);

	/**
	 * This takes the telnolor Actor type, while onResult, onKilled and onActorResult take ActorE.
	 */
	void onActors(java.util.List<Actor> actors);

	void onResult(java.util.List<ActorE> actors);

	void onStartResult(String result);

	void onStartEnable();

	void onGameOver(String result);

	void onDay(String result);

	void onNight(String result);

	void onCopResult(java.util.List<Integer> seats);

	/**
	 * Both message callbacks share the signature (message, guess, dir); only the method name tells
	 * the two streams apart.
	 */
	void onLookMessageReceive(String message, int guess, int dir);

	void onGameMessageReceive(String message, int guess, int dir);

	void onSayNotice(int seat, int seconds);

	void onVoteEnable(int seat);

	/**
	 * votes is an Android SparseArray keyed by int with a list of ints per key, which avoids boxed
	 * Integer keys; exile is a plain list of ints.
	 */
	void onVoteResult(int thief, Map<String, String> order, ActorE compel,
			String win, SparseArray<List<Integer>> votes, List<Integer> exile);

	void onLastwordsNotice(int seat, int seconds);

	void onLastwordsEnable(int seat);

	void onCopEnable(int seat);

	/**
	 * The order here is seconds then seat, the reverse of onSayNotice and onLastwordsNotice.
	 */
	void onCopSayNotice(int seconds, int seat);

	void onCopOut(int seat);

	void onCopSayEnable(int seat);

	void onCopVoteEnable(int seat, List<Integer> list);

	void onCopVoteResult(SparseArray<List<Integer>> votes, List<Integer> l,
			int j);

	void onCopMoveResult(int seat, boolean cop);

	void onCopMoveEnable(int seat, List<Integer> seats);

	void onCopMoveNotice(int seat);

	void onKillEnable(int seat);

	void onKillResult(Kill kill);

	void onSeeEnable(int seat);

	void onSeeResult(ActorE player);

	void onSayEnable(int seat);

	void onWitchEnable(int seat, Witch witch);

	/**
	 * Takes seconds and lastSeat rather than the single seat passed to onKillEnable or
	 * onSeeEnable.
	 */
	void onGuardEnable(int seconds, int lastSeat);

	void onBoomNotice(int seat, boolean canBoom);

	void onKilled(List<ActorE> actors);

	void onShootEnable(int seat);

	void onShootResult(int seat);

	/**
	 * seat is the kicked seat, operator the kicker's seat and type the kick type (0 when none is sent).
	 */
	void onKick(int seat, int operator, int type);

	void onKillNotice(int seat);

	void onSeeNotice(int seat);

	void onShootNotice(int mySeat);

	void onGuardPass();

	void onCancel(Kill kill);

	void onShootPass();

	void onActorResult(List<ActorE> actors);

	void onSpeak(int seat, int status);

	void onWitchPass();

	void onWitchNotice(int seat);

	/**
	 * Carries both seats and uids for sender and receiver, so a receiver can match on either.
	 */
	void onGiftReceive(int giftId, int fromSeat, int toSeat, int count, int fromUid, int toUid);

	void onKilledResult(Map<String, String> room, int seat, boolean opend);

	void onActorEnable(int seat);
}
