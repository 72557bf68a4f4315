/*
 * Part of the server stand-in (see StandInServer): customers, organisations, equipment and people.
 */
package standin;

class CustomerRoutes {

	static void register(StandInServer s) {
	}
}
