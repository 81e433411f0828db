/*
 * Styles, and partly wires, the contents of several dialog views after they have been inflated.
 * Each method takes a root view and the fragment that owns it. It loads one or two font faces from
 * the app's assets through that fragment's activity, looks up a fixed list of resource ids under
 * the root view and sets a face on each one. The constant and conversion helpers also register the
 * passed fragment as the one click listener for a fixed set of rows, so a single onClick in that
 * fragment handles all of them; the four help helpers only set fonts. No state is kept between
 * calls, and every call loads its faces again and touches only the view it is given.
 */
package zaltara.graphiccalculator;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * There are no fields and only static methods, so calls share nothing and can run in any order or
 * more than once on the same view; a repeat call just sets the same faces and listeners again.
 */
public class SetDialogFragment {

    //Sets the custom font and click listeners for ConstantDialogFragment
    public static void setConstantDialogFragment(View view, ConstantDialogFragment con) {

        // createFromAsset reads the font file from the app's assets on each call, and it throws a
        // RuntimeException if that asset name is not present. getActivity() must return an
        // activity here; if the fragment has none at this point, the chain throws
        // NullPointerException before any view is touched.
        Typeface numFont = Typeface.createFromAsset(con.getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each lookup is cast to TextView and used at once. If an id is absent from this view,
        // findViewById returns null and setTypeface throws NullPointerException; if the view is
        // not a TextView, the cast throws ClassCastException. So the layout must hold every id
        // from constant1 to constant26 as TextViews. One variable is reused for all lookups
        // because only the change made to each view matters.
        TextView tv = (TextView) view.findViewById(R.id.constant1);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant2);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant3);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant4);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant6);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant8);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant9);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant10);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant11);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant12);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant13);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant14);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant15);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant16);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant17);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant18);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant19);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant20);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant21);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant22);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant23);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant24);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant25);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.constant26);
        tv.setTypeface(numFont);

        // Clicks go to the constantline ids, not to the constant ids styled above, so the tappable
        // element is a separate view from the text whose font was set. All 26 rows share the same
        // listener object, so the fragment's onClick has to tell them apart by the clicked view's
        // id. The fragment type must implement View.OnClickListener for these calls to compile,
        // and a missing id again fails with NullPointerException.
        view.findViewById(R.id.constantline1).setOnClickListener(con);
        view.findViewById(R.id.constantline2).setOnClickListener(con);
        view.findViewById(R.id.constantline3).setOnClickListener(con);
        view.findViewById(R.id.constantline4).setOnClickListener(con);
        view.findViewById(R.id.constantline5).setOnClickListener(con);
        view.findViewById(R.id.constantline6).setOnClickListener(con);
        view.findViewById(R.id.constantline7).setOnClickListener(con);
        view.findViewById(R.id.constantline8).setOnClickListener(con);
        view.findViewById(R.id.constantline9).setOnClickListener(con);
        view.findViewById(R.id.constantline10).setOnClickListener(con);
        view.findViewById(R.id.constantline11).setOnClickListener(con);
        view.findViewById(R.id.constantline12).setOnClickListener(con);
        view.findViewById(R.id.constantline13).setOnClickListener(con);
        view.findViewById(R.id.constantline14).setOnClickListener(con);
        view.findViewById(R.id.constantline15).setOnClickListener(con);
        view.findViewById(R.id.constantline16).setOnClickListener(con);
        view.findViewById(R.id.constantline17).setOnClickListener(con);
        view.findViewById(R.id.constantline18).setOnClickListener(con);
        view.findViewById(R.id.constantline19).setOnClickListener(con);
        view.findViewById(R.id.constantline20).setOnClickListener(con);
        view.findViewById(R.id.constantline21).setOnClickListener(con);
        view.findViewById(R.id.constantline22).setOnClickListener(con);
        view.findViewById(R.id.constantline23).setOnClickListener(con);
        view.findViewById(R.id.constantline24).setOnClickListener(con);
        view.findViewById(R.id.constantline25).setOnClickListener(con);
        view.findViewById(R.id.constantline26).setOnClickListener(con);
    }

    //Sets the custom fonts and click listeners for ConversionDialogFragment
    public static void setConvDialogFragment(View view, ConversionDialogFragment con) {

        // Two faces are loaded on every call. The Regular one goes to the 46 entries and the
        // Medium one to the eight category labels. Both asset files must exist, or the first
        // failing createFromAsset throws and nothing in the dialog is styled.
        Typeface numFont = Typeface.createFromAsset(con.getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface sepFont = Typeface.createFromAsset(con.getActivity().getAssets(), "Roboto-Medium.ttf");

        // cv1 to cv46 must all exist and be TextViews. Unlike the constant dialog, these same ids
        // are the ones made clickable further down, so the styled text and the tap target are the
        // same view.
        TextView tv = (TextView) view.findViewById(R.id.cv1);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv2);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv3);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv4);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv6);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv8);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv9);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv10);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv11);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv12);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv13);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv14);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv15);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv16);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv17);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv18);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv19);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv20);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv21);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv22);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv23);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv24);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv25);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv26);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv27);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv28);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv29);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv30);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv31);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv32);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv33);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv34);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv35);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv36);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv37);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv38);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv39);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv40);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv41);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv42);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv43);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv44);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv45);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.cv46);
        tv.setTypeface(numFont);

        // The eight category labels get the Medium face and no click listener. Tapping a label
        // therefore reaches no handler set by this method, while tapping any of cv1 to cv46 does.
        tv = (TextView) view.findViewById(R.id.cvlength);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvarea);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvvolume);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvmass);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvpressure);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvenergypower);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvtemperature);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.cvspeed);
        tv.setTypeface(sepFont);

        // Every conversion entry shares the fragment as its listener, so the fragment's handler
        // must dispatch on the view id. Nothing loops over the ids, so adding an entry to the
        // layout needs both a typeface line above and a listener line here. If either is left out,
        // that entry has the layout's default face or does not respond to taps.
        view.findViewById(R.id.cv1).setOnClickListener(con);
        view.findViewById(R.id.cv2).setOnClickListener(con);
        view.findViewById(R.id.cv3).setOnClickListener(con);
        view.findViewById(R.id.cv4).setOnClickListener(con);
        view.findViewById(R.id.cv5).setOnClickListener(con);
        view.findViewById(R.id.cv6).setOnClickListener(con);
        view.findViewById(R.id.cv7).setOnClickListener(con);
        view.findViewById(R.id.cv8).setOnClickListener(con);
        view.findViewById(R.id.cv9).setOnClickListener(con);
        view.findViewById(R.id.cv10).setOnClickListener(con);
        view.findViewById(R.id.cv11).setOnClickListener(con);
        view.findViewById(R.id.cv12).setOnClickListener(con);
        view.findViewById(R.id.cv13).setOnClickListener(con);
        view.findViewById(R.id.cv14).setOnClickListener(con);
        view.findViewById(R.id.cv15).setOnClickListener(con);
        view.findViewById(R.id.cv16).setOnClickListener(con);
        view.findViewById(R.id.cv17).setOnClickListener(con);
        view.findViewById(R.id.cv18).setOnClickListener(con);
        view.findViewById(R.id.cv19).setOnClickListener(con);
        view.findViewById(R.id.cv20).setOnClickListener(con);
        view.findViewById(R.id.cv21).setOnClickListener(con);
        view.findViewById(R.id.cv22).setOnClickListener(con);
        view.findViewById(R.id.cv23).setOnClickListener(con);
        view.findViewById(R.id.cv24).setOnClickListener(con);
        view.findViewById(R.id.cv25).setOnClickListener(con);
        view.findViewById(R.id.cv26).setOnClickListener(con);
        view.findViewById(R.id.cv27).setOnClickListener(con);
        view.findViewById(R.id.cv28).setOnClickListener(con);
        view.findViewById(R.id.cv29).setOnClickListener(con);
        view.findViewById(R.id.cv30).setOnClickListener(con);
        view.findViewById(R.id.cv31).setOnClickListener(con);
        view.findViewById(R.id.cv32).setOnClickListener(con);
        view.findViewById(R.id.cv33).setOnClickListener(con);
        view.findViewById(R.id.cv34).setOnClickListener(con);
        view.findViewById(R.id.cv35).setOnClickListener(con);
        view.findViewById(R.id.cv36).setOnClickListener(con);
        view.findViewById(R.id.cv37).setOnClickListener(con);
        view.findViewById(R.id.cv38).setOnClickListener(con);
        view.findViewById(R.id.cv39).setOnClickListener(con);
        view.findViewById(R.id.cv40).setOnClickListener(con);
        view.findViewById(R.id.cv41).setOnClickListener(con);
        view.findViewById(R.id.cv42).setOnClickListener(con);
        view.findViewById(R.id.cv43).setOnClickListener(con);
        view.findViewById(R.id.cv44).setOnClickListener(con);
        view.findViewById(R.id.cv45).setOnClickListener(con);
        view.findViewById(R.id.cv46).setOnClickListener(con);
    }

    //Sets the custom fonts for CalcHelpDialogFragment
    public static void setCalcHelpDialogFragment(View view, CalcHelpDialogFragment calc) {

        // Only fonts are set for this help dialog and no listeners are registered, so nothing in
        // it reacts to clicks through this method. The same attached-activity and asset
        // requirements as the other helpers apply before any view is reached.
        Typeface numFont = Typeface.createFromAsset(calc.getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface sepFont = Typeface.createFromAsset(calc.getActivity().getAssets(), "Roboto-Medium.ttf");

        // The ids are not contiguous: ch2, ch3 and ch8 to ch15 are skipped, so those views keep
        // whatever face the layout gives them. Medium goes to ch1, ch4, ch6 and the even ids ch16
        // to ch22. Regular goes to ch5, ch7 and the odd ids ch17 to ch23. For example, ch19 is odd
        // and gets Regular, while ch20 is even and gets Medium.
        TextView tv = (TextView) view.findViewById(R.id.ch1);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch4);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.ch6);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.ch16);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch17);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.ch18);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch19);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.ch20);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch21);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.ch22);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.ch23);
        tv.setTypeface(numFont);
    }

    //Sets the custom fonts for ComplexHelpDialogFragment
    public static void setComplexHelpDialogFragment(View view, ComplexHelpDialogFragment com) {

        // As in the other help helpers, both faces are loaded afresh here through the fragment's
        // activity. The activity must be non-null and both asset names must resolve before any
        // text view is styled.
        Typeface numFont = Typeface.createFromAsset(com.getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface sepFont = Typeface.createFromAsset(com.getActivity().getAssets(), "Roboto-Medium.ttf");

        // zh1 and zh2 both get Medium. After that the faces alternate: even ids zh4 to zh22 get
        // Medium and odd ids zh3 to zh23 get Regular. For example, zh9 gets Regular and zh10 gets
        // Medium. Every id from zh1 to zh23 must exist as a TextView in this view, or the lookup
        // fails with NullPointerException or ClassCastException.
        TextView tv = (TextView) view.findViewById(R.id.zh1);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh2);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh3);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh4);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh6);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh8);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh9);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh10);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh11);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh12);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh13);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh14);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh15);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh16);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh17);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh18);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh19);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh20);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh21);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.zh22);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.zh23);
        tv.setTypeface(numFont);
    }

    //Sets the custom fonts for MatrixHelpDialogFragment
    public static void setMatrixHelpDialogFragment(View view, MatrixHelpDialogFragment mat) {

        // Same two-face setup as the other help helpers, with no click wiring. The fragment's
        // activity supplies the asset manager, so it must be non-null when this runs.
        Typeface numFont = Typeface.createFromAsset(mat.getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface sepFont = Typeface.createFromAsset(mat.getActivity().getAssets(), "Roboto-Medium.ttf");

        // The pattern matches the complex help dialog but runs only to mh19. mh1 and mh2 get
        // Medium, even ids mh4 to mh18 get Medium and odd ids mh3 to mh19 get Regular. For
        // example, mh15 gets Regular and mh16 gets Medium. All nineteen ids must be present as
        // TextViews.
        TextView tv = (TextView) view.findViewById(R.id.mh1);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh2);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh3);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh4);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh6);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh8);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh9);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh10);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh11);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh12);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh13);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh14);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh15);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh16);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh17);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.mh18);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.mh19);
        tv.setTypeface(numFont);
    }

    //Sets the custom fonts for LogicHelpDialogFragment
    public static void setLogicHelpDialogFragment(View view, LogicHelpDialogFragment log) {

        // Loads the same two faces for the logic help dialog and sets only fonts. The usual
        // precondition holds: the fragment must have an activity so getAssets() can be reached.
        Typeface numFont = Typeface.createFromAsset(log.getActivity().getAssets(), "Roboto-Regular.ttf");
        Typeface sepFont = Typeface.createFromAsset(log.getActivity().getAssets(), "Roboto-Medium.ttf");

        // Follows the same alternation, ending at lh15. lh1 and lh2 get Medium, even ids lh4 to
        // lh14 get Medium and odd ids lh3 to lh15 get Regular. For example, lh11 gets Regular and
        // lh12 gets Medium. A new line added to this layout needs its own lookup here, or it keeps
        // the layout's default face.
        TextView tv = (TextView) view.findViewById(R.id.lh1);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh2);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh3);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh4);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh5);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh6);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh7);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh8);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh9);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh10);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh11);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh12);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh13);
        tv.setTypeface(numFont);
        tv = (TextView) view.findViewById(R.id.lh14);
        tv.setTypeface(sepFont);
        tv = (TextView) view.findViewById(R.id.lh15);
        tv.setTypeface(numFont);
    }
}
