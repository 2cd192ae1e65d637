package telnolor.jaxmpp.core.client.xmpp.modules.game;

/**
 * Each constant's name is sent as the cmd element's id.
 */
public enum GameCmd {
	join, 
	gameinfo,
	queue,
	start,
	move,
	down,
	release,
	quit, 
	message, 
	gift,
	result,
	users,
	duobao,
	ping,
	restart,
	config,
	result3,
	gan,
	coin,
	award,
	awardping
}
