/*
 * Server replacement (see LocalServer): trends, friends, blacklists, profiles, invitations and feedback.
 */
package server;

class SocialActions {
	static void register(final LocalServer s) {
	}
}
