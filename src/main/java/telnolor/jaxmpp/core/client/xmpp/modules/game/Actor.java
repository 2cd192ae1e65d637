/*
 * Game roles, each with a display name and a side flag. Only werewolf passes false, and every
 * other role gets true from the one-argument constructor.
 */
package telnolor.jaxmpp.core.client.xmpp.modules.game;

public enum Actor {

	werewolf("狼人", false), villager("村民"), seer("预言家"), witch("女巫"), hunter("猎人"), idiot("白痴"), guard("守卫");

	private final String name;

	private final boolean isGood;

	Actor(final String name, boolean isGood) {
		this.name = name;
		this.isGood = isGood;
	}

	Actor(final String name) {
		this.name = name;
		this.isGood = true;
	}

	public String getName() {
		return name;
	}

	public boolean isGood() {
		return isGood;
	}
}
