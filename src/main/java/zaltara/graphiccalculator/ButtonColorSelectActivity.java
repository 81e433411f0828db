package zaltara.graphiccalculator;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// Skeleton: the settings part writes its content.
public class ButtonColorSelectActivity extends AppCompatActivity
{
    TextView textView;
    View.OnClickListener buttonlistener;
}
