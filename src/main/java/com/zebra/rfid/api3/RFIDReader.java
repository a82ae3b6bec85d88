package com.zebra.rfid.api3;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Handle g is 0 until a connect succeeds. l means the object is disposed, and p means capabilities
 * have not been received yet.
 */
public class RFIDReader {

	public cp SecureConnectionInfo = null;
	private int i;
	private int j;
	private String k;
	private String q;
	private String n_2;
	private String o_2;
	bd h = null;

	int g;
	public Events Events;
	public Config Config;
	public Actions Actions;
	public ReaderCapabilities ReaderCapabilities;
	private boolean m;
	private VersionInfo r;
	private boolean p;
	private boolean l;

	final int f = 5;

	static ByteArrayOutputStream a = new ByteArrayOutputStream();
	static StreamHandler c;
	static MemoryHandler b;
	static Level d = Level.OFF;

	final static Logger e = Logger.getLogger("RFIDAPI3");

	public RFIDReader() {
		super();
		a();
	}	

	public RFIDReader(String hostName, int port, int timeout) {
		super();
		this.k = hostName;
		this.i = port;
		this.j = timeout;
		l = true;
		n_2 = "";
		o_2 = "";
	}
	public RFIDReader(String hostName, int port, int timeout, String clientId, String clientSecret) {
		super();
		this.k = hostName;
		this.i = port;
		this.j = timeout;
		l = true;
		this.n_2 = clientId;
		this.o_2 = clientSecret;
		// The secret is passed on here, while the other constructors leave it to a().
		n.a(this.o_2);
	}

	/**
	 * Resets the state to not connected and not disposed, creates missing parts and reuses
	 * existing ones. Each call replaces the logging handler of the shared static logger.
	 */
	private void a() {
		g = 0;
		l = false;
		m = false;
		if(Events == null)
			Events = new Events();
		if(Config == null)
			Config = new Config();
		if(Actions == null)
			Actions = new Actions();
		if (r == null)
		{
			r = new VersionInfo();
		}
		if (ReaderCapabilities == null)
			ReaderCapabilities = new ReaderCapabilities();
		if (h == null)
			h = new bd();
		p = true;
		o.a(n_2,o_2);
		c = new StreamHandler(a,new SimpleFormatter());

		if (b != null)
			e.removeHandler(b);
		// Up to 10000 records are buffered, and because the push level is ALL, every published
		// record is pushed straight to the stream handler.
		b = new MemoryHandler(c, 10000, d);
		b.setPushLevel(Level.ALL);

		e.addHandler(b);
		e.setLevel(Level.WARNING);
	}

	/**
	 * The handle must be copied into every part before capabilities are fetched, since those calls
	 * use it.
	 */
	private void a(RFIDResults result) throws InvalidUsageException, OperationFailureException {
		m = true;
		Events.setRfidConnectionState(ca.b);
		ReaderCapabilities.a = g;
		Config.c = g;
		Actions.a = g;
		Actions.Inventory.a = g;
		Actions.TagAccess.a = g;
		Actions.TagLocationing.a = g;
		Actions.PreFilters.a = g;
		Events.a = g;
		Events.b = k;
		r.a = g;
		Actions.TagAccess.OperationSequence.a = g;
		Actions.TagAccess.NXP.a = g;
		Actions.TagAccess.Impinj.a = g;
		OperationFailureException ofe = null;
		if (result == RFIDResults.RFID_API_SUCCESS) {
			try {
				ReaderCapabilities.getReaderCaps();
				p = false;
			} catch (OperationFailureException ofe2) {
				ofe = ofe2;
			}
		}
		Config.b = ReaderCapabilities;
		Config.setTraceLevel(TRACE_LEVEL.TRACE_LEVEL_OFF );
		// Config and Actions are set up only after capabilities succeed, because Actions needs the
		// UTC clock support flag from them.
		if(!p) {
			Config.a(h);
			Actions.a(h, Config.b.isUTCClockSupported());
		}
		Events.a(h); // events are set up even if capabilities failed
		if(!p)
		{
			try {
				Actions.TagAccess.init(h);
				Actions.TagAccess.OperationSequence.a();
			}
			catch (OperationFailureException ofe2) {}
			Actions.TagAccess.c = Config.b.isUTCClockSupported();
			Events.f=Config.b.isUTCClockSupported();
		}
		if (p)
		{
			// A capabilities failure leaves the reader connected without them. It is reported only
			// after Events is set up, and a lost connection moves the state to ca.e first.
			if (ofe != null) {
				if (ofe.getResults() == RFIDResults.RFID_COMM_NO_CONNECTION) {
					Events.setRfidConnectionState(ca.e);
				}
				bk.a(g, "Connect", ofe.getResults(),true);
			}
		}
		// Results other than success, such as a password error or batch mode, are reported after
		// setup, so the caller still holds a usable handle.
		if(result != RFIDResults.RFID_API_SUCCESS)
			bk.a(g,"Connect",result,false);
	}

	public void PostConnectReaderUpdate() throws InvalidUsageException, OperationFailureException
	{
		ReaderCapabilities.getReaderCaps();
		p = false;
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
		a(false);
	}

	public void Dispose() throws Exception {
		if (true == l) {
			throw new Exception("Dispose : " + "ERROR_DISPOSEDOBJECTACCESS");
		}
		a(true);
	}

	/**
	 * user=true only disconnects, while user=false tears down every part and closes the handle.
	 * Either way l becomes true, so later calls fail as disposed.
	 */
	private void a(boolean user) throws InvalidUsageException, OperationFailureException {
		if (!l) {
			if(user) {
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
				r.a();
				r = null;
				ReaderCapabilities.a();
				ReaderCapabilities = null;
				if (h.a() != 0)
					o.c(g,h.a());
			}
			l = true;
		}
	}

	public int getPort() {
		return i;
	}

	public void setPort(int port) {
		this.i = port;
	}

	public int getTimeout() {
		return j;
	}

	public void setTimeout(int timeout) {
		this.j = timeout;
	}

	public String getHostName() {
		return k;
	}

	public void setHostName(String hostName) {
		this.k = hostName;
	}

	public String getPassword() {
		return q;
	}

	public void setPassword(String password) {
		this.q = password;
	}

	/**
	 * Also refreshes m, so the field matches the state of Events.
	 */
	public boolean isConnected() {
		if (true == l)
			this.m = false;
		else if(this.Events.getRfidConnectionState() == ca.b) {
			this.m = true;
		} else {
			this.m = false;
		}
		return this.m;
	}
	
	public boolean isCapabilitiesReceived() {
		return !this.p;
	}

	public VersionInfo versionInfo() throws InvalidUsageException {
		if (true == l)
			throw new InvalidUsageException("VersionInfo : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if (!isConnected()) //NOT connected
			throw new InvalidUsageException("VersionInfo : ", "ERROR_READER_NOTCONNECTED");
		else {
			return this.r;
		}
	}

	/**
	 * Calls a() first unless connected, which clears the disposed flag, so a disposed reader can
	 * connect again. It is serialised on Readers.syncObject together with disconnect.
	 */
	public void connect() {
		try {
			synchronized (Readers.syncObject) {
				int[] r_handle = new int[1];
				if (!isConnected())
					a();
				if (true == l)
					throw new InvalidUsageException("Connect : ", "ERROR_DISPOSEDOBJECTACCESS");
				else if (Events.getRfidConnectionState() == ca.a || Events.getRfidConnectionState() == ca.e) {
					RFIDResults result = o.a(r_handle, k, i, j, SecureConnectionInfo, n_2, o_2, q);
					// A batch-mode or password result still keeps the handle and runs setup; a()
					// then reports it as an error.
					if (RFIDResults.RFID_API_SUCCESS == result || RFIDResults.RFID_BATCHMODE_IN_PROGRESS == result || RFIDResults.RFID_CONNECTION_PASSWORD_ERROR == result) {
						g = r_handle[0];
						a(result);
					} else {
						try {
							// Disposing on failure sets l, and the next connect clears it again
							// through a().
							Dispose();
						}
						catch (Exception ex) {}
						Events.setRfidConnectionState(ca.a);
						bk.a(g,"Connect",result,true);
					}
				} else {
					System.out.print(Events.getRfidConnectionState());
					throw new InvalidUsageException("Connect : ", "ERROR_CONNECTION_NOT_IDLE");
				}
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}

	public void AcceptConnection(long socket)  throws InvalidUsageException, OperationFailureException {
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		if (!isConnected())
			a();
		if ( true == this.l)
			throw new InvalidUsageException("Accept : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if ( (Events.getRfidConnectionState() == ca.a)||
                  (Events.getRfidConnectionState() == ca.e)) {
			if (socket == 0) {
				result = RFIDResults.RFID_INVALID_SOCKET;
			} else {
				result = o.a(g, socket, j, SecureConnectionInfo);
			}
			if (RFIDResults.RFID_API_SUCCESS == result) {
				a(result);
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
		if (true == l)
			throw new InvalidUsageException("Reconnect : ", "ERROR_DISPOSEDOBJECTACCESS");
		else if (Events.getRfidConnectionState() == ca.a) // IDLE
			throw new InvalidUsageException("Reconnect : ", "ERROR_RECONNECTION_STATE_IDLE");
		else {
			RFIDResults result = o.a(g,q);
			if (RFIDResults.RFID_API_SUCCESS != result && RFIDResults.RFID_BATCHMODE_IN_PROGRESS != result) {
				bk.a(g,"Reconnect",result,true);
			} else {
				m = true;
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
			if (true == l)
				throw new InvalidUsageException("Disconnect : ", "ERROR_DISPOSEDOBJECTACCESS");
			else {
				// Tears the parts down before the native disconnect, so a failed disconnect still
				// leaves the object disposed.
				a(false); // User disconnect... Partially dispose
				RFIDResults result = o.a(g);
				if (RFIDResults.RFID_API_SUCCESS == result) {
					m = false;
				} else {
					bk.a(g,"Disconnect",result,true);
				}
			}
		}

	}

	// rethrows checked exceptions from connect() without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
