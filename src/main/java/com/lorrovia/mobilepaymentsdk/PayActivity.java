package com.lorrovia.mobilepaymentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import unnamed.DismissDialogListener;
import unnamed.FinishDialogListener;
import unnamed.PaymentFlow;
import unnamed.ProgressSslFactory;

public class PayActivity extends Activity
{

	private String merchantId="";
	private String txnAmount="";
	private String loginId="";
	private String password="";
	private String prodId="";
	private String txnCurrency="";
	private String clientCode="";
	private String custAccount="";
	private String channelId="";
	private String amount="";
	private String txnId="";
	private String date="";
	private String cardType="";
	private String cardAssociate="";
	private String bankId="";
	private String discriminator="";

	private String returnUrl="";
	private String signatureRequest="";
	private String signatureResponse="";

	private String merchantProduct="";
	private String surcharge="";


	private String customerName="";
	private String customerEmail="";
	private String customerMobile="";
	private String billingAddress="";

	private String optionalUdf9="";



	/**
	 * Spaces become "%20" ("a b" to "a%20b"); other characters are left as they are. A null
	 * argument stays null.
	 */
	private static String encodeSpaces(String arg)
	{
		String str=null;
		if(arg!=null)
			str=arg.replaceAll(" ", "%20");

		return str;
	}

	/**
	 * Same as encodeSpaces, except that null becomes "", so these fields are never null.
	 */
	private static String encodeSpacesOrEmpty(String arg)
	{
		String str="";
		if(arg!=null)
			str=arg.replaceAll(" ", "%20");

		return str;
	}




	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i=getIntent();
		Bundle extras ;
		// With no extras every field keeps its "" default, so cardType is non-null and the card
		// path runs.
		if ((extras =getIntent().getExtras()) != null)
		{
			// Clears any back-key lock left in this shared static flag by an earlier payment, so
			// Back works when a payment starts.
			ProgressSslFactory.backLocked=false;
			
			merchantId=encodeSpaces(i. getStringExtra("merchantId"));
			txnAmount=encodeSpaces(i. getStringExtra("txnscamt"));
			loginId=encodeSpaces(i. getStringExtra("loginid"));
			password=encodeSpaces(i. getStringExtra("password"));
			prodId=encodeSpaces(i. getStringExtra("prodid"));
			txnCurrency=encodeSpaces(i. getStringExtra("txncurr"));       
			clientCode=encodeSpaces(i. getStringExtra("clientcode"));    
			custAccount=encodeSpaces(i. getStringExtra("custacc"));   
			channelId=encodeSpaces(i. getStringExtra("channelid"));    
			amount=   encodeSpaces(i. getStringExtra("amt"));          
			txnId=    encodeSpaces(i. getStringExtra("txnid"));        
			date=     encodeSpaces(i. getStringExtra("date"));         
			cardType= encodeSpaces(i. getStringExtra("cardtype"));     
			cardAssociate= encodeSpaces(i. getStringExtra("cardAssociate"));
			System.out.println("cardAssociate ::"+cardAssociate);
			bankId=encodeSpaces(i. getStringExtra("bankid"));			 
			discriminator=encodeSpaces(i.getStringExtra("discriminator"));        
			surcharge=encodeSpaces(i.getStringExtra("surcharge"));

			signatureRequest=encodeSpaces(i.getStringExtra("signature_request"));
			signatureResponse=encodeSpaces(i.getStringExtra("signature_response"));
			customerName=encodeSpacesOrEmpty(i.getStringExtra("customerName"));
			customerEmail=encodeSpacesOrEmpty(i.getStringExtra("customerEmailID"));
			customerMobile=encodeSpacesOrEmpty(i. getStringExtra("customerMobileNo"));
			billingAddress=encodeSpacesOrEmpty(i.getStringExtra("billingAddress"));
			optionalUdf9=encodeSpacesOrEmpty(i.getStringExtra("optionalUdf9"));
			
			merchantProduct=encodeSpacesOrEmpty(i.getStringExtra("mprod"));

			returnUrl=encodeSpaces(i.getStringExtra("ru"));


		}



		// cardType is null only when extras exist but have no "cardtype" entry. A missing cardtype
		// means a bank payment that uses bankid and discriminator.
		if(cardType!=null)
		{

			PaymentFlow paymentFlow=new PaymentFlow(this, amount, txnId, date, cardType, cardAssociate, merchantId, txnAmount, loginId, password, prodId, txnCurrency, clientCode, custAccount, channelId,returnUrl,customerName,customerEmail,customerMobile,billingAddress,optionalUdf9, merchantProduct,surcharge, signatureRequest, signatureResponse);

			paymentFlow.startCardPayment();
		}

		else 
		{
			// The bank constructor takes no channelId or surcharge. Its arguments are ordered
			// differently from the card call, so check the order against PaymentFlow when editing.
			PaymentFlow  paymentFlow  =  new  PaymentFlow(this, amount, txnId, date, bankId, discriminator, merchantId, txnAmount, loginId, password, prodId, txnCurrency, clientCode, custAccount, returnUrl,customerName,customerEmail,customerMobile,billingAddress,optionalUdf9, merchantProduct,signatureRequest, signatureResponse);

			paymentFlow.startBankPayment();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		System.out.println("Key Code ::"+keyCode);
		// Back is always consumed here. While backLocked is set, pressing it does nothing at all.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			System.out.println("Back Pressed in PayActivity");
			
			// Closing the activity only happens after the user confirms in the dialog.
			if(!ProgressSslFactory.backLocked)
			{
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
				alt_bld.setMessage("Are you sure you want to  cancel transaction?");
				alt_bld.setCancelable(true);
				alt_bld.setPositiveButton("Yes",new FinishDialogListener(this));
				alt_bld.setNegativeButton("No", new DismissDialogListener(this));
				AlertDialog alert = alt_bld.create();
				alert.show();

			}
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * The progress dialog is static and may belong to this activity. Dismissing it here keeps a
	 * shown window from outliving the activity. Failures are only logged so that super.onDestroy
	 * still runs.
	 */
	protected void onDestroy() 
	{
		try 
		{
			if (ProgressSslFactory.progressDialog != null && ProgressSslFactory.progressDialog.isShowing())
			{
				ProgressSslFactory.progressDialog.dismiss();
			}
		}

		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}


}
