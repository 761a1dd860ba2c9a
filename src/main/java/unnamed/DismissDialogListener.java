/*
 * A dialog button listener that only dismisses its own dialog; the PayActivity argument is
 * ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.lorrovia.mobilepaymentsdk.PayActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener
{
  public DismissDialogListener(PayActivity activity) {}
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
