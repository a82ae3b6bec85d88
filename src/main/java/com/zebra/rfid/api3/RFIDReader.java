/*
 * Manages one reader connection and the part objects Events, Config, Actions, ReaderCapabilities
 * and version that work through it. connect() or AcceptConnection() runs initialize() to rebuild
 * missing parts and the logger hookup, then opens the connection through o. On an accepted result,
 * completeConnection() hands g to every part, fetches capabilities and sets up the parts that
 * depend on them. The connection state lives in Events and isConnected() reads it, while the
 * disposed flag guards the connection calls. disconnect() tears the parts down, and the next
 * connect() rebuilds them.
 */
package com.zebra.rfid.api3;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Handle g is 0 until a connect succeeds.
 */
public class RFIDReader {

	/**
	 * Set this before connect() or AcceptConnection(); both pass it to o.a as it stands.
	 */
	public cp SecureConnectionInfo = null;
	private int port;
	private int timeout;
	private String hostName;
	private String password;
	private String clientId;
	private String clientSecret;
	/**
	 * initialize() creates h once, and the setup steps hand it to Config, Actions, Events and
	 * TagAccess; dispose(false) checks h.a() before calling o.c.
	 */
	bd h = null;

	int g;
	public Events Events;
	public Config Config;
	public Actions Actions;
	public ReaderCapabilities ReaderCapabilities;
	private boolean connected;
	private VersionInfo version;
	private boolean capabilitiesPending;
	private boolean disposed;

	final int f = 5;

	/**
	 * These logging fields are static, so every reader shares one byte stream and one handler
	 * chain on the logger e.
	 */
	static ByteArrayOutputStream a = new ByteArrayOutputStream();
	static StreamHandler c;
	static MemoryHandler b;
	static Level d = Level.OFF;

	final static Logger e = Logger.getLogger("RFIDAPI3");

	public RFIDReader() {
		super();
		initialize();
	}	

	/**
	 * Unlike the no-argument constructor, these two leave the parts null and disposed true, so the
	 * guarded calls throw until connect() runs initialize(), which builds the parts and clears the
	 * flag.
	 */
	public RFIDReader(String hostName, int port, int timeout) {
		super();
		this.hostName = hostName;
		this.port = port;
		this.timeout = timeout;
		disposed = true;
		clientId = "";
		clientSecret = "";
	}
	public RFIDReader(String hostName, int port, int timeout, String clientId, String clientSecret) {
		super();
		this.hostName = hostName;
		this.port = port;
		this.timeout = timeout;
		disposed = true;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// The secret is passed on here, while the other constructors leave it to initialize().
		n.a(this.clientSecret);
	}

	/**
	 * Resets the state to not connected and not disposed, creates missing parts and reuses
	 * existing ones. Each call replaces the logging handler of the shared static logger.
	 */
	private void initialize() {
		// g goes back to 0 on every initialize(), so a value from an earlier connection is dropped
		// before the next one opens.
		g = 0;
		disposed = false;
		connected = false;
		if(Events == null)
			Events = new Events();
		if(Config == null)
			Config = new Config();
		if(Actions == null)
			Actions = new Actions();
		if (version == null)
		{
			version = new VersionInfo();
		}
		if (ReaderCapabilities == null)
			ReaderCapabilities = new ReaderCapabilities();
		if (h == null)
			h = new bd();
		// This stays true until completeConnection() or PostConnectReaderUpdate() fetches
		// capabilities successfully; isCapabilitiesReceived() returns its inverse.
		capabilitiesPending = true;
		o.a(clientId,clientSecret);
		c = new StreamHandler(a,new SimpleFormatter());

		// The previous MemoryHandler is removed before the new one is added, so repeated
		// initialize() calls do not stack handlers on e; the byte stream a keeps what earlier
		// calls wrote.
		if (b != null)
			e.removeHandler(b);
		// The push level d given here is replaced by setPushLevel(ALL) on the next line, so each
		// record this handler accepts is pushed straight to c instead of waiting in the
		// 10000-record buffer.
		b = new MemoryHandler(c, 10000, d);
		b.setPushLevel(Level.ALL);

		e.addHandler(b);
		// With the logger at WARNING, only WARNING and SEVERE records get past e to the handler.
		e.setLevel(Level.WARNING);
	}

	private void completeConnection(RFIDResults result) throws InvalidUsageException, OperationFailureException {
		connected = true;
		Events.setRfidConnectionState(ca.b);
		// g is copied into every part and nested part before capabilities are fetched or any setup
		// call runs.
		ReaderCapabilities.a = g;
		Config.c = g;
		Actions.a = g;
		Actions.Inventory.a = g;
		Actions.TagAccess.a = g;
		Actions.TagLocationing.a = g;
		Actions.PreFilters.a = g;
		Events.a = g;
		Events.b = hostName;
		version.a = g;
		Actions.TagAccess.OperationSequence.a = g;
		Actions.TagAccess.NXP.a = g;
		Actions.TagAccess.Impinj.a = g;
		// A capabilities failure is kept here, so the rest of the setup can still run before the
		// failure is reported near the end.
		OperationFailureException ofe = null;
		if (result == RFIDResults.RFID_API_SUCCESS) {
			try {
				ReaderCapabilities.getReaderCaps();
				capabilitiesPending = false;
			} catch (OperationFailureException ofe2) {
				ofe = ofe2;
			}
		}
		// Config.b refers to ReaderCapabilities whether or not the fetch succeeded; the
		// isUTCClockSupported() reads below only run when it did.
		Config.b = ReaderCapabilities;
		Config.setTraceLevel(TRACE_LEVEL.TRACE_LEVEL_OFF );
		if(!capabilitiesPending) {
			Config.a(h);
			Actions.a(h, Config.b.isUTCClockSupported());
		}
		Events.a(h); // events are set up even if capabilities failed
		if(!capabilitiesPending)
		{
			// A failure in the tag access setup is ignored, so the connection stays up without it.
			try {
				Actions.TagAccess.init(h);
				Actions.TagAccess.OperationSequence.a();
			}
			catch (OperationFailureException ofe2) {}
			Actions.TagAccess.c = Config.b.isUTCClockSupported();
			Events.f=Config.b.isUTCClockSupported();
		}
		if (capabilitiesPending)
		{
			if (ofe != null) {
				// Only a lost-connection failure changes the state, to ca.e, which connect()
				// accepts as a starting state for another attempt.
				if (ofe.getResults() == RFIDResults.RFID_COMM_NO_CONNECTION) {
					Events.setRfidConnectionState(ca.e);
				}
				bk.a(g, "Connect", ofe.getResults(),true);
			}
		}
		// Example: a connect that returned RFID_CONNECTION_PASSWORD_ERROR skips the fetch, leaves
		// capabilitiesPending true and reaches this line with that result and false. A success
		// whose fetch failed was already passed to bk.a above with true.
		if(result != RFIDResults.RFID_API_SUCCESS)
			bk.a(g,"Connect",result,false);
	}

	/**
	 * Runs the capability-dependent setup that completeConnection() skips whenever the fetch did
	 * not run or failed; here a getReaderCaps() failure propagates and leaves capabilitiesPending
	 * true.
	 */
	public void PostConnectReaderUpdate() throws InvalidUsageException, OperationFailureException
	{
		ReaderCapabilities.getReaderCaps();
		capabilitiesPending = false;
		Config.a(h);
		Actions.a(h, Config.b.isUTCClockSupported());

		try {
			Actions.TagAccess.init(h);
			Actions.TagAccess.OperationSequence.a();
		}
		catch (OperationFailureException ofe) {}
		Actions.TagAccess.c = Config.b.isUTCClockSupported();
		Events.f = Config.b.isUTCClockSupported();
	}

	@Override
	protected void finalize() throws  InvalidUsageException, OperationFailureException {
		// The collector path uses dispose(false) for a full teardown and does nothing when
		// disposed is already true, whereas Dispose() throws in that case.
		dispose(false);
	}

	public void Dispose() throws Exception {
		if (true == disposed) {
			throw new Exception("Dispose : " + "ERROR_DISPOSEDOBJECTACCESS");
		}
		dispose(true);
	}

	/**
	 * user=true only disconnects, while user=false tears down every part and closes the handle.
	 * Either way disposed becomes true, so later calls fail as disposed.
	 */
	private void dispose(boolean user) throws InvalidUsageException, OperationFailureException {
		if (!disposed) {
			if(user) {
				// A connected reader goes through disconnect(), which itself calls dispose(false),
				// so the parts are torn down on this path as well.
				if(true == isConnected()) {
					disconnect();
				}
			} else {
				Events.a();
				Events = null;
				Config.b();
				Config = null;
				Actions.a();
				Actions = null;
				version.a();
				version = null;
				ReaderCapabilities.a();
				ReaderCapabilities = null;
				if (h.a() != 0)
					o.c(g,h.a());
			}
			disposed = true;
		}
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Also refreshes connected, so the field matches the state of Events.
	 */
	public boolean isConnected() {
		// When disposed, this answers false without reading Events, which dispose(false) may have
		// set to null.
		if (true == disposed)
			this.connected = false;
		else if(this.Events.getRfidConnectionState() == ca.b) {
			this.connected = true;
		} else {
			this.connected = false;
		}
		return this.connected;
	}
	
	public boolean isCapabilitiesReceived() {
		return !this.capabilitiesPending;
	}

	public VersionInfo versionInfo() throws InvalidUsageException {
		if (true == disposed)
			throw new InvalidUsageException("VersionInfo : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if (!isConnected()) //NOT connected
			throw new InvalidUsageException("VersionInfo : ", "ERROR_READER_NOTCONNECTED");
		else {
			return this.version;
		}
	}

	/**
	 * Calls initialize() first unless connected, which clears the disposed flag, so a disposed
	 * reader can connect again. It is serialised on Readers.syncObject together with disconnect.
	 */
	public void connect() {
		try {
			synchronized (Readers.syncObject) {
				int[] r_handle = new int[1];
				// Example: a reader disposed after a failed connect is not connected, so
				// initialize() clears disposed and the check below passes. A connected reader
				// skips initialize(), and because its state is ca.b it is rejected with
				// ERROR_CONNECTION_NOT_IDLE.
				if (!isConnected())
					initialize();
				if (true == disposed)
					throw new InvalidUsageException("Connect : ", "ERROR_DISPOSEDOBJECTACCESS");
				else if (Events.getRfidConnectionState() == ca.a || Events.getRfidConnectionState() == ca.e) {
					RFIDResults result = o.a(r_handle, hostName, port, timeout, SecureConnectionInfo, clientId, clientSecret, password);
					// A batch-mode or password result still keeps the handle and runs setup;
					// completeConnection() then reports it as an error.
					if (RFIDResults.RFID_API_SUCCESS == result || RFIDResults.RFID_BATCHMODE_IN_PROGRESS == result || RFIDResults.RFID_CONNECTION_PASSWORD_ERROR == result) {
						// g takes whatever o.a left in r_handle[0], and completeConnection() then
						// spreads it to the parts.
						g = r_handle[0];
						completeConnection(result);
					} else {
						try {
							// Disposing on failure sets disposed, and the next connect clears it
							// again through initialize().
							Dispose();
						}
						catch (Exception ex) {}
						// While the state is not ca.b, Dispose() only sets disposed, so Events
						// survives and can be set back to ca.a for the next attempt.
						Events.setRfidConnectionState(ca.a);
						bk.a(g,"Connect",result,true);
					}
				} else {
					System.out.print(Events.getRfidConnectionState());
					throw new InvalidUsageException("Connect : ", "ERROR_CONNECTION_NOT_IDLE");
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void AcceptConnection(long socket)  throws InvalidUsageException, OperationFailureException {
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		if (!isConnected())
			initialize();
		if ( true == this.disposed)
			throw new InvalidUsageException("Accept : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if ( (Events.getRfidConnectionState() == ca.a)||
                  (Events.getRfidConnectionState() == ca.e)) {
			// A socket value of 0 becomes RFID_INVALID_SOCKET without calling o.a, and then takes
			// the same failure path as a refused connection.
			if (socket == 0) {
				result = RFIDResults.RFID_INVALID_SOCKET;
			} else {
				result = o.a(g, socket, timeout, SecureConnectionInfo);
			}
			if (RFIDResults.RFID_API_SUCCESS == result) {
				completeConnection(result);
			} else {
				try {
					Dispose();
				}
				catch (Exception ex) {}
				Events.setRfidConnectionState(ca.a);
				bk.a(g,"AcceptConnection",result,true);
			}
		} else
			throw new InvalidUsageException("Accept : ", "ERROR_CONNECTION_NOT_IDLE");
	}

	public void reconnect() throws InvalidUsageException, OperationFailureException {
		if (true == disposed)
			throw new InvalidUsageException("Reconnect : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if (Events.getRfidConnectionState() == ca.a) // IDLE
			throw new InvalidUsageException("Reconnect : ", "ERROR_RECONNECTION_STATE_IDLE");
		else {
			RFIDResults result = o.a(g,password);
			// Example: RFID_BATCHMODE_IN_PROGRESS counts as reconnected; it sets connected and the
			// ca.b state, and is then passed to bk.a as well.
			if (RFIDResults.RFID_API_SUCCESS != result && RFIDResults.RFID_BATCHMODE_IN_PROGRESS != result) {
				bk.a(g,"Reconnect",result,true);
			} else {
				connected = true;
				Events.setRfidConnectionState(ca.b);
				if (RFIDResults.RFID_BATCHMODE_IN_PROGRESS == result) {
					bk.a(g,"Reconnect",result,true);
				}
				if (RFIDResults.RFID_COMM_NO_CONNECTION == result) {
					bk.a(g,"Reconnect",result,true);
				}
				// establishing events connection
				if (false == Events.setRfidReConnectionStateEvents()) {
					bk.a(g,"Reconnect",RFIDResults.RFID_RECONNECT_FAILED,true);
				}
			}
		}
	}

	public void disconnect() throws InvalidUsageException, OperationFailureException {
		synchronized (Readers.syncObject) {
			if (true == disposed)
				throw new InvalidUsageException("Disconnect : ", "ERROR_DISPOSEDOBJECTACCESS");
			else {
				// dispose(false) sets disposed before o.a(g) runs, so even when the disconnect
				// result is an error, this reader counts as disposed and its next connect() goes
				// through initialize().
				dispose(false); // User disconnect... Partially dispose
				RFIDResults result = o.a(g);
				if (RFIDResults.RFID_API_SUCCESS == result) {
					connected = false;
				} else {
					bk.a(g,"Disconnect",result,true);
				}
			}
		}

	}

	// rethrows checked exceptions from connect() without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// At the call in connect(), T is inferred as RuntimeException, so the compiler accepts the
		// throw; the cast is erased, and the original exception object, checked or not, propagates
		// unwrapped, so no value is ever returned.
		throw (T) thrown;
	}

}
