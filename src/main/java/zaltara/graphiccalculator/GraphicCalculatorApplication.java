/*
 * Runs once when the process starts, before any activity, and loads display metrics, user settings
 * and stored memory values from the "graphcalcsettings" preferences into static fields of
 * MainActivity, CalculatorActivity, DimenConverter and Constants. Every screen then reads those
 * shared statics, so any code that reads them must run after this method. Each setting falls back
 * to a default when no preference is stored. It ends by filling the shared LnFactorial table.
 */
package zaltara.graphiccalculator;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class GraphicCalculatorApplication extends Application
{
	public void onCreate()
	{
		super.onCreate();
		// Ads are initialised here, before any activity can show an ad view.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		SharedPreferences prefs = getSharedPreferences("graphcalcsettings", MODE_PRIVATE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// MainActivity and DimenConverter each keep their own copy of the densities, so both must
		// be set here.
		MainActivity.scaledDensity = dm.scaledDensity;//get information about display
		MainActivity.density = dm.density;
		DimenConverter.scaledDensity = dm.scaledDensity;
		DimenConverter.density = dm.density;
		// The status bar height is estimated as 24dp on Android 6.0 (M) and later and 25dp before
		// that. For example, a density of 2.0 gives 48 or 50 pixels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			MainActivity.statusBarHeight = Math.round(24 * MainActivity.density);
		else
			MainActivity.statusBarHeight = Math.round(25 * MainActivity.density);

		MainActivity.forceEnglish = prefs.getBoolean("forceEnglish", false);
		// Using the field's current value as the default keeps the class's own initial value when
		// nothing is stored.
		MainActivity.volume = prefs.getInt("volume", MainActivity.volume);
		MainActivity.vibLength = prefs.getLong("vibLength", MainActivity.vibLength);
		// The stored volume is capped at MAX_VOLUME, so a larger saved value is never used.
		if (MainActivity.volume > MainActivity.MAX_VOLUME)
			MainActivity.volume = MainActivity.MAX_VOLUME;
		MainActivity.logicBits = prefs.getInt("logicBits", 16);
		MainActivity.phoneLanguage = Locale.getDefault().getISO3Language();

		// When English is forced and Validity.isLanguage() holds, a fixed marker and the literal
		// word are used instead of the localised string resources. A stored "decimalmarker"
		// preference still wins in both branches.
		if (MainActivity.forceEnglish && Validity.isLanguage())
		{
			CalculatorActivity.decimalMarker = prefs.getString("decimalmarker", "\u00b7");
			CalculatorActivity.undefined = "undefined";
		}
		else
		{
			CalculatorActivity.decimalMarker = prefs.getString("decimalmarker", getString(R.string.decimalpoint));
			CalculatorActivity.undefined = getString(R.string.undefined);
		}

		MainActivity.impMult = prefs.getBoolean("impMult", MainActivity.impMult);
		//Restore stored values
		Constants.M1 = prefs.getString("M1", "0");
		Constants.M2 = prefs.getString("M2", "0");
		Constants.M3 = prefs.getString("M3", "0");
		Constants.M4 = prefs.getString("M4", "0");
		Constants.M5 = prefs.getString("M5", "0");
		// The z1 to z5 slots default to the string form of complex zero as Complex.toString
		// produces it. The other slots default to plain "0".
		String num = new Complex(0.0).toString();
		Constants.z1 = prefs.getString("z1", num);
		Constants.z2 = prefs.getString("z2", num);
		Constants.z3 = prefs.getString("z3", num);
		Constants.z4 = prefs.getString("z4", num);
		Constants.z5 = prefs.getString("z5", num);
		Constants.MA = prefs.getString("MA", "0");
		Constants.MB = prefs.getString("MB", "0");
		Constants.MC = prefs.getString("MC", "0");
		Constants.MD = prefs.getString("MD", "0");
		Constants.ME = prefs.getString("ME", "0");
		Constants.L1 = prefs.getString("L1", "0");
		Constants.L2 = prefs.getString("L2", "0");
		Constants.L3 = prefs.getString("L3", "0");
		Constants.L4 = prefs.getString("L4", "0");
		Constants.L5 = prefs.getString("L5", "0");
		Constants.answer = prefs.getString("answer", "0");

		CalculatorActivity.separatorType = prefs.getInt("separatorType", CalculatorActivity.separatorType);
		CalculatorActivity.precision = prefs.getInt("precision", CalculatorActivity.precision);
		CalculatorActivity.outputMode = prefs.getInt("outputMode", 0);

		// The local variable refers to the same array as LnFactorial.lnfactorial, so the writes go
		// to the shared table. That table must hold at least 65 entries. Each entry i becomes
		// ln(i!); for example, i = 3 gives ln 6 ≈ 1.792.
		double[] lnfactorial = LnFactorial.lnfactorial;
		for (int i = 0; i < 65; i++)
		{
			lnfactorial[i] = Math.log(Functions.factorial(i));
		}
	}
}
