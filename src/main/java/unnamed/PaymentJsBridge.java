/*
 * Receives the payment result page from the web view through JavaScript and turns it into the
 * parent PaymentFlow's status and response arrays. processHTML takes the text between the first
 * "|" and "</h5>" and splits it into key=value pairs. It rebuilds a signature from selected fields
 * using PaymentFlow.buildSignature and the activity's signKey. The payment counts as successful
 * only if that signature matches and "success_00" appears. Either way, ResultFinisher is scheduled
 * to return the result five seconds later, while finishActivity returns it at once when the page
 * calls it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

/** 
 * Javascript interface for response handling.
 */
final class PaymentJsBridge { 
   
    /** Parent activity. */
    final PaymentFlow activity;
    
    /** Transaction Response. */
    private Map<String, String> results;
    
    /**
     * Javascript interface for response handling.
     * 
     * @param activity
     *            the parent activity
     */
    PaymentJsBridge(final PaymentFlow activity, final Context context) { 
        this.activity = activity;
        results = new HashMap<String, String>();
       
    }
    
    /**
     * Javascript interface for response handling.
     * 
     * @param html
     *            response from server
     */
    @JavascriptInterface
    public void processHTML(final String html) { 
        System.out.println("processHTML");
        System.out.println("------------HTML RECEIVED--------" + html);
        String stringResponse  = html.replace("\n", "");
        String ResStr = "";
        boolean signatureMatches = false;
     // Code for handling H5 page response
        if(stringResponse.contains("|")) {
        	 // Sets the shared ProgressSslFactory.backLocked flag as soon as a result page is
        	 // detected.
        	 ProgressSslFactory.backLocked = true;
        	int startIndex = stringResponse.indexOf("|");
        	int endIndex = stringResponse.indexOf("</h5>");
	        // Example: "<h5>x|a=1|b=2</h5>" yields "a=1|b=2"; the page must contain "</h5>" after
	        // the first "|" or substring throws.
	        ResStr = stringResponse.substring(startIndex+1, endIndex);
	        System.out.println("----Formatted STR---- start index "+startIndex+" : end :"+endIndex+" :Str :  "+ResStr);
	        
	        String[] responseStrArray = ResStr.split("\\|");
	       
	        String[] responseKeyArray = new String[responseStrArray.length];
			String[] responseValueArray = new String[responseStrArray.length];
			
			for (int i = 0; i < responseStrArray.length; i++) {
                System.out.println("Response1 : "+responseStrArray[i]);
                // The limit of 2 keeps later "=" signs in the value: "k=a=b" gives key "k" and
                // value "a=b", and a bare "k" gives an empty value. For a repeated key the map
                // keeps the last value, while the arrays keep both.
                String[] keyValue = responseStrArray[i].split("\\=", 2);
                results.put(keyValue[0], (keyValue.length>1)?keyValue[1]:"");
                if(keyValue.length==1)
                {
                	responseKeyArray[i] = keyValue[0];
                	responseValueArray[i] = "";
                } else if(keyValue.length==2){
                	
                	responseKeyArray[i] = keyValue[0];
                	responseValueArray[i] = keyValue[1];
                }
	        }
			String mmp_txn = results.get("mmp_txn");
			String mer_txn = results.get("mer_txn");
			String f_code = results.get("f_code");
			String prod = results.get("prod");
			String discriminator = results.get("discriminator");
			String amt = results.get("amt");
			String bank_txn = results.get("bank_txn");
			String signature = results.get("signature");
			System.out.println("mmp_txn ::"+mmp_txn);
			System.out.println("mer_txn ::"+mer_txn);
			System.out.println("f_code ::"+f_code);
			System.out.println("prod ::"+prod);
			System.out.println("discriminator ::"+discriminator);
			System.out.println("amt ::"+amt);
			System.out.println("bank_txn ::"+bank_txn);
			System.out.println("signature ::"+signature);
			// Only these two f_code values are rewritten before signing; any other value is signed
			// as received.
			if(f_code!=null && f_code.equalsIgnoreCase("success_00"))
			{
				f_code = "Ok";
			}else if(f_code!=null && f_code.equalsIgnoreCase("F_05"))
			{
				f_code = "F";
			}
			String expectedSignature = PaymentFlow.buildSignature(activity.signKey, mmp_txn, mer_txn, f_code, prod, discriminator, amt, bank_txn);
			System.out.println("Response signature ::"+expectedSignature); 
			// A missing signature gives -1 and so a failure; compareTo requires an exact,
			// case-sensitive match.
			int ret = signature == null ? -1 : expectedSignature.compareTo(signature);
			System.out.println("Result :: "+ret);
			if(ret==0)
			{
				signatureMatches = true;
				System.out.println("Response Success");
			}
			// The arrays are stored whether or not the signature matched.
			activity.responseKeys = responseKeyArray;
			activity.responseValues = responseValueArray;
		}
        
        // Pages without "|" skip parsing, which leaves signatureMatches false, so status becomes
        // failure.
        if(signatureMatches && stringResponse.indexOf("success_00") !=-1){
        	activity.status = "Transaction Successful!";
        } else {
        	activity.status = "Transaction Failed!";
        }
        
        Handler handler = new Handler();
        // ResultFinisher reads status and the arrays when it runs 5000 ms later, not now.
        handler.postDelayed(new ResultFinisher(this), 5000);
    }

    /**
     * Returns the current status and arrays immediately with result code 1, whatever the outcome.
     */
    @JavascriptInterface
    public void finishActivity() {
        Intent data = new Intent();
        data.putExtra("status", activity.status);
        if(activity.responseKeys!=null && activity.responseValues!=null)
        {
        	data.putExtra("responseKeyArray",activity.responseKeys);
        	data.putExtra("responseValueArray",activity.responseValues);
        }
        this.activity.activity.setResult(1, data);
        this.activity.activity.finish();
        this.activity.activity.finishActivity(0);
    }
}
