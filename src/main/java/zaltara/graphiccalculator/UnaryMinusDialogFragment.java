package zaltara.graphiccalculator;

import androidx.fragment.app.DialogFragment;

// Skeleton: the calc part writes its content.
public class UnaryMinusDialogFragment extends DialogFragment
{
}
