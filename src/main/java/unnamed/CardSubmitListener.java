/*
 * Handles the submit button by copying the entered card details into the parent PaymentFlow. It
 * then checks them in order: all fields filled, at least 13 digits, PaymentFlow.isValidCardNumber,
 * expiry not in the past for DC or CC cards that are not Maestro, and a CVV of at least three
 * characters. The first failing check is shown as a toast. When all pass, it hides the soft
 * keyboard, encrypts the joined card data into encryptedData and calls submitPayment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lorrovia.ipg.data.security.SecureCardData;

import java.util.Calendar;

final class CardSubmitListener implements View.OnClickListener { 
	private PaymentFlow activity;
	
	CardSubmitListener(final PaymentFlow activity) { 
		this.activity =activity;
	}
	
	public void onClick(View view) { 
	   
		int yearPosition = activity.yearSpinner.getSelectedItemPosition();
		int monthPosition = activity.monthSpinner.getSelectedItemPosition();
		activity.cardHolderName = activity.cardHolderField.getText().toString();
		activity.cardNumber = activity.cardNumberField.getText().toString();
		activity.cardNumber = activity.cardNumber.replaceAll(" ", "");
		
		// With the CVV field hidden, as CardNumberWatcher does for 19-digit Maestro numbers, a
		// fixed three-character value fills cvv so the empty and length checks below pass.
		if(activity.cvvField.getVisibility() == View.VISIBLE) { 
			activity.cvv = activity.cvvField.getText().toString();
		} else	{
			activity.cvv = "123";
		}
		// Spinner positions index straight into the years and months arrays, so those arrays must
		// list the same entries in the same order.
		activity.expiryYear = activity.years[yearPosition];
		
		activity.expiryMonth = activity.months[monthPosition];
		
		if (activity.cardHolderName.equalsIgnoreCase("") ||
				activity.cardNumber.equalsIgnoreCase("") ||
				activity.cvv.equalsIgnoreCase("")) 				{ 
			Toast.makeText(activity.activity, "Please enter all details."	,Toast.LENGTH_LONG).show();
		} else 												{
			if (activity.cardNumber.length() < 13)  			{
				Toast.makeText(activity.activity, "Invalid Card Number.",Toast.LENGTH_LONG).show();
			} else 											{
				boolean isValid = PaymentFlow.isValidCardNumber(activity.cardNumber);
				if (!isValid) 									{
					Toast.makeText(activity.activity, "Please enter valid Card Number.", Toast.LENGTH_LONG).show();
				} else										{
					Calendar c = Calendar.getInstance();
					int currentyear =c.get(Calendar.YEAR);
					// Calendar.MONTH counts from zero, so one is added to get 1 to 12; expiryYear
					// and expiryMonth must parse as integers below.
					int currentmonth =c.get(Calendar.MONTH)+1;
					System.out.println("DATE : "+ currentyear + " : "+ currentmonth);
					// cardType must be non-null here; Maestro cards skip the expiry checks
					// entirely.
					if ((activity.cardType.equalsIgnoreCase("DC") || activity.cardType.equalsIgnoreCase("CC")) && !"MAESTRO".equalsIgnoreCase(activity.cardAssociate))                                                   
					{
						   
						if (currentyear > Integer	.parseInt(activity.expiryYear)) {
							                                              
							Toast.makeText(activity.activity, "Expiry year should be greater than current", Toast.LENGTH_LONG).show();
							                                           
							return;
						}
						if ((currentyear == Integer.parseInt(activity.expiryYear))) {
							// Example: in the current year with month 5, expiry month 4 is
							// rejected and month 5 is accepted.
							if ((currentmonth > Integer.parseInt(activity.expiryMonth)) && (currentmonth != Integer.parseInt(activity.expiryMonth))) {
								      
								Toast.makeText(activity.activity, "Expiry month should be greater than current", Toast.LENGTH_LONG).show();
								    
								return;
							}
						}
					}
					if (activity.cvv.length() < 3 ){
						Toast.makeText(activity.activity, "Please enter valid CVV", Toast.LENGTH_LONG).show();
					} else {
						try {
							InputMethodManager inputManager = (InputMethodManager) activity.activity
									.getSystemService(Context.INPUT_METHOD_SERVICE);

							if (activity.activity.getCurrentFocus() != null)
								inputManager.hideSoftInputFromWindow(activity.activity
									.getCurrentFocus().getWindowToken(), 0);

							// Fields are joined as number|cvv|year|month before encryption.
							String custData = activity.cardNumber + "|"+ activity.cvv + "|"+ activity.expiryYear + "|"+ activity.expiryMonth;
							SecureCardData cardData = new SecureCardData();
							activity.encryptedData = cardData.encryptData(custData);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						activity.submitPayment();
					}
				}
			}
		}
}
}
