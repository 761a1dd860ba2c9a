package com.lorrovia.mobilepaymentsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plays the merchant app: starts PayActivity for a card payment and writes what it shows to
 * target/pay-activity.png. Run it with: mvn -q test -Dtest=PayActivityExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityExample
{
	/**
	 * Starts PayActivity as a merchant app does: a card payment when cardType is given, else net
	 * banking.
	 */
	public static ActivityController<PayActivity> start(String cardType, String cardAssociate)
	{
		Intent intent=new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		intent.putExtra("merchantId", "197");
		intent.putExtra("loginid", "197");
		intent.putExtra("password", "Test@123");
		intent.putExtra("prodid", "NSE");
		intent.putExtra("txncurr", "INR");
		intent.putExtra("clientcode", "007");
		intent.putExtra("custacc", "100000036600");
		intent.putExtra("amt", "50.00");
		intent.putExtra("txnid", "1001");
		intent.putExtra("date", "12/12/2026 10:00:00");
		intent.putExtra("customerName", "Asha Rao");
		intent.putExtra("billingAddress", "12 MG Road");
		intent.putExtra("signature_request", "request-key");
		intent.putExtra("signature_response", "response-key");
		intent.putExtra("ru", "https://merchant.example/return");
		if(cardType!=null)
		{
			intent.putExtra("cardtype", cardType);
			intent.putExtra("cardAssociate", cardAssociate);
		}
		else
		{
			intent.putExtra("bankid", "1013");
			intent.putExtra("discriminator", "NB");
		}
		return Robolectric.buildActivity(PayActivity.class, intent).setup();
	}

	@Test
	public void showCardForm() throws Exception
	{
		View view=start("CC", "VISA").get().getWindow().getDecorView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap=Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file=new File("target/pay-activity.png");
		try(FileOutputStream out=new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PayActivity's screen: "+file.getAbsolutePath());
	}
}
