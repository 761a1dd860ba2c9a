/*
 * Runnable that PaymentJsBridge.processHTML posts to return the payment outcome. It puts the
 * parent's status into an Intent, adding the response key and value arrays only when both are set.
 * It then sets result code 1 and finishes the activity.
 */
package unnamed;

import android.content.Intent;

final class ResultFinisher implements Runnable {

	private PaymentJsBridge bridge;

	ResultFinisher(PaymentJsBridge paymentJsBridge) {
		this.bridge = paymentJsBridge;
	}

	public void run() {
		Intent data = new Intent();
		data.putExtra("status", bridge.activity.status);

		if (bridge.activity.responseKeys != null && bridge.activity.responseValues != null) {
			data.putExtra("responseKeyArray",bridge.activity.responseKeys);
			data.putExtra("responseValueArray",bridge.activity.responseValues);
		}
		bridge.activity.activity.setResult(1, data);
		bridge.activity.activity.finish();
		bridge.activity.activity.finishActivity(0);

	}

}
