package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter that inflates the custom spinner row layout.
 */
public final class CustomSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * ArrayList of spinner items.
	 */
	private String[] items;

	/**
	 * Parent activity.
	 */
	private PaymentFlow activity;

	/**
	 * Creates custom spinner adapter.
	 * 
	 * @param activity
	 *            parent activity
	 * @param context
	 *            application context
	 * @param textViewResourceId
	 *            resource id of spinner textView
	 * @param objects
	 *            ArrayList of items
	 */
	public CustomSpinnerAdapter(final PaymentFlow activity,
			final Context context, final int textViewResourceId,
			final String[] objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
		this.items = objects;
	}

	/**
	 * {@inheritDoc}
	 */
	public View getDropDownView(final int position, final View convertView,
			final ViewGroup parent) {
		return buildView(position, parent);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		return buildView(position, parent);
	}

	/**
	 * @return the row view showing the item at the given position
	 */
	private View buildView(final int position, final ViewGroup parent) {
		LayoutInflater inflater = activity.activity.getLayoutInflater();
		View dropDownView = inflater.inflate(activity.activity
				.getResources().getIdentifier("custom_spinner", "layout",
				activity.activity.getPackageName()), parent, false);

		TextView textView = (TextView) dropDownView
				.findViewById(activity.activity.getResources().getIdentifier("spinner_textView", "id",
						activity.activity.getPackageName()));
		// position must be within items, the same array handed to ArrayAdapter.
		textView.setText(items[position]);
		return dropDownView;
	}
}
