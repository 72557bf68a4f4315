/*
 * Part of the server stand-in (see StandInServer): needs, offers and quotes.
 */
package standin;

class RequireRoutes {

	static void register(StandInServer s) {
	}
}
