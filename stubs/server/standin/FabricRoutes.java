/*
 * Part of the server stand-in (see StandInServer): fabrics, ready stock, staff assignment, sample cart, pushes to customers, fabric-library applications.
 */
package standin;

class FabricRoutes {

	static void register(StandInServer s) {
	}
}
