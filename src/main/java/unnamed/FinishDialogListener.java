/*
 * A dialog button listener that finishes the given PayActivity whichever button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorrovia.mobilepaymentsdk.PayActivity;

public final class FinishDialogListener implements DialogInterface.OnClickListener
{
  private PayActivity activity;
  
  public FinishDialogListener(PayActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
