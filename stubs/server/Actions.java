/*
 * Server replacement (see LocalServer): registers every action, one class an area of the app.
 */
package server;

class Actions {
	static void register(LocalServer s) {
		AccountActions.register(s);
		ServiceActions.register(s);
		PlaceActions.register(s);
		MyServiceActions.register(s);
		OrderActions.register(s);
		MoneyActions.register(s);
		SocialActions.register(s);
		TrendActions.register(s);
	}
}
