/*
 * Activity that closes itself by calling finish whenever a view it listens to is clicked.
 */
package com.ralrivia.ui.module.newgame;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class NewGameActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
       finish();
    }
}
