package unnamed;

import android.content.Intent;
import android.view.View;

/** 
 * Cancel button event listener.
 */
final class CancelClickListener implements View.OnClickListener {
    /** Parent activity. */
    private PaymentFlow        activity;

    /**
     * Creates the cancel button listener.
     * 
     * @param activity
     *            the parent activity
     */
    CancelClickListener(final PaymentFlow activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(final View view) {
        // Every exit path sends the same result code 1, so the "status" extra is what marks this
        // exit as a failed transaction.
        Intent data = new Intent();
        data.putExtra("status", "Transaction Failed!");
        this.activity.activity.setResult(1, data);
        this.activity.activity.finish();
        this.activity.activity.finishActivity(0);
    }
}
