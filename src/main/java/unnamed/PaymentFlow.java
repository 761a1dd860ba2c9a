package unnamed;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorrovia.mobilepaymentsdk.PayActivity;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * One payment: the card form or net banking, then the gateway's pages in a WebView.
 */
public final class PaymentFlow
{

	public final PayActivity activity;

	/** Values sent to the gateway, each under its extra's name, in the order they were given. */
	private final Map<String, String> params=new LinkedHashMap<String, String>();

	String cardType;
	String cardAssociate;
	String signKey;

	EditText cardHolderField;
	EditText cardNumberField;
	EditText cvvField;
	Spinner monthSpinner;
	Spinner yearSpinner;
	String[] months;
	String[] years;

	String cardHolderName;
	String cardNumber;
	String cvv;
	String expiryMonth;
	String expiryYear;
	String encryptedData;

	WebView webView;
	String status;
	String[] responseKeys;
	String[] responseValues;


	/**
	 * Card payment.
	 */
	public PaymentFlow(PayActivity activity, String amount, String txnId, String date, String cardType, String cardAssociate, String merchantId, String txnAmount, String loginId, String password, String prodId, String txnCurrency, String clientCode, String custAccount, String channelId, String returnUrl, String customerName, String customerEmail, String customerMobile, String billingAddress, String optionalUdf9, String merchantProduct, String surcharge, String signatureRequest, String signatureResponse)
	{
		this(activity, signatureRequest, signatureResponse, new String[] {"merchantId", merchantId, "txnscamt", txnAmount, "loginid", loginId, "password", password, "prodid", prodId, "txncurr", txnCurrency, "clientcode", clientCode, "custacc", custAccount, "channelid", channelId, "amt", amount, "txnid", txnId, "date", date, "cardtype", cardType, "cardAssociate", cardAssociate, "surcharge", surcharge, "customerName", customerName, "customerEmailID", customerEmail, "customerMobileNo", customerMobile, "billingAddress", billingAddress, "optionalUdf9", optionalUdf9, "mprod", merchantProduct, "ru", returnUrl});
		this.cardType=cardType;
		this.cardAssociate=cardAssociate;
	}

	/**
	 * Net banking payment.
	 */
	public PaymentFlow(PayActivity activity, String amount, String txnId, String date, String bankId, String discriminator, String merchantId, String txnAmount, String loginId, String password, String prodId, String txnCurrency, String clientCode, String custAccount, String returnUrl, String customerName, String customerEmail, String customerMobile, String billingAddress, String optionalUdf9, String merchantProduct, String signatureRequest, String signatureResponse)
	{
		this(activity, signatureRequest, signatureResponse, new String[] {"merchantId", merchantId, "txnscamt", txnAmount, "loginid", loginId, "password", password, "prodid", prodId, "txncurr", txnCurrency, "clientcode", clientCode, "custacc", custAccount, "amt", amount, "txnid", txnId, "date", date, "bankid", bankId, "discriminator", discriminator, "customerName", customerName, "customerEmailID", customerEmail, "customerMobileNo", customerMobile, "billingAddress", billingAddress, "optionalUdf9", optionalUdf9, "mprod", merchantProduct, "ru", returnUrl});
	}

	private PaymentFlow(PayActivity activity, String signatureRequest, String signatureResponse, String[] namesAndValues)
	{
		this.activity=activity;
		this.signKey=signatureResponse;
		for(int i=0; i<namesAndValues.length; i+=2)
			params.put(namesAndValues[i], namesAndValues[i+1]);
		params.put("signature", buildSignature(signatureRequest, params.get("loginid"), params.get("password"), params.get("prodid"), params.get("txnid"), params.get("amt"), params.get("txncurr")));
	}

	/**
	 * Shows the card form; Submit checks it and calls submitPayment.
	 */
	public void startCardPayment()
	{
		activity.setContentView(id("card_payment", "layout"));
		cardHolderField=(EditText) activity.findViewById(id("card_holder_name", "id"));
		cardNumberField=(EditText) activity.findViewById(id("card_number", "id"));
		cvvField=(EditText) activity.findViewById(id("cvv", "id"));
		monthSpinner=(Spinner) activity.findViewById(id("spMonth", "id"));
		yearSpinner=(Spinner) activity.findViewById(id("spYear", "id"));

		months=new String[12];
		for(int i=0; i<months.length; i++)
			months[i]=String.format(Locale.US, "%02d", i+1);
		years=new String[20];
		int year=Calendar.getInstance().get(Calendar.YEAR);
		for(int i=0; i<years.length; i++)
			years[i]=String.valueOf(year+i);
		monthSpinner.setAdapter(new CustomSpinnerAdapter(this, activity, id("custom_spinner", "layout"), months));
		yearSpinner.setAdapter(new CustomSpinnerAdapter(this, activity, id("custom_spinner", "layout"), years));

		cardNumberField.addTextChangedListener(new CardNumberWatcher(this));
		activity.findViewById(id("submit", "id")).setOnClickListener(new CardSubmitListener(this));
		activity.findViewById(id("cancel", "id")).setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Sends the checked card: the holder's name and the encrypted card data go with the request.
	 */
	public void submitPayment()
	{
		params.put("cardHolderName", cardHolderName.replaceAll(" ", "%20"));
		params.put("encryptedData", encryptedData);
		loadGateway();
	}

	public void startBankPayment()
	{
		loadGateway();
	}

	/**
	 * Makes the payment WebView PayActivity's content and loads the gateway request in it.
	 */
	private void loadGateway()
	{
		webView=new WebView(activity);
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		webView.setWebViewClient(new PaymentWebViewClient(this));
		webView.setWebChromeClient(new PaymentChromeClient(this));
		webView.addJavascriptInterface(new PaymentJsBridge(this, activity), "HTMLOUT");
		activity.setContentView(webView);

		StringBuilder url=new StringBuilder(ProgressSslFactory.baseUrl).append("payment");
		char separator='?';
		for(Map.Entry<String, String> param : params.entrySet())
		{
			url.append(separator).append(param.getKey()).append('=').append(param.getValue());
			separator='&';
		}
		webView.loadUrl(url.toString());
	}

	private int id(String name, String type)
	{
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	/**
	 * The Luhn check.
	 */
	public static boolean isValidCardNumber(String number)
	{
		int sum=0;
		boolean doubled=false;
		for(int i=number.length()-1; i>=0; i--)
		{
			int digit=Character.digit(number.charAt(i), 10);
			if(digit<0)
				return false;
			if(doubled)
			{
				digit*=2;
				if(digit>9)
					digit-=9;
			}
			sum+=digit;
			doubled=!doubled;
		}
		return sum%10==0;
	}

	/**
	 * HMAC-SHA512 keyed with key, over the values joined in order with nothing between, as
	 * lowercase hex.
	 */
	public static String buildSignature(String key, String... values)
	{
		StringBuilder data=new StringBuilder();
		for(String value : values)
			data.append(value);
		try
		{
			Mac mac=Mac.getInstance("HmacSHA512");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
			StringBuilder hex=new StringBuilder();
			for(byte b : mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch(GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
