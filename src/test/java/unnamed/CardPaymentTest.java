package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrovia.mobilepaymentsdk.PayActivity;
import com.lorrovia.mobilepaymentsdk.PayActivityExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest
{
	static View view(PayActivity activity, String name)
	{
		return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	static WebView webView(PayActivity activity)
	{
		View content=((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return content instanceof WebView ? (WebView) content : null;
	}

	/** Types into a field one key at a time, as a user would. */
	private static void type(PayActivity activity, String field, String text)
	{
		EditText editText=(EditText) view(activity, field);
		editText.requestFocus();
		shadowOf(activity).setCurrentFocus(editText);
		for(char c : text.toCharArray())
			editText.append(String.valueOf(c));
	}

	/** Fills the form afresh with an expiry in the coming year. */
	private static void fill(PayActivity activity, String holder, String number, String cvv)
	{
		for(String field : new String[] {"card_holder_name", "card_number", "cvv"})
			((EditText) view(activity, field)).setText("");
		type(activity, "card_holder_name", holder);
		type(activity, "card_number", number);
		type(activity, "cvv", cvv);
		((Spinner) view(activity, "spYear")).setSelection(1);
	}

	@Test
	public void cardExtrasShowCardForm()
	{
		PayActivity activity=PayActivityExample.start("CC", "VISA").get();
		for(String name : new String[] {"card_holder_name", "card_number", "cvv", "tt_spMonth", "tt_spYear", "submit", "cancel"})
			assertTrue(name, view(activity, name).isShown());
		Spinner months=(Spinner) view(activity, "spMonth");
		Spinner years=(Spinner) view(activity, "spYear");
		assertEquals(12, months.getCount());
		assertEquals("01", months.getItemAtPosition(0));
		assertEquals("12", months.getItemAtPosition(11));
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years.getItemAtPosition(0));
	}

	@Test
	public void validCardSubmitLoadsGatewayRequest()
	{
		PayActivity activity=PayActivityExample.start("CC", "VISA").get();
		fill(activity, "Asha Rao", "4111111111111111", "123");
		assertEquals("4111 1111 1111 1111", ((EditText) view(activity, "card_number")).getText().toString());
		view(activity, "submit").performClick();

		String url=shadowOf(webView(activity)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ProgressSslFactory.baseUrl));
		assertFalse(url, url.contains("/param"));
		for(String param : new String[] {"merchantId=197", "loginid=197", "amt=50.00", "txnid=1001", "cardtype=CC", "cardAssociate=VISA", "customerName=Asha%20Rao", "cardHolderName=Asha%20Rao",
				"signature="+PaymentFlow.buildSignature("request-key", "197", "Test@123", "NSE", "1001", "50.00", "INR")})
			assertTrue(param, url.contains(param));
		assertTrue(url, url.matches(".*[?&]encryptedData=[A-Za-z0-9_-]{40,}(&.*)?"));
		assertFalse(url, url.contains("4111111111111111"));
		assertFalse(url, url.contains("response-key"));

		// No field focused and no cardAssociate extra: the card data is still encrypted and sent.
		PayActivity unfocused=PayActivityExample.start("CC", null).get();
		fill(unfocused, "Asha Rao", "4111111111111111", "123");
		shadowOf(unfocused).setCurrentFocus(null);
		view(unfocused, "submit").performClick();
		url=shadowOf(webView(unfocused)).getLastLoadedUrl();
		assertTrue(url, url.matches(".*[?&]encryptedData=[A-Za-z0-9_-]{40,}(&.*)?"));
	}

	@Test
	public void maestroNumberHidesExpiryAndCvv()
	{
		PayActivity activity=PayActivityExample.start("DC", "MAESTRO").get();
		String[] hidden={"cvv", "spMonth", "spYear", "tt_spMonth", "tt_spYear"};
		type(activity, "card_holder_name", "Asha Rao");
		type(activity, "card_number", "6759649826438453003");
		for(String name : hidden)
			assertEquals(name, View.GONE, view(activity, name).getVisibility());

		EditText number=(EditText) view(activity, "card_number");
		number.getText().delete(number.length()-1, number.length());
		for(String name : hidden)
			assertEquals(name, View.VISIBLE, view(activity, name).getVisibility());

		type(activity, "card_number", "3");
		view(activity, "submit").performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(webView(activity));
	}

	@Test
	public void invalidInputGivesToastAndLoadsNothing()
	{
		PayActivity activity=PayActivityExample.start("CC", "VISA").get();
		String[][] cases={
				{"", "4111111111111111", "123", "Please enter all details."},
				{"Asha Rao", "41111111", "123", "Invalid Card Number."},
				{"Asha Rao", "4111111111111112", "123", "Please enter valid Card Number."},
				{"Asha Rao", "4111111111111111", "12", "Please enter valid CVV"}};
		for(String[] c : cases)
		{
			fill(activity, c[0], c[1], c[2]);
			view(activity, "submit").performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
			assertNull(webView(activity));
		}

		// Months before this one have passed; in January there are none to pick.
		int month=Calendar.getInstance().get(Calendar.MONTH);
		if(month>0)
		{
			fill(activity, "Asha Rao", "4111111111111111", "123");
			((Spinner) view(activity, "spYear")).setSelection(0);
			((Spinner) view(activity, "spMonth")).setSelection(month-1);
			view(activity, "submit").performClick();
			assertEquals("Expiry month should be greater than current", ShadowToast.getTextOfLatestToast());
			assertNull(webView(activity));
		}
	}

	@Test
	public void cancelHandsBackFailure()
	{
		PayActivity activity=PayActivityExample.start("CC", "VISA").get();
		view(activity, "cancel").performClick();
		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result=shadowOf(activity).getResultIntent();
		assertEquals("Transaction Failed!", result.getStringExtra("status"));
		assertTrue(activity.isFinishing());
	}
}
