package unnamed;

import javax.net.ssl.HttpsURLConnection;

/**
 * Makes every HttpsURLConnection use a ProgressSslFactory, so no SSL protocol is enabled.
 */
final class SslInitializer
{
	SslInitializer()
	{
		HttpsURLConnection.setDefaultSSLSocketFactory(new ProgressSslFactory());
	}
}
