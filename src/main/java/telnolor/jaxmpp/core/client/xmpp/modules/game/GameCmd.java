/*
 * Names the commands placed in a cmd element's id attribute; each constant's name() is the exact
 * text sent, so renaming a constant changes the wire value.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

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
	awardping,
	// the werewolf game's commands (com.bramelor.xmpp.game.GameManager)
	players, owner, ready, actor, actors, night, day, kill, killed, witch, see, guard, shoot, cancel, lastwords, say,
	vote, gameover, kick, kowner, speak, cop, cop_say, cop_vote, cop_move, boom, pass, ob_in, ob_out, obs
}
