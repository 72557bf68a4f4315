/*
 * Part of the server stand-in (see StandInServer): orders, purchases, push messages and statistics, the courier query page.
 */
package standin;

class OrderRoutes {

	static void register(StandInServer s) {
	}
}
