// Stand-in for the Zebra RFID API3 internal "Actions" and its parts, used by RFIDReader.
package com.zebra.rfid.api3;

public class Actions {

	int a;
	public final Inventory Inventory = new Inventory();
	public final TagAccess TagAccess = new TagAccess();
	public final TagLocationing TagLocationing = new TagLocationing();
	public final PreFilters PreFilters = new PreFilters();
	private bd b;
	private boolean c;

	void a(bd events, boolean utcClockSupported) {
		b = events;
		c = utcClockSupported;
	}

	void a() {
		a = 0;
		b = null;
	}

	public static class Inventory {
		int a;
	}

	public static class TagAccess {

		int a;
		boolean c;
		public final OperationSequence OperationSequence = new OperationSequence();
		public final NXP NXP = new NXP();
		public final Impinj Impinj = new Impinj();
		private bd b;

		void init(bd events) throws OperationFailureException {
			b = events;
		}

		public static class OperationSequence {

			int a;

			void a() {
			}
		}

		public static class NXP {
			int a;
		}

		public static class Impinj {
			int a;
		}
	}

	public static class TagLocationing {
		int a;
	}

	public static class PreFilters {
		int a;
	}
}
