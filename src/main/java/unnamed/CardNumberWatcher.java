/*
 * Formats the card number field into groups of four digits separated by spaces as the user types.
 * For debit cards whose associate is Maestro, it also hides or shows the CVV field, the month and
 * year spinners and their labels. Which way depends on whether the number, with spaces removed,
 * has 19 digits. It reads and writes shared fields of the parent PaymentFlow, refreshing its
 * cardNumber on every edit in that case.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public final class CardNumberWatcher implements TextWatcher 			{
	
	 /** Parent activity. */
    private PaymentFlow activity;    
   
    /**
     * Creates a changes watcher.
     * 
     * @param activity
     *            parent activity
     */
    public CardNumberWatcher(final PaymentFlow activity) { 
    	
    		this.activity= activity;
    }

	public void onTextChanged(final CharSequence s, final int start,
								final int before, final int count) {
	}

	public void beforeTextChanged(final CharSequence s, final int start,
								final int count, final int after) {
	}

	
	public void afterTextChanged(final Editable s) {
		// Lengths 5, 10, 15 and so on are where a separator sits last; if the text ends in a space
		// there, a digit was just deleted, so the space goes too: "1234 5" backspaced to "1234 "
		// becomes "1234".
		if ((s.length() > 0)&& (s.length() % 5) == 0) {
			final char c = s.charAt(s.length() - 1);
			if (' ' == c) {
				s.delete(s.length() - 1, s.length());	//REMOVE A TRAILING SPACE AT A GROUP BOUNDARY
			}
		}
		if ((s.length() > 0) && s.length() % 5 == 0){
			final char c = s.charAt(s.length() - 1);
			// Example: typing the fifth digit gives "12345"; the last char is a digit and there is
			// one group, so a space goes before it, giving "1234 5". Editing s re-enters this
			// watcher, but the new length is not a multiple of five, so nothing more happens. No
			// space is added once five or more groups exist.
			if (Character.isDigit(c)                     //VALIDATION SPACE AFTER EVERY 4 digit AND RESTRICT LENGTH TO 19CHAR
					&& TextUtils.split(s.toString(), " ").length <= 4){
				s.insert(s.length() - 1, " ");
			}
		}
	                                    //CHECK CARD TYPE BY CARD NO ONLY FOR DC AND MAESTRO
		if (activity.cardType != null && activity.cardType.equalsIgnoreCase("DC")       
												&& activity.cardAssociate != null		
												&& activity.cardAssociate.equalsIgnoreCase("MAESTRO")){
			
				activity.cardNumber = activity.cardNumberField.getText().toString();
				// Spaces are stripped so the 19-digit test below counts digits only.
				activity.cardNumber = activity.cardNumber.replaceAll(" ", "");
				TextView spMonth = (TextView) activity.activity.findViewById(activity.activity.getResources()
						.getIdentifier("tt_spMonth","id",activity.activity.getPackageName()));
				TextView spYear = (TextView) activity.activity.findViewById(activity.activity.getResources()
						.getIdentifier("tt_spYear", "id",activity.activity.getPackageName()));
	
	           // Exactly 19 digits hides expiry and CVV; any other length shows them again.
	           if (activity.cardNumber.length() == 19){
	        	   
	        	   										//DISABLE CVV MONTH & YEAR FOR MAESTRO
					 activity.cvvField.setVisibility(View.GONE);					
					 activity.monthSpinner.setVisibility(View.GONE);
					 activity.yearSpinner.setVisibility(View.GONE);
					 spMonth.setVisibility(View.GONE);
					 spYear.setVisibility(View.GONE);
			}
	           else{
	        	   								             //ENABLE CVV MONTH & YEAR FOR MAESTRO
					 activity.cvvField.setVisibility(View.VISIBLE);
					 activity.monthSpinner.setVisibility(View.VISIBLE);
					 activity.yearSpinner.setVisibility(View.VISIBLE);
					 spMonth.setVisibility(View.VISIBLE);
					 spYear.setVisibility(View.VISIBLE);
					}
		}
	}
}
