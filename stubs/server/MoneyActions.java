/*
 * Server replacement (see LocalServer): balance, bills, withdrawals, red wine, coupons, verification and appeals.
 */
package server;

class MoneyActions {
	static void register(final LocalServer s) {
	}
}
