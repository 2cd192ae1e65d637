/*
 * Bridges a game room over XMPP in both directions. Game commands raised by the GameModule event
 * bus are turned, one item at a time, into Android Messages with numeric codes and posted to the
 * handler taken from GameHandler. Player actions are built as small elements and sent through the
 * joined Game as tasks on a cached thread pool. joinRoom has to run first, because it creates the
 * Game that every send uses and sets the receiver that gets the messages. The join arguments are
 * kept so reJoin can repeat the join, quit clears them, and send results come back through
 * MyAsyncCallback to the optional CmdCallback.
 */
package com.bramelor.xmpp.game;

import android.os.Handler;
import android.os.Message;

import com.bramelor.GameHandler;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.StringUtils;
import com.bramelor.xmpp.extend.node.XmppUser;
import com.bramelor.xmpp.game.model.ActorE;
import com.bramelor.xmpp.game.model.Kill;
import com.bramelor.xmpp.game.model.Observer;
import com.bramelor.xmpp.game.model.Player;
import com.bramelor.xmpp.game.model.Witch;
import com.bramelor.xmpp.interfaces.IGameReceiver;
import com.bramelor.xmpp.interfaces.IGameSend;
import com.bramelor.xmpp.lib.ExtendElement;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.SessionObject;
import telnolor.jaxmpp.core.client.XMPPException;
import telnolor.jaxmpp.core.client.eventbus.EventBus;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.game.Actor;
import telnolor.jaxmpp.core.client.xmpp.modules.game.Game;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameCmd;
import telnolor.jaxmpp.core.client.xmpp.modules.game.GameModule;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.j2se.Jaxmpp;

/**
 * 游戏管理类
 * 
 */
public class GameManager implements IGameSend, GameModule.GameCmdHandler,
		GameModule.GameNoticeHandler {

	/**
	 * Element and attribute names used to build the payloads of outgoing commands.
	 */
	private static final String OUT = "out";
	private static final String GIFT = "gift";
	private static final String COP_MOVE = "copmove";
	private static final String COP_VOTE = "copvote";
	private static final String ACTOR = "actor";
	private static final String KOWNER = "kowner";
	private static final String WITCH = "witch";
	private static final String VOTE = "vote";
	private static final String KICK = "kick";
	private static final String SEE = "see";
	private static final String GUARD = "guard";
	private static final String KILL = "kill";
	private static final String SAVE = "save";
	private static final String POISON = "poison";
	private static final String PLAYER = "player";
	private static final String BOOM = "boom";
	private static final String SEAT="seat";
	private static final String UP="up";
	private static final String STATUS="status";
	private static final String SELECTED="selected";
	private static final String TYPE = "type";
	private static final String BODY = "body";
	private static final String SHOOT = "shoot";
	
	/** 命令回调 */
	private CmdCallback mCmdCallback;
	/** 游戏状态 */
	public int mGameState = 0;

	/**
	 * Taken from GameHandler in the constructor; every parsed command Message is posted to it.
	 */
	private final Handler mHandler;
	private GameHandler mGameHandler;
	/** xmpp连接对象 */
	public Jaxmpp mXmppClient;
	private GameModule gameModule;
	private PresenceModule presenceModule;
	private IGameReceiver iGameReceiver;
	public GameRoomInfo gameRoomInfo;
	/**
	 * Kept with gameRoomInfo, iGameReceiver and isObsIn so reJoin can repeat the last join; quit
	 * sets it to null.
	 */
	private AsyncCallback mJoinCallback;
	private boolean isObsIn;
	/**
	 * Set to null at the start of each join task, then set to the Game that join returns; read by
	 * every send task and by quit and disconnect.
	 */
	private Game game;
	/**
	 * A cached pool, so each join or send runs as its own task: callers return before anything
	 * goes out, and tasks queued close together have no fixed order among themselves.
	 */
	private final ExecutorService pool;

	/**
	 * The client must not be null, since initEvent reads its event bus and module manager straight
	 * away.
	 */
	public GameManager(Jaxmpp mXmppClient) {
		this.mXmppClient = mXmppClient;
		pool = Executors.newCachedThreadPool();
		mGameHandler = new GameHandler();
		mHandler = mGameHandler.getHandler();
		initEvent();
	}

	/**
	 * 连接接口添加事件
	 */
	private void initEvent() {
		EventBus eventBus = mXmppClient.getEventBus();
		gameModule = mXmppClient.getModulesManager().register(new GameModule());
		presenceModule = mXmppClient.getModulesManager().register(
				new PresenceModule());
		// gameModule is given as the event source, so this instance receives the notices and
		// commands that module raises.
		eventBus.addHandler(GameModule.GameNoticeHandler.GameNoticeHandlerEvent.class, gameModule,this);
		eventBus.addHandler(GameModule.GameCmdHandler.GameCmdHandlerEvent.class, gameModule,this);
	}

	/** xmpp接口 游戏通知接收 */
	@Override
	public void onGameNoticeReceived(SessionObject sessionObject, Game game,
			String notice, List<Element> itemsList) {
	}

	/** xmpp接口 游戏命令接收 */
	@Override
	public void onGameCmdReceived(SessionObject sessionObject, Game game,
			String cmd, List<Element> itemsList) {
		// Each item is one command, and a failure inside one item skips only that item.
		for (Element element : itemsList) {
			try {
				String id = element.getAttribute("id");
				String type = element.getAttribute("type");
				// The timer stays in arg1 for every code except kick, which overwrites arg1 with
				// the kicker.
				int timer = StringUtils.toInt(element.getAttribute("timer"));
				// A type of exactly "action" selects the first code of each pair below; any other
				// or missing type selects the second.
				boolean isAction = "action".equals(type);
				
				// Codes that no case sets stay 0, so such items still post a Message with what 0.
				Message message = Message.obtain();
				message.arg1 = timer;
				LogUtils.e("xmpp", "cmd----------"+id);
				// An id that is not a GameCmd constant name makes valueOf throw
				// IllegalArgumentException (NullPointerException for a missing id); the item is
				// skipped and the remaining items are still processed.
				switch (GameCmd.valueOf(id)) {
				case players:
					message.obj = element;
					message.what = 1;
					break;
				case owner:
					// Without an owner child, the getAttribute call throws NullPointerException
					// and the item is skipped.
					Element owner = element.getFirstChild("owner");
					int seat = StringUtils.toInt(owner.getAttribute(SEAT));
					message.what = 7;
					message.arg2 = seat;
					break;
				case ready:
					Element player = element.getFirstChild(PLAYER);
					Player readyPlayer = new Player();
					readyPlayer.parser(player);
					message.what = 2;
					message.obj = readyPlayer;
					break;
				case start:
					if (isAction) {
						message.what = 3;
					} else {
						message.what = 4;

						// obj gets the text of the id child, not the id attribute of the item.
						message.obj = element.getFirstChild("id").getValue();
					}
					break;
				case actor:
					if (isAction) {
						message.what = 5;
					} else {
						message.what = 6;
						message.obj = element;
					}
					break;
				case actors:
					message.what = 666;
					message.obj = element;
					break;

				case night:
					// When a process child is present, its round attribute goes into obj; the
					// message goes out with what 8.
					Element night = element.getFirstChild("process");
					if (night != null) {
						String attribute = night.getAttribute("round");
						message.obj = attribute;
					}
					message.what = 14;
					
					message.what = 8;
					break;
				case kill:
					if (isAction) {
						message.what = 9;
					} else {
						// Kill results are told apart by their children. A dead child with no
						// selected child gives 112, with the killed seat in arg2. Neither child
						// gives 10. A selected child with a killer attribute gives 111 and a
						// parsed Kill. A selected child without killer leaves what at 0.
						Element selected = element.getFirstChild("selected");
						if (selected == null) {
							Element dead = element.getFirstChild("dead");
							if (dead != null) {
								message.arg2 = StringUtils.toInt(dead.getAttribute("killed"));
								message.obj = element;
								message.what = 112;
							} else {
								message.what = 10;
							}
						} else {
							if (selected.getAttribute("killer") != null) {
								Kill kill = new Kill();
								kill.parser(selected);
								message.what = 111;
								message.obj = kill;
							}
						}
					}
					break;
				case witch:
					if (isAction) {
						message.what = 11;
						Witch witch = new Witch();
						// A parse failure is only logged, and finally still attaches the Witch, so
						// code 11 carries an object even when parsing failed.
						try {
							witch.parser(element.getFirstChild(WITCH));
						} catch (XMLException e) {
							e.printStackTrace();
						}finally{
							message.obj = witch;
						}
					} else {
						// A pass child gives 1212; otherwise 12.
						Element pass = element.getFirstChild("pass");
						if (pass!=null) {
							message.what = 1212;
						} else {
						message.what = 12;
						}
					}
					break;
				case see:
					if (isAction) {
						message.what = 13;
					} else {
						Element see = element.getFirstChild(SEE);
						if (see == null) {
							message.what = 131;
						} else {
							ActorE e = new ActorE();
							e.parser(see);
							message.obj = e;
							message.what = 132;
						}
					}
					break;

				case shoot:
					if(isAction){
						message.what = 20;
					}else {
						try {
							// Example: a shoot child with seat "5" gives what 21 and arg2 5. A
							// non-numeric seat throws NumberFormatException, which is not an
							// XMLException, so the outer IllegalArgumentException catch skips the
							// item and no message is posted.
							Element pass = element.getFirstChild("pass");
							if (pass!=null) {
								message.what = 2222;
							} else {
								Element shoot = element.getFirstChild(SHOOT);
								if (shoot!=null) {
									message.what = 21;
									message.arg2 = Integer.parseInt(shoot.getAttribute("seat"));
								} else {
									message.what = 22;
								}
							}
						} catch (XMLException e) {
							e.printStackTrace();
						}
					}
					break;
				case killed:
					message.what = 15;
					message.obj = element;
					break;
				case cancel:
					message.what = 30;
					message.obj = element;
					break;

				case lastwords:
					if (isAction) {
						message.what = 101;
					} else {
						message.what = 102;
						// The seat of the lastwords child goes to arg2; if that child is missing,
						// the item is skipped through the NullPointerException catch.
						message.arg2 = StringUtils.toInt(element.getFirstChild("lastwords").getAttribute("seat"));
					}
					break;
				case say:
					if (isAction) {
						message.what = 16;
					} else {
						message.what = 17;
						// Integer.parseInt here means a non-numeric seat skips the item, as in
						// shoot.
						message.arg2 = Integer.parseInt(element.getFirstChild("say").getAttribute("seat"));
					}
					break;

				case day:
					Element day = element.getFirstChild("process");
					if (day != null) {
						String attribute = day.getAttribute("round");
						message.obj = attribute;
					}
					message.what = 14;
					break;
				case vote:
					if (isAction) {
						message.what = 18;
					} else {
						message.what = 19;
						message.obj = element;
					}
					break;
				case quit:
					message.what = 23;
					message.arg2 = Integer.parseInt(element.getFirstChild("quit").getAttribute("seat"));
					break;
				case gameover:
					message.what = 24;
					// A winner attribute of "0" sets the first label, and any other or missing
					// value sets the second; with no winner child, obj stays null.
					Element winner = element.getFirstChild("winner");
					if (winner != null) {
						if ("0".equals(winner.getAttribute("winner"))) {
							message.obj = "狼";
						}else {
							message.obj = "好人";
						}
					}
					break;

				case result:
					message.what = 25;
					message.obj = element;
					break;

				case kick:
					message.what = 100;
					// The kick child is looked up three times: seat goes to arg2, type to obj as a
					// boxed Integer, and kicker replaces the timer in arg1.
					int kickedSeat = StringUtils.toInt(element.getFirstChild("kick").getAttribute("seat"));
					message.obj = StringUtils.toInt(element.getFirstChild("kick").getAttribute("type"));
					message.arg1 = StringUtils.toInt(element.getFirstChild("kick").getAttribute("kicker"));
					message.arg2 = kickedSeat;
					break;

				case message:
					message.what = 26;
					message.obj = element;
					break;
				case gift:
					message.what = 27;
					message.obj = element;
					break;
				case speak:
					message.what = 28;
					message.obj = element;
					break;
				case gameinfo:
					message.what = 29;
					message.obj = element;
					break;
				case guard:
					if (isAction) {
						message.what = 31;
						// The seat of the last child goes to arg2; without that child, the item is
						// skipped.
						message.arg2 = StringUtils.toInt(element.getFirstChild("last").getAttribute("seat"));
					} else {
						message.what = 49;
					}
					break;

				case cop:
					if (isAction) {
						message.what = 32;
					} else {
						// An up child gives 33 and carries that element; otherwise the seat of the
						// out child gives 34.
						Element up = element.getFirstChild(UP);
						if (up != null) {
							message.what = 33;
							message.obj = up;
						} else {
							message.what = 34;
							message.arg2 = StringUtils.toInt(element.getFirstChild("out").getAttribute(SEAT));
						}
					}
					break;
				case cop_say:
					if (isAction) {
						message.what = 35;
					} else {
						message.what = 36;
						message.arg2 = StringUtils.toInt(element.getFirstChild("copsay").getAttribute(SEAT));
					}
					break;
				case cop_vote:
					if (isAction) {
						message.what = 37;
						// obj is the up child, which is null when the item has none.
						message.obj = element.getFirstChild(UP);
					} else {
						message.what = 38;
						message.obj = element;
					}
					break;
				case cop_move:
					if (isAction) {
						message.what = 39;
						message.obj = element;
					} else {
						Element ing = element.getFirstChild("ing");
						if (ing!=null) {
							message.what = 40;
						}else {
							message.what = 41;
							// The seat is read from the first child whatever its name, and the
							// whole item also travels as obj.
							message.arg2 = StringUtils.toInt(element.getFirstChild().getAttribute(SEAT));
							message.obj = element;
						}
					}
					break;

				case boom:
					message.what = 42;
					// The seat of the boom child goes to arg2, and the full item goes in obj.
					int boomSeat = StringUtils.toInt(element.getFirstChild(BOOM).getAttribute(SEAT));
					message.obj = element;
					message.arg2 = boomSeat;
					break;

				case ob_in:
					Element observer = element.getFirstChild("observer");
					Observer joinedObserver = new Observer();
					// Parsed into an Observer so the receiver gets a model instead of raw XML.
					joinedObserver.parser(observer);
					message.what = 43;
					message.obj = joinedObserver;
					break;
				case ob_out:
					message.what = 44;
					// The observer uid, not a seat, is put in arg2.
					int attribute = StringUtils.toInt(element.getFirstChild("observer").getAttribute("uid"));
					message.obj = element;
					message.arg2 = attribute;
					break;
				case obs:
					message.obj = element;
					message.what = 45;
					break;
				default:
					break;
				}
				// The state is stored before posting, so it already reflects this item; an
				// unmatched item with what 0 resets it to 0.
				if (isGameStatus(message.what)) {
					mGameState = message.what;
				}
				// Message.obtain took this Message from the shared pool, and sending it hands it
				// to the handler.
				mHandler.sendMessage(message);
			} catch (XMLException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only for 26, 27, 28, 43, 44 and 45, the codes set for message, gift, speak,
	 * ob_in, ob_out and obs, so those items never change mGameState.
	 */
	private boolean isGameStatus(int what) {
		return what != 28 && what != 26 && what != 27 && what != 43
				&& what != 44 && what != 45;
	}

	/** 游戏命令回调接口 */
	public interface CmdCallback {
		/**
		 * Called from MyAsyncCallback on an error response or a timeout.
		 */
		void onFail(GameCmd cmd);

		/**
		 * type and seat are those set on MyAsyncCallback: both are 0 except for witch, which sets
		 * both, and guard, which sets seat.
		 */
		void onSuccess(GameCmd cmd, int type, int seat);
	}

	/** 设置游戏命令回调方法 */
	public void setmCmdCallback(CmdCallback mCmdCallback) {
		// Read when each response arrives, not when the command is sent, so replacing or clearing
		// it also affects commands still waiting for an answer.
		this.mCmdCallback = mCmdCallback;
	}

	/** 游戏接口 加入房间 */
	@Override
	public void joinRoom(final AsyncCallback callback,
			final IGameReceiver iGameReceiver, GameRoomInfo gameRoomInfo,
			final boolean obsIn) {
		// The arguments are stored before the task runs, so reJoin can reuse them even if this
		// join fails.
		this.gameRoomInfo = gameRoomInfo;
		this.iGameReceiver = iGameReceiver;
		mJoinCallback = callback;
		isObsIn = obsIn;
		Runnable task = new Runnable() {

			@Override
			public void run() {
				game = null;
				try {
					LogUtils.e("xmpp", "JOIN");
					// The receiver is set before joining, so commands for the new game reach it.
					mGameHandler.setReceiver(iGameReceiver);
					game = gameModule.join(
							callback,
							GameManager.this.gameRoomInfo.gameName,
							GameManager.this.gameRoomInfo.mucService,
							GameManager.this.gameRoomInfo.nickName,
							GameManager.this.gameRoomInfo.user.toElement(),
							obsIn);

				} catch (JaxmppException e) {
					e.printStackTrace();
					// The join was not sent, so no answer will come: the caller is told as on a
					// timeout.
					if (callback != null) {
						try {
							callback.onTimeout();
						} catch (JaxmppException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		};
		pool.execute(task);
	}

	/** 游戏接口 发言 */
	public void speak(int seat, int type) {
		ExtendElement element = new ExtendElement("speak");
		try {
			element.setAttribute(SEAT, "" + seat);
			element.setAttribute(TYPE, "" + type);
			cmdExecute(GameCmd.speak, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 选座位加入 */
	public void join(int seat, XmppUser user) {
		try {
			ExtendElement element = user.toElement();
			// Uses the attribute overload with a null callback, so seat is set on the command
			// itself and this send never reaches CmdCallback.
			cmdExecute(GameCmd.join, null, "seat", String.valueOf(seat),
					element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 加入 */
	public void join(XmppUser user) {
		try {
			ExtendElement element = user.toElement();
			cmdExecute(GameCmd.join, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 准备 */
	@Override
	public void ready(int status) {
		ExtendElement element = new ExtendElement(PLAYER);
		try {
			// Any status other than 1 sends "none".
			element.setAttribute(STATUS, status == 1 ? "ready" : "none");
			cmdExecute(GameCmd.ready, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 踢人 */
	@Override
	public void kick(int seat, int type) {
		ExtendElement element = new ExtendElement("kick");
		try {
			element.setAttribute(SEAT, "" + seat);
			element.setAttribute(TYPE, "" + type);
			cmdExecute(GameCmd.kick, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 观察者加入 */
	public void obsIn(XmppUser user) {
		try {
			ExtendElement element = user.toElement();
			cmdExecute(GameCmd.ob_in, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 观察者退出 */
	public void obsOut() {
		cmdExecute(GameCmd.ob_out);
	}

	/** 游戏接口 查看所有观察者 */
	public void obs() {
		cmdExecute(GameCmd.obs);
	}

	/** 游戏接口 kowner命令 */
	@Override
	public void onKowner(int seat) {
		ExtendElement element = new ExtendElement(KOWNER);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.kowner, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 开始游戏 */
	@Override
	public void start() {
		cmdExecute(GameCmd.start);
	}

	/** 游戏接口 选择身份 */
	@Override
	public void actor(Actor actor) {
		ExtendElement element = new ExtendElement(ACTOR);
		try {
			// The attribute value is the Actor's toString.
			element.setAttribute(ACTOR, actor.toString());
			cmdExecute(GameCmd.actor, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 选择击杀 */
	@Override
	public void kill(int seat) {
		ExtendElement element = new ExtendElement(SELECTED);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.kill, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 女巫 */
	@Override
	public void witch(int type, int seat) {
		ExtendElement element = null;
		try {
			// 10 builds save and 20 builds poison; any other type leaves element null.
			switch (type) {
			case 10:
				element = new ExtendElement(SAVE);
				element.setAttribute(SEAT, "" + seat);
				break;
			case 20:
				element = new ExtendElement(POISON);
				element.setAttribute(SEAT, "" + seat);
				break;
			}
			// Its own callback carries type and seat, so CmdCallback.onSuccess can tell which
			// potion and target succeeded.
			MyAsyncCallback callback = new MyAsyncCallback(GameCmd.witch);
			callback.setType(type);
			callback.setSeat(seat);
			cmdExecute(GameCmd.witch, callback, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}

	}

	/** 游戏接口 查看 */
	@Override
	public void see(int seat) {
		ExtendElement element = new ExtendElement(SEE);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.see, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 开枪 */
	@Override
	public void shoot(int seat) {
		ExtendElement element = new ExtendElement(SHOOT);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.shoot, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 守护 */
	@Override
	public void guard(int seat) {
		ExtendElement element = new ExtendElement(GUARD);
		try {
			element.setAttribute(SEAT, "" + seat);
			// The callback carries the seat, so onSuccess reports the guarded seat.
			MyAsyncCallback callback = new MyAsyncCallback(GameCmd.guard);
			callback.setSeat(seat);
			cmdExecute(GameCmd.guard, callback, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 警长竞选 上警 */
	@Override
	public void copUp() {
		// copUp and copOut both send the cop command and differ only in the child's name, up or
		// out.
		ExtendElement element = new ExtendElement(UP);
		cmdExecute(GameCmd.cop, element);
	}

	/** 游戏接口 警长竞选 退水 */
	@Override
	public void copOut() {
		ExtendElement element = new ExtendElement(OUT);
		cmdExecute(GameCmd.cop, element);
	}

	/** 游戏接口 警长竞选 投票 */
	@Override
	public void copVote(int seat) {
		ExtendElement element = new ExtendElement(COP_VOTE);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.cop_vote, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 移交警徽 */
	@Override
	public void copMove(int seat) {
		ExtendElement element = new ExtendElement(COP_MOVE);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.cop_move, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 自爆 */
	@Override
	public void boom() {
		ExtendElement element = new ExtendElement(BOOM);
		cmdExecute(GameCmd.boom, element);
	}

	/** 游戏接口 投票 */
	@Override
	public void vote(int seat) {
		ExtendElement element = new ExtendElement(VOTE);
		try {
			element.setAttribute(SEAT, "" + seat);
			cmdExecute(GameCmd.vote, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** 游戏接口 离开游戏 */
	@Override
	public void quit(int seat) {

		// The quit command is only queued, while the stored join data below is cleared at once, so
		// reJoin does nothing after this call. game keeps its value.
		cmdExecute(GameCmd.quit);
		iGameReceiver = null;
		gameRoomInfo = null;
		mGameHandler.registerRecevier();
		mCmdCallback = null;
		mJoinCallback = null;
		if (game != null) {
			gameModule.quit(game.getGameJid());
		}
	}

	/** 游戏接口 放弃 */
	@Override
	public void pass(AsyncCallback callback) {
		// The caller's callback is passed directly, so this result goes to the caller and not to
		// CmdCallback.
		cmdExecute(GameCmd.pass, callback);
	}

	/** 游戏接口 取消 */
	@Override
	public void cancel(AsyncCallback callback) {

		cmdExecute(GameCmd.cancel, callback);
	}

	/** 游戏接口 聊天 @param body 聊天内容 */
	@Override
	public void sendChat(String body, int type, int seat) {

		// A null or empty body sends nothing.
		if (!StringUtils.isEmpty(body)) {
			ExtendElement element = new ExtendElement(BODY);
			try {
				element.setAttribute(TYPE, "" + type);
				element.setAttribute(SEAT, "" + seat);
				element.setValue(body);
				cmdExecute(GameCmd.message, element);
			} catch (XMLException e) {
				e.printStackTrace();
			}
		}

	}

	/** 游戏接口 送礼物 */
	@Override
	public void sendGift(int id, int seat, int toSeat, int num, int touid) {
		ExtendElement element = new ExtendElement(GIFT);
		try {
			// Example: sendGift(3, 1, 4, 2, 9) sends a gift element with id 3, seat 1, to 4, num 2
			// and touid 9.
			element.setAttribute("id", "" + id);
			element.setAttribute(SEAT, "" + seat);
			element.setAttribute("to", "" + toSeat);
			element.setAttribute("num", "" + num);
			element.setAttribute("touid", "" + touid);
			cmdExecute(GameCmd.gift, element);
		} catch (XMLException e) {
			e.printStackTrace();
		}
	}

	/** xmpp接口 游戏命令发送 cmd---游戏命令 childElememt---命令数据 */
	private void cmdExecute(final GameCmd cmd, final Element... childElememt) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					// A new callback per send, with type and seat left at 0, so responses reach
					// CmdCallback tagged only with the command.
					MyAsyncCallback callback = new MyAsyncCallback(cmd);
					game.sendCmd(callback, cmd, childElememt);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(task);

	}

	/**
	 * xmpp接口 游戏命令发送 命令回调
	 * 
	 * @param cmd---游戏命令
	 * @param childElememt
	 *            ---命令数据
	 * @param asyncCallback
	 *            ---异步命令回调
	 */
	private void cmdExecute(final GameCmd cmd,
			final AsyncCallback asyncCallback, final Element... childElememt) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					// Overload for callers that bring their own callback, such as witch, guard,
					// pass and cancel.
					game.sendCmd(asyncCallback, cmd, childElememt);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(task);
	}

	/**
	 * xmpp接口 游戏命令发送 带命令属性
	 * 
	 * @param cmd---游戏命令
	 * @param asyncCallback
	 *            ---异步命令回调
	 * @param cmdAttrName
	 *            ---命令属性名
	 * @param cmdAttrVal
	 *            ---命令属性值
	 * @param childElememt
	 *            ---命令数据
	 */
	private void cmdExecute(final GameCmd cmd,
			final AsyncCallback asyncCallback, final String cmdAttrName,
			final String cmdAttrVal, final Element... childElememt) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					// The attribute pair is passed to sendCmd separately from the child elements.
					game.sendCmd(asyncCallback, cmd, cmdAttrName, cmdAttrVal,
							childElememt);
				} catch (JaxmppException e) {
					e.printStackTrace();
				}
			}
		};
		pool.execute(task);
	}

	/** 命令回调类 */
	public class MyAsyncCallback implements AsyncCallback {

		/**
		 * The command whose response this instance handles; onSuccess, onError and onTimeout all
		 * report it.
		 */
		private GameCmd gameCmd;
		private int type;
		private int seat;

		public MyAsyncCallback(GameCmd gameCmd) {
			this.gameCmd = gameCmd;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setSeat(int seat) {
			this.seat = seat;
		}

		@Override
		public void onError(Stanza responseStanza,
				XMPPException.ErrorCondition errorCondition) throws JaxmppException {
			// The error text is searched along the iq, error, text path; when it is absent, null
			// is logged.
			Element errorText = responseStanza.findChild(new String[]{"iq", "error", "text"});
			String error = errorText != null ? errorText.getValue() : null;
			LogUtils.e("xmpp_error", errorCondition.getErrorCode() + " "
					+ errorCondition.getType() + "\n   " + error);
			if (mCmdCallback != null) {
				mCmdCallback.onFail(gameCmd);
			}
		}

		@Override
		public void onSuccess(Stanza responseStanza) throws JaxmppException {
			// Does nothing when no CmdCallback is set, for example after quit.
			if (mCmdCallback != null) {
				mCmdCallback.onSuccess(gameCmd, type, seat);
			}
		}

		@Override
		public void onTimeout() throws JaxmppException {
			// A timeout is reported as a failure, in the same way as an error response.
			LogUtils.e("xmpp_error", "timeout");
			if (mCmdCallback != null) {
				mCmdCallback.onFail(gameCmd);
			}
		}

	}

	/** 重新加入 */
	public void reJoin() {
		// Repeats the last join only while quit has not cleared the stored receiver and room info.
		if (iGameReceiver != null && gameRoomInfo != null) {
			joinRoom(mJoinCallback, iGameReceiver, gameRoomInfo, isObsIn);
		}
	}

	/** 断开连接 */
	public void disconnect() {
		// Leaves the game through the module without sending a quit command; it does nothing
		// before a join has set game.
		if (game != null) {
			gameModule.quit(game.getGameJid());
		}
	}

	/** 是否连接上 */
	public boolean isConnected() {
		// Reports false when there is no client.
		if (mXmppClient != null) {
			return mXmppClient.isConnected();
		}
		return false;
	}
}
