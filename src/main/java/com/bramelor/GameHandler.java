/*
 * Turns game events posted as Android Messages into calls on a single IGameReceiver, and delivers
 * them on the main thread. Producers get the Handler from getHandler and post messages whose what
 * field picks the event. The arg1 and arg2 fields carry small integers, and obj carries either a
 * ready model object, a String, or an XML Element that is parsed here into model lists or seat
 * maps. Messages that arrive while no receiver is set do nothing, so setReceiver must be called
 * first. registerRecevier clears both the receiver and the handler field.
 */
package com.bramelor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.bramelor.utils.LogUtils;
import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.game.model.ActorE;
import com.bramelor.xmpp.game.model.Kill;
import com.bramelor.xmpp.game.model.Observer;
import com.bramelor.xmpp.game.model.Player;
import com.bramelor.xmpp.game.model.Witch;
import com.bramelor.xmpp.interfaces.IGameReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;

public class GameHandler {

	/**
	 * Target of every dispatched event; while it is null, incoming messages are consumed without
	 * any effect.
	 */
	private IGameReceiver mReceiver;

	public void setReceiver(IGameReceiver r) {
		mReceiver = r;
	}

	/**
	 * Sets both fields to null. A Handler obtained earlier can still be posted to, but its
	 * messages do nothing because mReceiver is null, and later getHandler calls return null.
	 */
	public void registerRecevier() {
		mReceiver = null;
		handler = null;
	}

	/**
	 * Bound to the main looper, so every receiver callback runs on the UI thread whichever thread
	 * posts the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (mReceiver != null) {
				// arg1 and arg2 are copied into locals because case 19 may overwrite arg2 with the
				// voted-out seat before reporting it.
				int arg1 = msg.arg1;
				int arg2 = msg.arg2;
				// msg.what carries the game event code
				switch (msg.what) {
				case 1:
					LogUtils.e("xmpp", "ONPLAYERS");
					// Each direct child becomes one Player. If parsing throws XMLException,
					// onPlayers is not called at all, whereas cases 15, 19, 25 and 38 report
					// partial results from a finally block.
					Element barel = (Element) msg.obj;
					List<Player> players = new ArrayList<Player>();
					try {
						List<Element> childrens = barel.getChildren();
						for (Element child : childrens) {
							Player player = new Player();
							player.parser(child);
							players.add(player);
						}
						mReceiver.onPlayers(players);
					} catch (XMLException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					LogUtils.e("xmpp", "ONREADY");
					// Cases that cast msg.obj to a model type or to String depend on the poster
					// supplying exactly that type; any other type throws ClassCastException on the
					// main thread.
					Player player = (Player) msg.obj;
					mReceiver.onReady(player);
					break;
				case 3:
					LogUtils.e("xmpp", "ONSTARTENABLE");
					mReceiver.onStartEnable();
					break;
				case 4:
					LogUtils.e("xmpp", "ONSTARTRESULT");
					String errmsg = (String) msg.obj;
					mReceiver.onStartResult(errmsg);
					break;
				case 5:
					LogUtils.e("xmpp", "ONACTORENABLE");
					mReceiver.onActorEnable(arg1);
					break;
				case 6:
					LogUtils.e("xmpp", "ONACTORRESULT");
					// barel and errmsg are declared in earlier cases and reused here and below.
					// Java scopes these locals to the whole switch body, so wrapping case 1 or
					// case 4 in braces would break the later cases.
					barel = (Element) msg.obj;
					List<ActorE> translist = new ArrayList<ActorE>();
					try {
						List<Element> childrens = barel.getChildren();
						for (Element child : childrens) {
							ActorE trs = new ActorE();
							trs.parser(child);
							translist.add(trs);
						}
						mReceiver.onActorResult(translist);
					} catch (XMLException e) {
						e.printStackTrace();
					}
					break;
				case 7:
					LogUtils.e("xmpp", "OWNER");
					mReceiver.onOwner(arg2);
					break;
				case 8:
					errmsg = (String) msg.obj;
					mReceiver.onNight(errmsg);
					break;
				case 9:
					LogUtils.e("xmpp", "ONKILLENABLE");
					mReceiver.onKillEnable(arg1);
					break;
				case 10:
					LogUtils.e("xmpp", "ONKILLRESULT");
					mReceiver.onKillNotice(arg1);
					break;
				case 11:
					LogUtils.e("xmpp", "ON_WITCH_ENABLE");
					Witch witch = (Witch) msg.obj;
					mReceiver.onWitchEnable(arg1, witch);
					break;
				case 12:
					LogUtils.e("xmpp", "ON_WITCH_NOTICE");
					mReceiver.onWitchNotice(arg1);
					break;
				case 1212:
					LogUtils.e("xmpp", "ON_WITCH_PASS");
					mReceiver.onWitchPass();
					break;
				case 13:
					LogUtils.e("xmpp", "ON_SEE_ENABLE");
					mReceiver.onSeeEnable(arg1);
					break;
				case 131:
					LogUtils.e("xmpp", "ON_SEE_NOTICE");
					mReceiver.onSeeNotice(arg1);
					break;
				case 132: {
					ActorE actor = (ActorE) msg.obj;
					LogUtils.e("xmpp", "ON_SEE_RESULT");
					mReceiver.onSeeResult(actor);
				}
					break;
				case 14:
					LogUtils.e("xmpp", "LIGHT");
					errmsg = (String) msg.obj;
					mReceiver.onDay(errmsg);
					break;
				case 15: {// players killed during the night
					LogUtils.e("xmpp", "ON_KILLED");
					// Only children named killed are parsed. Through finally, onKilled always
					// runs: with every parsed actor, with those parsed before an XMLException, or
					// with an empty list.
					barel = (Element) msg.obj;
					List<ActorE> actors = new ArrayList<ActorE>();
					try {
						List<Element> children = barel.getChildren("killed");
						if (!children.isEmpty()) {
							for (Element child : children) {
								ActorE na = new ActorE();
								na.parser(child);
								actors.add(na);
							}
						}
					} catch (XMLException e) {
						e.printStackTrace();
					} finally {
						mReceiver.onKilled(actors);
					}
				}
					break;
				case 16:
					LogUtils.e("xmpp", "ON_SAY_ENABLE");
					mReceiver.onSayEnable(arg1);
					break;
				case 17:
					LogUtils.e("xmpp", "ON_SAY_NOTICE");
					// arg2 is passed first and arg1 second here and in case 102, while case 36
					// passes arg1 first.
					mReceiver.onSayNotice(arg2, arg1);
					break;
				case 18:
					LogUtils.e("xmpp", "ON_VOTE_ENABLE");
					mReceiver.onVoteEnable(arg1);
					break;
				case 19: {
					LogUtils.e("xmpp", "ON_VOTE_RESULT");
					Map<String, String> texts = new HashMap<String, String>();//前台显示文字
					SparseArray<List<Integer>> datas = new SparseArray<List<Integer>>();//后台使用数据
					StringBuffer abstain = new StringBuffer();
					List<Integer> datasAbstain = new ArrayList<Integer>();
					ActorE die = null;
					try {
						// For each vote, the voted seat's label gets the voter's bracketed seat
						// appended, and datas maps the voted seat number to the voter seat
						// numbers. For example, votes 3→5 and 7→5 give texts {"[5]":"[3][7]"} and
						// datas {5:[3,7]}.
						barel = (Element) msg.obj;
						List<Element> votes = barel.getChildren("vote");
						for (Element e : votes) {
							String seat = getSeatStr(e
									.getAttribute("voter"));
							int voter = StringUtils.toInt(e
									.getAttribute("voter"));
							String vote = getSeatStr(e
									.getAttribute("voted"));
							int cur = StringUtils.toInt(e
									.getAttribute("voted"));
							// texts and datas are filled together, so a non-null old label is
							// taken to mean that oldList exists for the same seat.
							String old = texts.get(vote);
							List<Integer> oldList = datas.get(cur);
							if (old != null) {
								texts.put(vote, old + seat);
								oldList.add(voter);
							} else {
								texts.put(vote, seat);
								List<Integer> newList = new ArrayList<Integer>();
								newList.add(voter);
								datas.put(cur, newList);
							}
						}
						List<Element> abstains = barel
								.getChildren("abstain");
						// Abstaining seats are concatenated into one label string, such as
						// "[2][9]", and also collected as numbers in datasAbstain.
						for (Element e : abstains) {
							String at = e.getAttribute("seat");
							abstain.append(getSeatStr(at));
							datasAbstain.add(StringUtils.toInt(at));
						}
						// When a voted child exists, its seat replaces arg2. An ActorE for that
						// seat is built only when the child has a non-empty actor attribute, so
						// die stays null otherwise.
						Element voted = barel.getFirstChild("voted");
						if (voted != null) {
							// the voted-out seat replaces the incoming arg2
							arg2 = StringUtils.toInt(barel
									.getFirstChild("voted").getAttribute(
											"seat"));
							String actor = barel
									.getFirstChild("voted").getAttribute(
											"actor");
							if (!StringUtils.isEmpty(actor)) {
								die = new ActorE();
								die.seat = arg2 + "";
								die.actor = actor;
								die.status = "playing";
							}
						}
					} catch (XMLException e) {
						e.printStackTrace();
					}finally{
						mReceiver.onVoteResult(arg2, texts, die,
								abstain.toString(), datas, datasAbstain);
					}
				}
					break;
					case 37: {
						LogUtils.e("xmpp", "ON_COP_VOTE_ENABLE");
						try {
							barel = (Element) msg.obj;
							// The candidate seats are the text contents of the seat children, not
							// their attributes.
							List<Element> ss = barel.getChildren("seat");
							List<Integer> seats = new ArrayList<Integer>();
							for (Element e:ss){
								seats.add(StringUtils.toInt(e.getValue()));
							}
							mReceiver.onCopVoteEnable(arg1, seats);
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
					break;
					case 38: {
						LogUtils.e("xmpp", "ON_COP_VOTE_RESULT");
						SparseArray<List<Integer>> datas = new SparseArray<List<Integer>>();//后台使用数据
						List<Integer> datasAbstain = new ArrayList<Integer>();
						int seat = 0;
						try {
							// Builds the same voted-seat to voter-list tally as case 19, without
							// display strings. A new list is made when no list exists yet for the
							// seat or the existing one is empty.
							barel = (Element) msg.obj;
							List<Element> votes = barel.getChildren("copvote");
							for (Element e : votes) {
								int voter = StringUtils.toInt(e
										.getAttribute("voter"));
								int cur = StringUtils.toInt(e
										.getAttribute("voted"));
								List<Integer> oldList = datas.get(cur);
								if (oldList != null && oldList.size() > 0) {
									oldList.add(voter);
								} else {
									List<Integer> newList = new ArrayList<Integer>();
									newList.add(voter);
									datas.put(cur, newList);
								}
							}
							List<Element> abstains = barel
									.getChildren("abstain");
							for (Element e : abstains) {
								String at = e.getAttribute("seat");
								datasAbstain.add(StringUtils.toInt(at));
							}
							Element copE = barel.getFirstChild("cop");
							if (copE != null) {
								// seat stays 0 when there is no cop child or parsing fails first;
								// onCopVoteResult still fires from finally.
								seat = StringUtils.toInt(copE.getAttribute("seat"));
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}finally{
							mReceiver.onCopVoteResult(datas, datasAbstain, seat);
						}
					}
					break;
					case 39:
						LogUtils.e("xmpp", "ON_COP_MOVE_ENABLE");
						try {
							// Unlike case 37, the seats come from seat children nested under the
							// first moveto child.
							Element moveTo = ((Element)msg.obj).getFirstChild("moveto");
							List<Element> ss = moveTo.getChildren("seat");
							List<Integer> seats = new ArrayList<Integer>();
							for (Element e:ss){
								seats.add(StringUtils.toInt(e.getValue()));
							}
							mReceiver.onCopMoveEnable(arg1, seats);
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
						
					case 40:
						LogUtils.e("xmpp", "ON_COP_MOVE_NOTICE");
						mReceiver.onCopMoveNotice(arg1);
						break;
						
					case 41:
						barel = (Element) msg.obj;
						try {
							// A copmove child reports false and its absence reports true; arg2 is
							// passed through unchanged.
							if (barel.getFirstChild("copmove") != null) {
								mReceiver.onCopMoveResult(arg2, false);
							} else {
								mReceiver.onCopMoveResult(arg2, true);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
						
					case 42:
						LogUtils.e("xmpp", "ON_BOOM_NOTICE");
						barel = (Element) msg.obj;
						try {
							// The flag passed to onBoomNotice is true only when the boom child has
							// a non-empty cop attribute.
							Element boomE = barel.getFirstChild("boom");
							if (!StringUtils.isEmpty(boomE.getAttribute("cop"))) {
								mReceiver.onBoomNotice(arg2, true);
							} else {
								mReceiver.onBoomNotice(arg2, false);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
					case 32:
						LogUtils.e("xmpp", "ON_COP_ENABLE");
						mReceiver.onCopEnable(arg1);
						break;
					case 33:
						LogUtils.e("xmpp", "ON_COP_RESULT");
						try {
							barel = (Element)msg.obj;
							List<Element> ss = barel.getChildren("seat");
							List<Integer> seats = new ArrayList<Integer>();
							for (Element e:ss){
								seats.add(StringUtils.toInt(e.getValue()));
							}
							mReceiver.onCopResult(seats);
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
					case 34:
						LogUtils.e("xmpp", "ON_COP_OUT");
						mReceiver.onCopOut(arg2);
						break;
					case 35:
						LogUtils.e("xmpp", "ON_COP_SAY_ENABLE");
						mReceiver.onCopSayEnable(arg1);
						break;
					case 36:
						LogUtils.e("xmpp", "ON_COP_SAY_NOTICE");
						mReceiver.onCopSayNotice(arg1, arg2);
						break;
					case 20:// 猎人开枪
						LogUtils.e("xmpp", "ON_SHOOT_ENABLE");
						mReceiver.onShootEnable(arg1);
						break;
					case 21:
						LogUtils.e("xmpp", "ON_SHOOT_RESULT");
						mReceiver.onShootResult(arg2);
						break;
					case 22:
						LogUtils.e("xmpp", "ON_SHOOT_NOTICE");
						mReceiver.onShootNotice(arg1);
						break;
					case 2222:
						LogUtils.e("xmpp", "ON_SHOOT_PASS");
						mReceiver.onShootPass();
						break;
					case 23:
						LogUtils.e("xmpp", "ON_QUIT");
						mReceiver.onQuit(arg2);
						break;
					case 24:
						LogUtils.e("xmpp", "ON_GAMEOVER");
						errmsg = (String) msg.obj;
						mReceiver.onGameOver(errmsg);
						break;
					case 25: {
						LogUtils.e("xmpp", "ON_RESULT");
						barel = (Element) msg.obj;
						List<ActorE> results = new ArrayList<ActorE>();
						try {
							// Only player children become results, and onResult fires from finally
							// even when parsing stops early.
							List<Element> children = barel.getChildren("player");
							for (Element e : children) {
								ActorE actor = new ActorE();
								actor.parser(e);
								results.add(actor);
							}
						} catch (XMLException e1) {
							e1.printStackTrace();
						} finally {
							mReceiver.onResult(results);
						}
					}
						break;

					case 31:
						LogUtils.e("xmpp", "ON_GUARD_ENABLE");
						mReceiver.onGuardEnable(arg1, arg2);
						break;
					case 49: {
						LogUtils.e("xmpp", "ON_GUARD_PASS");
						mReceiver.onGuardPass();
						break;
					}
					case 101:
						LogUtils.e("xmpp", "ON_LASTWORDS_ENABLE");
						mReceiver.onLastwordsEnable(arg1);
						break;
					case 102:
						LogUtils.e("xmpp", "ON_LASTWORDS_NOTICE");
						mReceiver.onLastwordsNotice(arg2, arg1);
						break;
					case 29: {
						LogUtils.e("xmpp", "ON_GAMEINFO");
						barel = (Element) msg.obj;
						try {
							// The gameinfo attributes are passed on as raw strings; nothing is
							// sent when the gameinfo child is absent.
							Element infoE = barel.getFirstChild("gameinfo");
							if (infoE != null) {
								String id = infoE.getAttribute("id");
								String round = infoE.getAttribute("round");
								String day = infoE.getAttribute("day");
								String time = infoE.getAttribute("time");
								mReceiver.onGameInfo(id, round, day, time);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}

					break;
					case 28: {
						LogUtils.e("xmpp", "ON_SPEAK");
						barel = (Element) msg.obj;
						try {
							// Nothing is sent when there is no speak child; the seat and type
							// attributes are converted with StringUtils.toInt.
							Element infoE = barel.getFirstChild("speak");
							if (infoE != null) {
								int seat = StringUtils.toInt(infoE.getAttribute("seat"));
								int type = StringUtils.toInt(infoE.getAttribute("type"));
								mReceiver.onSpeak(seat, type);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
					break;
					case 26: {
						LogUtils.e("xmpp", "ON_GAME_MESSAGE");
						barel = (Element) msg.obj;
						try {
							Element bodyE = barel.getFirstChild("body");
							int type = StringUtils.toInt(bodyE.getAttribute("type"));
							int from = StringUtils.toInt(bodyE.getAttribute("seat"));
							int touid = StringUtils.toInt(bodyE.getAttribute("uid"));
							// A body type of 1 routes the text to onGameMessageReceive; any other
							// value goes to onLookMessageReceive, with the same sender seat and
							// uid.
							if (type == 1) {
								mReceiver.onGameMessageReceive(bodyE.getValue(), from, touid);
							} else {
								mReceiver.onLookMessageReceive(bodyE.getValue(), from, touid);
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
						break;
					case 27: {
						LogUtils.e("xmpp", "ON_GIFT_RECEIVE");
						barel = (Element) msg.obj;
						try {
							// Six attributes of the first gift child are converted to ints and
							// passed in the order id, seat, to, num, uid, touid, which differs
							// from the order they are read.
							Element giftE = barel.getFirstChild("gift");
							int seat = StringUtils.toInt(giftE.getAttribute("seat"));
							int to = StringUtils.toInt(giftE.getAttribute("to"));
							int num = StringUtils.toInt(giftE.getAttribute("num"));
							int id = StringUtils.toInt(giftE.getAttribute("id"));
							int uid = StringUtils.toInt(giftE.getAttribute("uid"));
							int touid = StringUtils.toInt(giftE.getAttribute("touid"));
							mReceiver.onGiftReceive(id, seat, to, num, uid, touid);
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
						break;
					case 666:
						LogUtils.e("xmpp", "ON_ACTORS");
						barel = (Element) msg.obj;
						try {
							List<Element> children = barel.getChildren();
							List<Actor> actors = new ArrayList<Actor>();
							for (Element e : children) {
								// The child's element name, not its content, is turned into an
								// Actor through Actor.valueOf.
								Actor a = Actor.valueOf(e.getName());
								actors.add(a);
							}
							mReceiver.onActors(actors);
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
					case 100:
						LogUtils.e("xmpp", "ONKICK");
						// A null obj is reported as 0 in the third argument; otherwise obj must be
						// an Integer. As in case 17, arg2 comes before arg1.
						if (msg.obj == null) {
							mReceiver.onKick(arg2, arg1, 0);
						} else {
							mReceiver.onKick(arg2, arg1, (Integer) msg.obj);
						}
						break;
					case 45: {
						LogUtils.e("xmpp", "ON_OBS_RESULT");
						barel = (Element) msg.obj;
						List<Observer> obses = new ArrayList<Observer>();
						try {
							List<Element> children = barel.getChildren();
							for (Element e : children) {
								Observer obs = new Observer();
								obs.parser(e);
								obses.add(obs);
							}
							mReceiver.onObsResult(obses);
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
					break;
					case 43:
						LogUtils.e("xmpp", "ON_OBS_IN");
						Observer obs = (Observer) msg.obj;
						mReceiver.onObsIn(obs);
						break;
					case 44:
						LogUtils.e("xmpp", "ON_OBS_OUT");
						// Reads msg.arg2 directly; it matches the local arg2, since only case 19
						// changes that local.
						int seat = msg.arg2;
						mReceiver.onObsOut(seat);
						break;
					case 30:
						LogUtils.e("xmpp", "ON_CANCEL");
						barel = (Element) msg.obj;
						try {
							// Case 30 parses a Kill from the first kill child of an Element,
							// whereas case 111 receives a Kill that is already built.
							Element killE = barel.getFirstChild("kill");
							Kill kill = new Kill();
							kill.parser(killE);
							mReceiver.onCancel(kill);
						} catch (XMLException e ) {
							e.printStackTrace();
						}
						break;

					case 111:
						LogUtils.e("xmpp", "ON_KILL_RESULT");
						Kill kill = (Kill) msg.obj;
						mReceiver.onKillResult(kill);
						break;
					case 112:
						// For each choose element, results maps the killed seat label to the
						// concatenated killer labels, and test counts the choices per killed
						// label. For example, choices 2→6, 4→6 and 8→1 give results
						// {"[6]":"[2][4]","[1]":"[8]"} and test {"[6]":2,"[1]":1}. isAverage then
						// returns false because the top count 2 is not shared.
						barel = (Element) msg.obj;
						try {
							List<Element> chose = barel.getChildren("choose");
							Map<String, String> results = new HashMap<String, String>();
							Map<String, Integer> test = new HashMap<String, Integer>();
							if (chose != null) {
								for (Element e : chose) {
									String killer = getSeatStr(e
											.getAttribute("killer"));
									String killed = getSeatStr(e
											.getAttribute("killed"));
									String old = results.get(killed);
									if (old != null) {
										int count = test.get(killed);
										test.put(killed, count + 1);
										results.put(killed, old + killer);
									} else {
										test.put(killed, 1);
										results.put(killed, killer);
									}
								}
							}
							mReceiver.onKilledResult(results, arg2,
									isAverage(test));
						} catch (XMLException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	};

	/**
	 * Returns the handler that producers post to; it returns null after registerRecevier.
	 */
	public Handler getHandler() {
		return handler;
	}

	// true when the highest count is shared by more than one entry
	private boolean isAverage(Map<String, Integer> test) {
		// Makes one pass while keeping the running maximum. A new maximum clears the flag and a
		// count equal to the current maximum sets it, so the result does not depend on iteration
		// order. Counts 2,3,3 give true, 3,2,2 give false, and an empty map gives false.
		Set<String> keys = test.keySet();

		int temp = -1;
		boolean same = false;
		for (String key : keys) {

			int count = test.get(key);

			if (count > temp) {
				temp = count;
				same = false;
			} else if (count == temp) {
				same = true;
			}
		}
		return same;

	}

	/**
	 * Brackets keep concatenated seats apart, so "3" and "7" join as "[3][7]". A null seat becomes
	 * "[null]" through string concatenation.
	 */
	private static String getSeatStr(String seat) {
		return "[" + seat + "]";
	}
}
