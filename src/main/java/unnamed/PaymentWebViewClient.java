/*
 * Drives the payment web view. Every link loads inside the same view. ProgressSslFactory's shared
 * progress dialog shows while a page loads and is dismissed when it finishes. After a page whose
 * URL contains "/param" finishes, injected JavaScript passes the page's html to
 * PaymentJsBridge.processHTML under the name HTMLOUT. A load error closes the dialog and finishes
 * the activity with result code 1 and the error description as status.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 
 * Web view client that shows progress while loading and handles the payment result page.
 */
final class PaymentWebViewClient extends WebViewClient { 
    /** Parent activity. */
    private PaymentFlow        activity;

    /**
     * Creates the web view client.
     * 
     * @param activity
     *            the parent activity
     */
    PaymentWebViewClient(final PaymentFlow activity) { 
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public boolean shouldOverrideUrlLoading(final WebView view,final String url)   {
        // Loading the URL here and returning true keeps navigation inside this web view instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageStarted(final WebView view, final String url,final Bitmap favicon) {
        System.out.println("NB MyBrowser : onPageStarted");
        // The first page start creates the dialog; later starts only reshow it if it is hidden and
        // the activity is not finishing.
        if (ProgressSslFactory.progressDialog == null) {
            System.out.println("In null");
            ProgressSslFactory.showProgress(this.activity.activity);
        } else {
        	System.out.println("Activity ::"+activity.activity.toString());            
        
            if (!ProgressSslFactory.progressDialog.isShowing() && !this.activity.activity.isFinishing()) {
            	 System.out.println("In show");
                ProgressSslFactory.showProgress(this.activity.activity);
            }
            System.out.println("in.......");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (ProgressSslFactory.progressDialog != null    && ProgressSslFactory.progressDialog.isShowing()){
            ProgressSslFactory.progressDialog.dismiss();
        }
        System.out.println("called Page Finished with url-->" + url);
        super.onPageFinished(this.activity.webView, url);

        if (url.indexOf("/param") != -1) { 
            // The page's html is wrapped in head tags and handed to the object registered as
            // HTMLOUT, whose processHTML parses the result.
            this.activity.webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode,final String description, final String failingUrl) {
        if (ProgressSslFactory.progressDialog != null            && ProgressSslFactory.progressDialog.isShowing()) {
            ProgressSslFactory.progressDialog.dismiss();

        }
        Intent data = new Intent();
        // The WebView's error description becomes the status string the caller receives.
        data.putExtra("status", description);
        this.activity.activity.setResult(1, data);
        this.activity.activity.finish();
        this.activity.activity.finishActivity(0);
    }

}
