package com.fenrotix.mitigationphone;

import android.app.Application;

import com.fenrotix.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** A job test that talks to the replacement server: a server of its own for each test. */
public abstract class ServerJobTest {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void stopServer() {
		LocalServer.stop(server);
	}
}
