package zaltara.graphiccalculator;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// Skeleton: the settings part writes its content.
public class ButtonColorChooserActivity extends AppCompatActivity
{
    TextView button;
}
