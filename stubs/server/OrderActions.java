/*
 * Server replacement (see LocalServer): orders between a buyer and a seller, and their payment.
 */
package server;

class OrderActions {
	static void register(final LocalServer s) {
	}
}
