/*
 * Server replacement (see LocalServer): a service's owner and visitors: favourites, messages, shares, reports, summons, my services.
 */
package server;

class MyServiceActions {
	static void register(final LocalServer s) {
	}
}
