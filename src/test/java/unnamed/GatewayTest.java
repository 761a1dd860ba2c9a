package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lorrovia.mobilepaymentsdk.PayActivity;
import com.lorrovia.mobilepaymentsdk.PayActivityExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GatewayTest
{
	/** The gateway's last page, signed with signature_response as the gateway signs it. */
	private static String resultPage(String fCode, String signedFCode, String key)
	{
		String signature=PaymentFlow.buildSignature(key, "9001", "1001", signedFCode, "NSE", "NB", "50.00", "B77");
		return "<head><body><h5>|mmp_txn=9001|mer_txn=1001|f_code="+fCode+"|prod=NSE|discriminator=NB|amt=50.00|bank_txn=B77|signature="+signature+"</h5></body></head>";
	}

	private static PaymentJsBridge bridge(PayActivity activity)
	{
		return (PaymentJsBridge) shadowOf(CardPaymentTest.webView(activity)).getJavascriptInterface("HTMLOUT");
	}

	private static WebViewClient client(PayActivity activity)
	{
		return shadowOf(CardPaymentTest.webView(activity)).getWebViewClient();
	}

	private static String status(PayActivity activity)
	{
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("status");
	}

	@Test
	public void netBankingLoadsGatewayRequest()
	{
		PayActivity activity=PayActivityExample.start(null, null).get();
		String url=shadowOf(CardPaymentTest.webView(activity)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ProgressSslFactory.baseUrl));
		for(String param : new String[] {"merchantId=197", "txncurr=INR", "clientcode=007", "custacc=100000036600", "date=12/12/2026%2010:00:00", "bankid=1013", "discriminator=NB",
				"customerName=Asha%20Rao", "billingAddress=12%20MG%20Road", "ru=https://merchant.example/return",
				"signature="+PaymentFlow.buildSignature("request-key", "197", "Test@123", "NSE", "1001", "50.00", "INR")})
			assertTrue(param, url.contains(param));
		assertFalse(url, url.contains("cardtype") || url.contains("request-key"));
		assertNotNull(bridge(activity));
	}

	@Test
	public void signatureIsHmacSha512OfJoinedValues()
	{
		assertEquals("b42af09057bac1e2d41708e48a902e09b5ff7f12ab428a4fe86653c73dd248fb82f948a549f7b791a5b41915ee4d1ec3935357e4e2317250d0372afa2ebeeb3a",
				PaymentFlow.buildSignature("key", "The quick brown fox ", "jumps over the lazy dog"));
	}

	@Test
	public void signedSuccessPageFinishesFiveSecondsLater()
	{
		PayActivity activity=PayActivityExample.start(null, null).get();
		client(activity).onPageFinished(CardPaymentTest.webView(activity), ProgressSslFactory.baseUrl+"param");
		assertTrue(shadowOf(CardPaymentTest.webView(activity)).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));

		bridge(activity).processHTML(resultPage("success_00", "Ok", "response-key"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Transaction Successful!", status(activity));
		String[] keys=shadowOf(activity).getResultIntent().getStringArrayExtra("responseKeyArray");
		String[] values=shadowOf(activity).getResultIntent().getStringArrayExtra("responseValueArray");
		assertArrayEquals(new String[] {"mmp_txn", "mer_txn", "f_code", "prod", "discriminator", "amt", "bank_txn", "signature"}, keys);
		assertEquals("success_00", values[2]);
	}

	@Test
	public void failuresHandBackTheirStatus()
	{
		PayActivity wrongSignature=PayActivityExample.start(null, null).get();
		bridge(wrongSignature).processHTML(resultPage("success_00", "Ok", "another-key"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Transaction Failed!", status(wrongSignature));

		PayActivity declined=PayActivityExample.start(null, null).get();
		bridge(declined).processHTML(resultPage("F_05", "F", "response-key"));
		bridge(declined).finishActivity();
		assertEquals("Transaction Failed!", status(declined));

		PayActivity unsigned=PayActivityExample.start(null, null).get();
		bridge(unsigned).processHTML("<head><body><h5>|mmp_txn=9001|mer_txn=1001|f_code=F_05|prod=NSE</h5></body></head>");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("Transaction Failed!", status(unsigned));

		PayActivity loadError=PayActivityExample.start(null, null).get();
		WebView webView=CardPaymentTest.webView(loadError);
		client(loadError).onPageStarted(webView, ProgressSslFactory.baseUrl, null);
		client(loadError).onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", ProgressSslFactory.baseUrl);
		assertFalse(ProgressSslFactory.progressDialog.isShowing());
		assertEquals("net::ERR_NAME_NOT_RESOLVED", status(loadError));
	}

	@Test
	public void progressShowsWhileAPageLoads()
	{
		ActivityController<PayActivity> controller=PayActivityExample.start(null, null);
		PayActivity activity=controller.get();
		WebView webView=CardPaymentTest.webView(activity);
		client(activity).onPageStarted(webView, ProgressSslFactory.baseUrl, null);
		Dialog progress=ProgressSslFactory.progressDialog;
		assertTrue(progress.isShowing());
		assertNotNull(((ImageView) progress.findViewById(activity.getResources().getIdentifier("progress_img", "id", activity.getPackageName()))).getBackground());
		client(activity).onPageFinished(webView, ProgressSslFactory.baseUrl+"payment");
		assertFalse(progress.isShowing());

		client(activity).onPageStarted(webView, ProgressSslFactory.baseUrl+"bank", null);
		assertTrue(ProgressSslFactory.progressDialog.isShowing());
		controller.destroy();
		assertFalse(ProgressSslFactory.progressDialog.isShowing());
	}

	@Test
	public void newWindowGetsChildWebView()
	{
		PayActivity activity=PayActivityExample.start(null, null).get();
		WebView webView=CardPaymentTest.webView(activity);
		WebView.WebViewTransport transport=webView.new WebViewTransport();
		Message message=Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
		assertNotNull(transport.getWebView());
		assertNotSame(webView, transport.getWebView());
	}

	private static AlertDialog pressBack(PayActivity activity)
	{
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backAsksUntilAResponseArrives()
	{
		PayActivity activity=PayActivityExample.start(null, null).get();
		AlertDialog confirm=pressBack(activity);
		assertEquals("Are you sure you want to  cancel transaction?", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing() || activity.isFinishing());
		pressBack(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		PayActivity answered=PayActivityExample.start(null, null).get();
		bridge(answered).processHTML(resultPage("success_00", "Ok", "response-key"));
		AlertDialog last=ShadowAlertDialog.getLatestAlertDialog();
		assertSame(last, pressBack(answered));
		assertFalse(answered.isFinishing());

		assertNotSame(last, pressBack(PayActivityExample.start(null, null).get()));
	}
}
