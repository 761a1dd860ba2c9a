package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class ProgressSslFactoryTest
{
	/** Every supported protocol is enabled but those starting with SSL. */
	private static void assertNoSslEnabled(Socket socket) throws Exception
	{
		try(Socket s=socket)
		{
			List<String> enabled=Arrays.asList(((SSLSocket) s).getEnabledProtocols());
			assertTrue(enabled.toString(), enabled.contains("TLSv1.2"));
			for(String protocol : ((SSLSocket) s).getSupportedProtocols())
				assertEquals(protocol, !protocol.startsWith("SSL"), enabled.contains(protocol));
		}
	}

	@Test
	public void socketsHaveTlsButNoSslEnabled() throws Exception
	{
		ProgressSslFactory factory=new ProgressSslFactory();
		InetAddress loopback=InetAddress.getByName("127.0.0.1");
		try(ServerSocket server=new ServerSocket(0, 2, loopback))
		{
			assertNoSslEnabled(factory.createSocket(loopback, server.getLocalPort()));
			assertNoSslEnabled(factory.createSocket(new Socket(loopback, server.getLocalPort()), "127.0.0.1", server.getLocalPort(), true));
		}
	}

	@Test
	public void loadingInstallsDefaultFactory()
	{
		new ProgressSslFactory();
		assertTrue(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof ProgressSslFactory);
	}
}
