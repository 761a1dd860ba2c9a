package unnamed;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 
 * Child windows creation listener.
 */
final class PaymentChromeClient extends WebChromeClient { 
	
	/** Parent activity. */
private PaymentFlow activity;
    
/**
 * Creates child windows listener.
 * 
 * @param activity
 *            the parent activity
 */
PaymentChromeClient(final PaymentFlow activity) { 
	this.activity = activity;
}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public boolean onCreateWindow(final WebView view, final boolean dialog,final boolean userGesture, final Message resultMsg) {
	   // Each window opened by page script gets a new WebView that is not attached to the layout.
	   // It is passed back through the transport message, and returning true reports that the
	   // window was created.
	   final WebView childView = new WebView(activity.activity);
	   final WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
	   transport.setWebView(childView);
	   resultMsg.sendToTarget();
	   return true;
    }
}
