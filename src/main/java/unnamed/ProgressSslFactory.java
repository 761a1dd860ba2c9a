package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The static state here is shared across the whole process: the base URL, the current progress
 * dialog and the back-key lock.
 */
public final class ProgressSslFactory extends SSLSocketFactory
{

	public static String baseUrl="https://payment.gateway.example/";

	public static Dialog progressDialog;

	public static boolean backLocked=false;

	// The platform's own factory, which makes the sockets.
	private final SSLSocketFactory delegate=(SSLSocketFactory) SSLSocketFactory.getDefault();

	// One-time setup run when this class is loaded.
	static
	{
		new SslInitializer();
	}


	/**
	 * Replaces any dialog held in progressDialog. Layout, view and drawable are looked up by name,
	 * so the host app must provide "processing", "progress_img" and "process".
	 */
	public static void showProgress(Context context)
	{
		progressDialog = new Dialog(context);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(context.getResources().getIdentifier("processing","layout", context.getPackageName()));
		ImageView img_progress=(ImageView)progressDialog.findViewById(context.getResources().getIdentifier("progress_img", "id",context.getPackageName()));
		img_progress.setBackgroundResource(context.getResources().getIdentifier("process","drawable",context.getPackageName()));
		// Touches outside the dialog cannot dismiss it while work is in progress.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}


	@Override
	public final String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return enableSupportedProtocols( delegate.createSocket(s, host, port, autoClose));
	}

	/**
	 * Enables every supported protocol except names starting with "SSL" (e.g. "SSLv3"), so
	 * "TLSv1.2" stays. Locale.US keeps the case conversion independent of the device locale.
	 */
	private static Socket enableSupportedProtocols(Socket s)
	{
        // Sockets that are not SSLSocket are returned untouched.
        if (s != null && s instanceof SSLSocket)
        {

			String[] supported = ((SSLSocket) s).getSupportedProtocols();
			List<String> protocols = new ArrayList<String>();
			for (String protocol : supported)
			{
				if (protocol != null && !protocol.toUpperCase(java.util.Locale.US).startsWith("SSL"))
				{
					protocols.add(protocol);
				}
			}
			// If every supported protocol was filtered out, the socket keeps its default
			// protocols.
			if (!protocols.isEmpty())
			{
				((SSLSocket) s).setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
			}
        }
		return s;
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException 
	{
		return enableSupportedProtocols( delegate.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
	{
		return enableSupportedProtocols( delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException
	{
		return enableSupportedProtocols(delegate.createSocket(host, port));

	}

	@Override
	public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) 	throws IOException
	{
		return enableSupportedProtocols(delegate.createSocket(address, port, localAddress, localPort));
	}

}
