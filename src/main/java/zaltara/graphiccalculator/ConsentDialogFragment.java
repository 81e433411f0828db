/*
 * Presents a consent choice with three option buttons and three links. onCreate sets Dialogtheme
 * and turns off cancelling, so the dialog closes only through a choice. onCreateView routes every
 * clickable view to onClick, styles the text, and sizes the title once after its first layout.
 * onStart centres the window at 90% of the screen width and dims what lies behind it. A choice
 * calls the matching ConsentListener method and dismisses, while a link opens its URL and leaves
 * the dialog open.
 */
package zaltara.graphiccalculator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ConsentDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Each option button calls exactly one of these methods, once per tap.
	 */
	public interface ConsentListener {
		void setAdFree();
		void setUnpersonalised();
		void setPersonalised();
	}
	/**
	 * Set only through setConsentListener; onClick checks it for null, so a choice made with no
	 * listener still closes the dialog without reporting.
	 */
	ConsentListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
		// Non-cancelable, so the back key cannot close the dialog without a choice.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.dialog_consent, container, false);
		final Typeface type = Typeface.createFromAsset(getActivity().getAssets(),"Roboto-Regular.ttf");

		// Set up the OnClickListener
		v.findViewById(R.id.consentGoogleLink).setOnClickListener(this);
		v.findViewById(R.id.consentUnityLink).setOnClickListener(this);
		v.findViewById(R.id.consentPrivacyLink).setOnClickListener(this);
		v.findViewById(R.id.consentButtonPersonalized).setOnClickListener(this);
		v.findViewById(R.id.consentButtonUnpersonalized).setOnClickListener(this);
		v.findViewById(R.id.consentButtonAdfree).setOnClickListener(this);
	
		// Set up the title bar
		final TextView titleBar = (TextView)v.findViewById(R.id.titleBar);

		// Together with setCancelable(false), this blocks touches outside from closing the dialog.
		getDialog().setCanceledOnTouchOutside(false);

		// Set up the typefaces and colours
		((TextView) v.findViewById(R.id.consentDescription)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentGoogleLink)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentGoogleLink)).setTextColor(Color.BLUE);
		((TextView) v.findViewById(R.id.consentUnityLink)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentUnityLink)).setTextColor(Color.BLUE);
		((TextView) v.findViewById(R.id.consentPrivacyLink)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentPrivacyLink)).setTextColor(Color.BLUE);
		((TextView) v.findViewById(R.id.consentButtonPersonalized)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentButtonUnpersonalized)).setTypeface(type);
		((TextView) v.findViewById(R.id.consentButtonAdfree)).setTypeface(type);
		titleBar.setBackgroundColor(Color.BLUE);
		titleBar.setTextColor(Color.WHITE);
		titleBar.setTypeface(type);

		// Size the title text to fit the title bar
		titleBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top,
					int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
					// The listener removes itself first, so the sizing runs only once, on the
					// first layout that gives the title bar its real width and height.
					v.removeOnLayoutChangeListener(this);
					final TextView titleBar = (TextView) v;
					Paint paint = new Paint();
					// Measuring is done on a copy of the title's paint, so the TextView's own
					// Paint is not changed by the measurement.
					paint.set(titleBar.getPaint());
					// The app name is fitted into a box of 75% of the bar's width and 50% of its
					// height.
					float size = TextSize.textSizeForRect(getString(
								R.string.app_name), paint,
						v.getWidth() * 0.75F,
						v.getHeight() * 0.5F);
					// setTextSize(float) takes sp units, so the value is divided by
					// MainActivity.scaledDensity, e.g. 48 divided by 3.0 gives 16.
					titleBar.setTextSize(size/MainActivity.scaledDensity);
				}
			});

		// If the activity has been destroyed and recreated don't show the dialog box
		if (savedInstanceState != null)
			this.dismissAllowingStateLoss();

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * The window is sized here, once the dialog is starting, rather than in onCreateView.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Get size of the screen
		Display screen = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// getSize fills size with the display's width and height in pixels.
		screen.getSize(size);

		// Set up the window (size, placement and dim amount)
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setDimAmount(0.35F);

		// Size the width to be 90% of the available width
		wlp.width = (int)(size.x * 0.9F);
		// Writing wlp back applies the 90% width, e.g. 972 px on a 1080 px wide screen.
		window.setAttributes(wlp);
	}

	public void setConsentListener(ConsentListener listener) {
		this.listener = listener;
	}

	public void onClick(View v) {
		ButtonClick.playSound();
		// Views whose id matches no case fall through and do nothing.
		switch (v.getId()) {
			// For each option, the callback runs before dismiss.
			case R.id.consentButtonAdfree:
				if (listener != null)
					listener.setAdFree();
				dismiss();
				break;
			case R.id.consentButtonPersonalized:
				if (listener != null)
					listener.setPersonalised();
				dismiss();
				break;
			case R.id.consentButtonUnpersonalized:
				if (listener != null)
					listener.setUnpersonalised();
				dismiss();
				break;
			// Each link starts an ACTION_VIEW intent for the URL held in its string resource and
			// does not dismiss, so the dialog is still there when the user comes back.
			case R.id.consentGoogleLink:
				Intent intentGoog = new Intent(Intent.ACTION_VIEW, Uri.parse(
						getString(R.string.google_privacy_policy)));
				startActivity(intentGoog);
				break;
			case R.id.consentUnityLink:
				Intent intentUnity = new Intent(Intent.ACTION_VIEW, Uri.parse(
						getString(R.string.unity_privacy_policy)));
				startActivity(intentUnity);
				break;
			case R.id.consentPrivacyLink:
				Intent intentPriv = new Intent(Intent.ACTION_VIEW, Uri.parse(
						getString(R.string.privacy_statement)));
				startActivity(intentPriv);
				break;
		}
   	}
}
