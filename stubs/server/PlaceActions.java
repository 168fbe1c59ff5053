/*
 * Server replacement (see LocalServer): places, their types and searches, cities, service types and searches.
 */
package server;

class PlaceActions {
	static void register(final LocalServer s) {
	}
}
